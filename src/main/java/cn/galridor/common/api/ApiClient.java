/*
 * Sends signed form POSTs to a fixed set of endpoints under httpsBaseUrl and returns each raw
 * response body as a string. Every public method builds a parameter map with userID, accessToken
 * and subuserID plus its own fields, then hands it to execute. execute adds the app identity,
 * version and time-based signatures, swaps the access token for a derived accessSign, encodes the
 * form and reads the reply. The credential fields are static and shared by all instances, so
 * changing one affects every later request. Failures never reach the caller as exceptions; they
 * yield an empty string.
 */
package cn.galridor.common.api;

import android.util.Log;

import cn.galridor.common.util.Logger;
import cn.galridor.common.util.Md5Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class ApiClient {

    /**
     * Base URL for every endpoint method below; the path name is appended directly, so it must
     * keep its trailing slash.
     */
    public static String httpsBaseUrl = "https://api.vendor.example/public/smarttemp/";
    public static String httpBaseUrl = "http://api.vendor.example/public/smarttemp/";

    /**
     * Sent as appID on every POST; appName and appSecret are combined and hashed into appSign.
     */
    public static String appId = "YOUR_APP_ID";
    public static String appName = "SmartTemp";
    public static String appSecret = "YOUR_APP_SECRET";
    public static String apiVersion = "V2.0.0";

    /**
     * Allows one retry, so a request is attempted at most twice when the connection times out.
     */
    private String execute(String url, HashMap<String, String> params) {
        return execute(url, params, 1);
    }

    /**
     * A connect timeout is tried again at most retries more times; after that the result is empty.
     */
    private String execute(String url, HashMap<String, String> params, int retries) {
        // Stays empty unless the whole response was read, which is how callers recognise a
        // failure.
        String result = "";
        StringBuffer sb = new StringBuffer();
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setDoInput(true);
            http.setDoOutput(true);
            http.setUseCaches(false);
            http.setConnectTimeout(5000);// 设置连接超时时间
            // A null map sends a plain GET with no signing fields; every method in this class
            // passes a map, so they all POST.
            if (params == null) {
                http.setRequestMethod("GET");

            } else {
                // Whole seconds since the epoch, e.g. 12345678 ms becomes "12345"; the same value
                // feeds timeStamp, timeSign and accessSign, so the three stay consistent within
                // one request.
                String time = System.currentTimeMillis() / 1000 + "";
                // These puts modify the caller's map, and a retry reuses that map, so the fields
                // are overwritten with a fresh time rather than duplicated.
                params.put("appID", appId);
                params.put("appSign", Md5Util.md5(appName + "" + appSecret));
                params.put("APIVersion", apiVersion);
                params.put("timeStamp", time);
                params.put("timeSign", Md5Util.md5("YOUR_TIME_SIGN_PREFIX" + time + "YOUR_TIME_SIGN_SUFFIX"));
                StringBuffer form = new StringBuffer();
                String value = "";
                // HashMap has no fixed key order, so the order of fields in the body can differ
                // between requests.
                for (String key : params.keySet()) {
                    value = params.get(key);
                    // The token itself is never put in the body: it is hashed together with userID
                    // and the timestamp and sent as accessSign, unescaped because an MD5 hex
                    // string contains only safe characters.
                    if (key.equals("accessToken")) {
                        Log.d("lx", key + ":<hidden>");
                        value = Md5Util.md5(params.get("userID") + "YOUR_ACCESS_SIGN_PREFIX" + time + "YOUR_ACCESS_SIGN_SALT" + value);
                        form.append("accessSign" + "=").append(value).append("&");

                    } else {
                        // A null value makes URLEncoder throw, which falls into the generic catch
                        // and gives an empty result.
                        form.append(key + "=").append(URLEncoder.encode(value, "utf-8")).append("&");
                    }
                }
                // Drops the trailing '&'; the map always holds at least the five fields added
                // above, so the buffer is never empty here.
                form.delete(form.length() - 1, form.length());
                Logger.log(appName, "parms:" + url + "?" + form);
                // After encoding, every character is ASCII, so the byte count used for
                // Content-Length matches the form text.
                byte[] formBytes = form.toString().getBytes();
                http.setRequestMethod("POST");
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                http.setRequestProperty("Content-Length", String.valueOf(formBytes.length));
                http.getOutputStream().write(formBytes);

            }
            http.connect();
            InputStream in = http.getInputStream();
            // 将响应流转换成字符串
            String line = null;
            InputStreamReader streamReader = new InputStreamReader(in, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);
            // Each line gets a carriage return and line feed appended, so a non-empty result
            // always ends with that pair even if the body did not.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
            reader.close();
            streamReader.close();
            in.close();
            http.disconnect();
            result = sb.toString();
        } catch (SocketTimeoutException e) {
            if (retries > 0) {
                return execute(url, params, retries - 1);
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(appName, "result:" + result);
        return result;
    }

    /**
     * Posts the caller's data string, URL-encoded, to add_temp; the result is the raw response or
     * empty on failure.
     */
    public String addTemp(String userID, String subuserID, String accessToken, String data) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("data", data);
        return execute(httpsBaseUrl + "add_temp", parameters);
    }

    /**
     * Queries get_temp for one day; year, month and day are sent as the given strings without any
     * checking here.
     */
    public String getTemp(String userID, String subuserID, String accessToken, String year, String month, String day) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("year", year);
        parameters.put("month", month);
        parameters.put("day", day);
        return execute(httpsBaseUrl + "get_temp", parameters);
    }

    /**
     * Same date fields as getTemp plus orderby, sent to get_cold_compress_record.
     */
    public String getColdCompressRecord(String userID, String subuserID, String accessToken, String year,
                                        String month, String day, String orderby) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("year", year);
        parameters.put("month", month);
        parameters.put("day", day);
        parameters.put("orderby", orderby);
        return execute(httpsBaseUrl + "get_cold_compress_record", parameters);
    }

    /**
     * Sends only the identity fields and orderby, with no date, to get_temp_record_date.
     */
    public String getTempRecordDate(String userID, String subuserID, String accessToken,
                                    String orderby) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("orderby", orderby);
        return execute(httpsBaseUrl + "get_temp_record_date", parameters);
    }

    /**
     * Sends the identifier and the app and firmware version strings to bind_use_info.
     */
    public String bindUseInfo(String userID, String subuserID, String accessToken, String identifier,
                              String appVersion, String firmwareVersion) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("identifier", identifier);
        parameters.put("appVersion", appVersion);
        parameters.put("firmwareVersion", firmwareVersion);
        return execute(httpsBaseUrl + "bind_use_info", parameters);
    }

    /**
     * Same field set as getColdCompressRecord, sent to get_take_madicine_record.
     */
    public String getTakeMadicineRecord(String userID, String subuserID, String accessToken, String year,
                                        String month, String day, String orderby) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("year", year);
        parameters.put("month", month);
        parameters.put("day", day);
        parameters.put("orderby", orderby);
        return execute(httpsBaseUrl + "get_take_madicine_record", parameters);
    }

    public String addColdCompressRecord(String userID, String subuserID, String accessToken, String data) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("data", data);
        return execute(httpsBaseUrl + "add_cold_compress_record", parameters);
    }

    public String addTakeMadicineRecord(String userID, String subuserID, String accessToken, String data) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("data", data);
        return execute(httpsBaseUrl + "add_take_madicine_record", parameters);
    }

    /**
     * Sends one name/value setting pair per call to post_setting.
     */
    public String postSetting(String userID, String subuserID, String accessToken, String name, String value) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userID", userID);
        parameters.put("accessToken", accessToken);
        parameters.put("subuserID", subuserID);
        parameters.put("name", name);
        parameters.put("value", value);
        return execute(httpsBaseUrl + "post_setting", parameters);
    }


}
