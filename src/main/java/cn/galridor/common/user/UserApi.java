/*
 * Client for a remote user service. Each public method packs its arguments into a string map and
 * passes it to requestUrl. requestUrl adds app identity, version and time-based signatures,
 * form-encodes the map and POSTs it to the base URL plus an endpoint name. The raw response body
 * comes back as text, or null on any failure, so callers must check for null and parse it
 * themselves. The static settings are shared by all instances and read at request time.
 */
package cn.galridor.common.user;

import cn.galridor.common.util.Logger;
import cn.galridor.common.util.Md5Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * 用户服务接口
 */
public class UserApi {
    
    public static String httpsBaseUrl = "https://api.userservice.example/public/user/";
    public static String httpBaseUrl = "http://api.userservice.example/public/user/";
    /**
     * appId is sent as appID on every request. appName and appSecret together feed appSign, and
     * appName also tags the log lines.
     */
    public static String appId = "1";
    public static String appName = "ExampleCo";
    public static String appSecret = "YOUR_APP_SECRET";
    public static String apiVersion = "V2.0.1";
    

    // =========================================用户接口============================================
    /**
     * 登陆
     * 
     * @param authType
     * @param identifier
     * @param credential
     * @param authID
     * @return
     */
    public String login(String authType, String identifier, String credential, String authID) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("authType", authType);
        parms.put("identifier", identifier);
        // The credential is hashed twice: the md5 of its md5 joined with itself, so credential x
        // is sent as md5(md5(x)+md5(x)) and never in plain form.
        parms.put("credential", Md5Util.md5(Md5Util.md5(credential) + Md5Util.md5(credential)));
        return requestUrl(httpsBaseUrl + "login", parms);
    }

    public String editSubuserInfo(String userID, String subuserID, String accessToken,
            String... pramsList) {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("subuserID", subuserID);
        parms.put("accessToken", accessToken);

        // Profile fields are sent only when at least seven values are given, in the order
        // nickname, sex, year, month, day, height, weight. Values past the seventh are ignored,
        // and fewer than seven leaves only the identity fields.
        if (pramsList.length >= 7) {
            parms.put("nickname", pramsList[0]);
            parms.put("sex", pramsList[1]);
            parms.put("year", pramsList[2]);
            parms.put("month", pramsList[3]);
            parms.put("day", pramsList[4]);
            parms.put("height", pramsList[5]);
            parms.put("weight", pramsList[6]);
        }

        return requestUrl(httpsBaseUrl + "edit_subuser_info", parms);
    }

    public String getUserInfo(String userID, String accessToken) {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        return requestUrl(httpsBaseUrl + "get_user_info", parms);
    }

    /**
     * 发送验证码
     * 
     * @param mobile
     * @param clientID
     * @param languageID
     * @return
     */
    public String sendSmsVerifyCode(String mobile, String clientID, String languageID) {

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("mobile", mobile);
        parms.put("clientID", clientID);
        parms.put("languageID", languageID);
        return requestUrl(httpsBaseUrl + "send_sms_verify_code", parms);
    }

    /**
     * Location values arrive as strings and are sent unchanged. This code does no range check on
     * longitude or latitude.
     */
    public String setDeviceInfo(String userID, String accessToken, String mobileModel,
            String mobileSystem, String longitude, String latitude, String address) {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        parms.put("mobileModel", mobileModel);
        parms.put("mobileSystem", mobileSystem);
        parms.put("longitude", longitude);
        parms.put("latitude", latitude);
        parms.put("address", address);
        return requestUrl(httpsBaseUrl + "set_device_info", parms);
    }

    public String setDeviceLocationInfo(String userID, String accessToken, String longitude,
            String latitude, String address, String province, String city, String district,
            String addressDetail) {

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        parms.put("longitude", longitude);
        parms.put("latitude", latitude);
        parms.put("address", address);
        parms.put("province", province);
        parms.put("city", city);
        parms.put("district", district);
        parms.put("addressDetail", addressDetail);
        return requestUrl(httpsBaseUrl + "set_device_location_info", parms);
    }
    
    public String registerByMobile(String mobile, String password, String verifyCode) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("mobile", mobile);
        // The password is hashed once with md5 here, where login hashes its credential twice.
        parms.put("password", Md5Util.md5(password));
        parms.put("verifyCode", verifyCode);
        return requestUrl(httpsBaseUrl + "register_by_mobile", parms);
    }
    
    public String exchangeSignIn(String userID, String accessToken) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        // requestUrl puts appID again with the same value, so the map ends up with one appID entry
        // either way.
        parms.put("appID", appId);
        return requestUrl(httpsBaseUrl + "exc_sign_in", parms);
    }
    
    public String resetPassword(String mobile, String password, String verifyCode) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("mobile", mobile);
        parms.put("password", Md5Util.md5(password));
        parms.put("verifyCode", verifyCode);
        return requestUrl(httpsBaseUrl + "reset_pwd", parms);
    }
    
    public String getSubuser(String userID, String accessToken) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        return requestUrl(httpsBaseUrl + "get_subuser", parms);
    }
    
    public String queryContinuousSignIn(String userID, String accessToken) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        parms.put("appID", appId);
        return requestUrl(httpsBaseUrl + "que_continuous_sign_in", parms);
    }
    
    public String getSubuserInfo(String userID, String accessToken, String subuserID) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        parms.put("subuserID", subuserID);
        return requestUrl(httpsBaseUrl + "get_subuser_info", parms);
    }
    
    public String querySignInDetail(String userID, String accessToken, String startDate, String endDate) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        parms.put("appID", appId);
        parms.put("startDate", startDate);
        parms.put("endDate", endDate);
        return requestUrl(httpsBaseUrl + "que_sign_in_detail", parms);
    }
    
    public String setSubuserAvatar(String userID, String accessToken, String subuserID, String avatar) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        parms.put("subuserID", subuserID);
        parms.put("avatar", avatar);
        return requestUrl(httpsBaseUrl + "set_subuser_avatar", parms);
    }
    
    public String getSubuserAvatar(String userID, String accessToken, String subuserID) {
        
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userID", userID);
        parms.put("accessToken", accessToken);
        parms.put("subuserID", subuserID);
        return requestUrl(httpsBaseUrl + "get_subuser_avatar", parms);
    }

    /**
     * @param urlPath
     *            要请求的URL地址
     * @param parms
     *            请求的参数，为null时使用GET请求
     * @return 服务器返回的数据；请求失败时返回null
     */
    private String requestUrl(String urlPath, HashMap<String, String> parms) {
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(urlPath);// 创建url对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 打开url连接
            conn.setDoInput(true);
            conn.setDoOutput(true);// 可以向服务器写数据
            conn.setUseCaches(false);
            // Each call opens its own connection with an 8-second connect timeout. No read timeout
            // is set here.
            conn.setConnectTimeout(8000);

            // A null map selects GET with no body. Otherwise the common fields are added to the
            // caller's own map, which changes that map.
            if (parms == null) {
                conn.setRequestMethod("GET");
            } else {

                // Seconds since the epoch, so 12345678 ms gives 12345. The same value feeds
                // timeStamp, timeSign and accessSign.
                long timeStamp = System.currentTimeMillis() / 1000;// 时间戳seconds
                parms.put("appID", appId);
                // appSign depends only on appName and appSecret, so it is the same on every
                // request until configure changes them.
                parms.put("appSign", Md5Util.md5(appName + appSecret));
                parms.put("APIVersion", apiVersion);
                parms.put("timeStamp", "" + timeStamp);
                parms.put("timeSign", Md5Util.md5("YOUR_TIME_SIGN_PREFIX" + timeStamp + "YOUR_TIME_SIGN_SUFFIX"));

                StringBuffer bf = new StringBuffer();
                Set<String> set = parms.keySet();
                // HashMap iteration order is unspecified, so fields appear in no fixed order.
                // Values are URL-encoded as UTF-8; a null value makes the encoder throw, which
                // ends in the null result.
                for (String key : set) {
                    // 转换成字符串
                    String values = URLEncoder.encode(parms.get(key), "utf-8");
                    // accessToken itself is never sent. It becomes accessSign, the md5 of userID,
                    // the fixed label, timeStamp, a salt and the URL-encoded token, in that order.
                    // Every method here that sends accessToken also puts userID.
                    if (!key.equals("accessToken")) {
                        bf.append(key).append("=").append(values);
                    } else {
                        // accessToken不直接传输，改为签名后以accessSign传输
                        String aSign = parms.get("userID") + "ExampleCo" + timeStamp + "YOUR_ACCESS_SIGN_SALT"
                                + values;
                        bf.append("accessSign").append("=").append(Md5Util.md5(aSign));
                    }
                    bf.append("&");
                }

                // Drops the trailing &. By now the map always holds the five common fields, so the
                // buffer is never empty.
                bf.delete(bf.length() - 1, bf.length());// 去除拼接的最后一个&号

                Logger.log(appName, "parms:\n" + urlPath);

                // 设置请求的参数-post
                byte[] data = bf.toString().getBytes(); // 获得请求的实体
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.getOutputStream().write(data);

            }

            // 请求server后的返回返回数据---成功
            InputStream inputStream = conn.getInputStream();

            // getInputStream throws for HTTP error statuses of 400 and above, which leads to the
            // null result. On success each line is read as UTF-8 and rejoined with CRLF, so a
            // non-empty result always ends in CRLF.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
            reader.close();
            String result = sb.toString();
            conn.disconnect();

            Logger.log(appName, "result:" + result);

            return result;

        } catch (Exception e) {
            // Any failure, whether a bad URL, a timeout, an I/O or an encoding error, is printed
            // and the method returns null. Nothing is retried.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the static settings shared by every instance. requestUrl reads them on each call,
     * so the next request uses the new appID, appSign and APIVersion.
     */
    public static void configure(String appId, String appName, String appSecret, String apiVersion) {
        UserApi.appId = appId;
        UserApi.appName = appName;
        UserApi.appSecret = appSecret;
        UserApi.apiVersion = apiVersion;
    }
}
