/*
 * Runs UserApi account requests on a shared pool of two worker threads and reports each result
 * through a callback, posted to the thread that first called getInstance. Each task parses the
 * JSON reply and treats status "1" as success. It then calls back with the status and either a
 * value taken from data, an empty string or the server's msg; any exception while parsing becomes
 * status "" with msg "ERROR". Login, sub-user lookup, profile load and sub-user info refresh form
 * a chain in which each step submits the next, and only the step that ends the chain calls back.
 * The static currentUser, created by login, supplies the id and access token read by every method
 * except login, sendSmsVerifyCode, registerByMobile and resetPassword, so login must succeed
 * before those calls. downloadAvatar is the one method that never calls its callback.
 */
package cn.galridor.common.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.galridor.common.util.BitmapFiles;
import cn.galridor.common.util.FileUtils;
import cn.galridor.model.User;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks from every method run on the thread that first called getInstance, because that first
 * call builds the handler.
 */
public class UserManager
{
    /**
     * Each call returns the raw reply text, which the tasks below parse as JSON.
     */
    private UserApi api;

    /**
     * Set by login and read by the worker tasks without locking. It is null until the first
     * successful login, and each login replaces it with a new User holding only id and token,
     * which the rest of the chain then fills in.
     */
    public static User currentUser;

    private static UserManager instance;

    /**
     * Static, so all tasks from all callers share two worker threads. Chained steps submit their
     * successor instead of waiting on it, so a running chain never holds a thread while its next
     * step is queued.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Holds only the latest sendSmsVerifyCode task, and each call overwrites it.
     */
    private Future<?> pendingTask;
    private UiHandler handler;

    private UserManager()
    {
        // The no-argument Handler constructor binds to the Looper of the current thread, so
        // building the singleton on a thread without a Looper throws a RuntimeException.
        this.handler = new UiHandler();
        this.api = new UserApi();
    }

    public static UserManager getInstance()
    {
        if(instance == null)
        {
            // The null check is repeated inside the lock because another thread may have created
            // the instance while this one waited.
            synchronized (UserManager.class)
            {
                if(instance == null)
                    instance = new UserManager();
            }
        }
        return instance;
    }

    public interface ResultCallback
    {
        /**
         * status is the server's status text, or "" when the reply could not be handled. Depending
         * on the method, msg is a String, an Integer or the User.
         */
        void onResult(String status, Object msg);
    }

    // Delivers the result on the thread that owns the handler.
    private void postResult(final ResultCallback callback, final String status, final Object msg)
    {
        // Posting instead of calling directly moves the callback off the worker thread. The
        // callback runs later on the handler's thread, after the worker has moved on.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // callback is not null-checked, so a null callback throws here on the handler's
                // thread, not in the worker.
                callback.onResult(status, msg);
            }
        });
    }

    /**
     * Takes the first entry of data.subuser as the sub-user. On success the callback is not called
     * here but by refreshUserInfo at the end of the chain.
     */
    public void fetchSubUserId(final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Needs currentUser with the id and token set by login.
                String responseMsg = api.getSubuser(currentUser.getId(), currentUser.getAccessToken());
                try
                {
                    JSONObject jsonObject = new JSONObject(responseMsg);
                    String status = jsonObject.getString("status");
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        // getString returns a nested object as its JSON text, which is parsed
                        // again here. A data value that is itself a JSON-encoded string is handled
                        // the same way.
                        JSONObject dataObj = new JSONObject(data);
                        String subusers = dataObj.getString("subuser");
                        JSONArray subuserArray = new JSONArray(subusers);
                        // An empty subuser array throws here, so a user with no sub-user ends with
                        // ("", "ERROR"). When there are several entries, only the first is used.
                        JSONObject subUserObj = (JSONObject) subuserArray.get(0);
                        String subUserId = subUserObj.getString("subuserID");
                        currentUser.setSubUserID(subUserId);
                        // Submits the next step as a new task, so this worker finishes at once
                        // instead of holding one of the two threads.
                        loadProfile(callback);
                    }
                    else
                    {
                        // optString is used here, so a failure reply without msg still reaches the
                        // callback, with msg as "".
                        postResult(callback, status, jsonObject.optString("msg"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void fetchSignInRecord(final String startDate, final String endDate, final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // startDate and endDate are passed on unchanged; they are not checked here.
                String msg = api.querySignInDetail(currentUser.getId(), currentUser.getAccessToken(), startDate, endDate);
                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // msg is required even on success. A reply without it goes to the catch and
                    // yields ("", "ERROR").
                    String responseMsg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        // The record is handed over as raw JSON text. For example, data
                        // {"signInRec":[...]} gives the callback ("1", "[...]"), and the caller
                        // must parse it.
                        String signInRecord = dataObj.getString("signInRec");
                        postResult(callback, status, signInRecord);
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    postResult(callback, "", "ERROR");
                    e.printStackTrace();
                }
            }
        });
    }

    // Blocks the calling thread until the request has finished.
    public void sendSmsVerifyCode(final String mobile, final String clientID, final String languageID, final ResultCallback callback)
    {
        // The Future is kept so the get below can wait on it.
        pendingTask = executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                String resultMsg = api.sendSmsVerifyCode(mobile, clientID, languageID);

                try
                {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String status = jsonObject.getString("status");
                    // As above, a missing msg key turns even a successful reply into ("",
                    // "ERROR").
                    String msg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        // On success the server's msg is dropped and "" is reported.
                        postResult(callback, status, "");
                    }
                    else
                    {
                        postResult(callback, status, msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback, "", "ERROR");
                }
            }
        });
        try
        {
            // Waits until the task has posted its result, not until the callback has run. If this
            // method is called on the handler's thread, the callback therefore runs only after
            // this method returns. The task catches its own parse exceptions, so get does not
            // throw for those.
            pendingTask.get();
        }catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }catch (ExecutionException ee)
        {
            ee.printStackTrace();
        }
    }

    /**
     * Every listed key must be present, or getString throws and the chain ends as "ERROR". Only
     * mobile and email are kept. On success the callback is handed on to refreshUserInfo.
     */
    public void loadProfile(final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // This is the middle step of the login chain, and it can also be called on its own
                // once currentUser holds an id and token.
                String response = api.getUserInfo(currentUser.getId(), currentUser.getAccessToken());
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String responseMsg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        String nickname = dataObj.getString("nickname");
                        String sex = dataObj.getString("sex");
                        String year = dataObj.getString("year");
                        String month = dataObj.getString("month");
                        String day = dataObj.getString("day");
                        String height = dataObj.getString("height");
                        String weight = dataObj.getString("weight");
                        String userAvatar = dataObj.getString("avatar");
                        String mobile = dataObj.getString("mobile");
                        String email = dataObj.getString("email");
                        String education = dataObj.getString("education");
                        String profession = dataObj.getString("profession");
                        String livingAddress = dataObj.getString("livingAddress");
                        String homeAddress = dataObj.getString("homeAddress");
                        String updateTime = dataObj.getString("updateTime");
                        String registerTime = dataObj.getString("registerTime");
                        // mobile is stored exactly as received, with no check for empty or null
                        // text.
                        currentUser.setPhone(mobile);

                        // getString returns a JSON null as the text null, so both that and an
                        // empty value are stored as "". For example, "email": null ends as email
                        // "".
                        if(TextUtils.isEmpty(email) || email.equalsIgnoreCase("null"))
                        {
                            email = "";
                        }
                        currentUser.setEmail(email);
                        // A failure in the next step is reported by refreshUserInfo, while the
                        // phone and email stored here stay set on currentUser.
                        refreshUserInfo(callback);
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void getSignInCount(final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Needs the id and token from login.
                String msg = api.queryContinuousSignIn(currentUser.getId(), currentUser.getAccessToken());
                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    String responseMsg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        // getInt accepts a number or a numeric string, and anything else throws
                        // and yields ("", "ERROR"). For data {"signInCount":7}, the callback gets
                        // ("1", 7), with msg as an Integer.
                        Integer signInCount = dataObj.getInt("signInCount");
                        postResult(callback, status, signInCount);
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    postResult(callback, "", "ERROR");
                    e.printStackTrace();
                }
            }
        });
    }

    public void signIn(final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Needs the id and token from login.
                String msg = api.exchangeSignIn(currentUser.getId(), currentUser.getAccessToken());
                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    String responseMsg = jsonObject.getString("msg");
                    // Both branches post the same thing, so the callback always gets the server's
                    // status and msg and must test status to tell success from failure.
                    if(status.equals("1"))
                    {
                        postResult(callback, status, responseMsg);
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    postResult(callback, "", "ERROR");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success msg is data.address.
     */
    public void setDeviceInfo(final String mobileModel, final String mobileSystem, final String longitude,
                             final String latitude, final String address, final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Only id and token come from currentUser; the other arguments are sent as given.
                String msg = api.setDeviceInfo(currentUser.getId(),currentUser.getAccessToken(),
                                               mobileModel, mobileSystem, longitude, latitude, address);

                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    String responseMsg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        // On success the callback gets the server's address value from data, not
                        // the address argument.
                        String serverAddress = dataObj.getString("address");
                        postResult(callback, status, serverAddress);
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    postResult(callback, "", "ERROR");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success msg is data.address.
     */
    public void setDeviceLocationInfo(final String longitude, final String latitude, final String address, final String province,
                             final String city, final String district, final String addressDetail,
                             final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Only id and token come from currentUser; the location fields are sent as given.
                String msg = api.setDeviceLocationInfo(currentUser.getId(),currentUser.getAccessToken(),
                                                       longitude, latitude, address, province, city, district, addressDetail);

                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    String responseMsg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        // As in setDeviceInfo, a data object without an address key ends as ("",
                        // "ERROR").
                        String serverAddress = dataObj.getString("address");
                        postResult(callback, status, serverAddress);
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    postResult(callback, "", "ERROR");
                    e.printStackTrace();
                }
            }
        });
    }

    public void setSubuserAvatar(final String avatar, final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Needs the sub-user id that fetchSubUserId stores on currentUser. avatar is sent
                // as given.
                String msg = api.setSubuserAvatar(currentUser.getId(),currentUser.getAccessToken(),
                        currentUser.getSubUserID(), avatar);

                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    String responseMsg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        // On success the server's msg is dropped and "" is reported.
                        postResult(callback, status, "");
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void downloadAvatar(final Context cx, final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads the sub-user's avatar, so currentUser must already hold a sub-user id.
                String msg = api.getSubuserAvatar(currentUser.getId(), currentUser.getAccessToken(), currentUser.getSubUserID());

                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // The file is written only when status is "1". Other replies and all
                    // exceptions are dropped, and callback is not used anywhere in this task.
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject subuserJsonObj = new JSONObject(data);
                        String base64Content = subuserJsonObj.getString("avatar");
                        // The path is the Galridor subdirectory from FileUtils plus a name built
                        // from the user id, not the sub-user id. For example, id 42 gives
                        // <subdir>/head_portrait_42, so every download for that user targets the
                        // same path.
                        String subdir = FileUtils.getFilesSubDir(cx, "Galridor");
                        String fileName = "head_portrait_" + currentUser.getId();
                        BitmapFiles.saveBase64ToFile(base64Content, subdir + '/' + fileName);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * subuserInfo may be empty. It is passed to UserApi.editSubuserInfo unchanged.
     */
    public void editSubuserInfo(final ResultCallback callback, final String ... subuserInfo)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // The argument order here is user id, sub-user id, then token. setSubuserAvatar
                // and refreshUserInfo instead put the token before the sub-user id.
                String saveMsg = api.editSubuserInfo(currentUser.getId(), currentUser.getSubUserID(), currentUser.getAccessToken(), subuserInfo);
                try
                {
                    JSONObject jsonObject = new JSONObject(saveMsg);
                    String status = jsonObject.getString("status");
                    // msg is required even on success; without it the reply ends as ("", "ERROR").
                    String msg = jsonObject.getString("msg");

                    if(status.equals("1"))
                    {
                        postResult(callback, status, "");
                    }
                    else
                    {
                        postResult(callback, status, msg);
                    }
                }catch (Exception e)
                {
                    postResult(callback, "", "ERROR");
                    e.printStackTrace();
                }
            }
        });
    }

    public void refreshUserInfo(final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // This is the last step of the login chain and can also be called on its own. It
                // needs both the user id and the sub-user id on currentUser.
                String msg = api.getSubuserInfo(currentUser.getId(), currentUser.getAccessToken(), currentUser.getSubUserID());
                try
                {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    String responseMsg = jsonObject.getString("msg");
                    if (status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        // All eight keys are read before any field is set, so a reply missing one
                        // leaves currentUser unchanged and yields ("", "ERROR").
                        String nickname = dataObj.getString("nickname");
                        String sex = dataObj.getString("sex");
                        String year = dataObj.getString("year");
                        String month = dataObj.getString("month");
                        String day = dataObj.getString("day");
                        String height = dataObj.getString("height");
                        String weight = dataObj.getString("weight");
                        String avatar = dataObj.getString("avatar");
                        currentUser.setNickName(nickname);
                        currentUser.setSex(sex);
                        currentUser.setYear(year);
                        currentUser.setMonth(month);
                        currentUser.setDay(day);
                        currentUser.setHeight(height);
                        currentUser.setWeight(weight);
                        currentUser.setAvatar(avatar);
                        // msg is the static User object itself, so later refreshUserInfo or
                        // loadProfile calls change the same object the caller received.
                        postResult(callback, status, currentUser);
                    }
                    else
                    {
                        postResult(callback, status, responseMsg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void login(final String authType, final String identifier, final String credential, final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // The last argument is always passed as an empty string.
                String resultMsg = api.login(authType, identifier, credential, "");

                try
                {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        String userId = dataObj.getString("userID");
                        String accessToken = dataObj.getString("accessToken");
                        // The new User replaces any previous one before the chain runs. If a later
                        // step fails, currentUser keeps what has been filled in so far; for
                        // example, it has an id and token but no sub-user id when fetchSubUserId
                        // fails.
                        currentUser = new User();
                        currentUser.setId(userId);
                        currentUser.setAccessToken(accessToken);
                        // Nothing is posted here. The chain continues on new tasks, and the
                        // callback is called once, by whichever step ends the chain.
                        fetchSubUserId(callback);
                    }
                    else
                    {
                        postResult(callback, status, msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void registerByMobile(final String mobile, final String password, final String verifyCode, final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads no currentUser, so this works before login, and success does not log the
                // user in.
                String resultMsg = api.registerByMobile(mobile, password, verifyCode);

                try
                {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        // On success the server's msg is dropped and "" is reported.
                        postResult(callback, status, "");
                    }
                    else
                    {
                        postResult(callback, status, msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void resetPassword(final String mobile, final String password, final String verifyCode, final ResultCallback callback)
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads no currentUser and leaves it unchanged, whatever the reply.
                String resultMsg = api.resetPassword(mobile, password, verifyCode);

                try
                {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    if(status.equals("1"))
                    {
                        postResult(callback,status,"");
                    }
                    else
                    {
                        postResult(callback,status,msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    postResult(callback,"","ERROR");
                }
            }
        });
    }

    /**
     * A static nested class, so it holds no reference to the manager.
     */
    private static class UiHandler extends Handler
    {
        public UiHandler()
        {
            super();
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Only delegates to Handler. Results arrive through post, and Runnables posted that
            // way are run directly by the Looper without reaching handleMessage.
            super.handleMessage(msg);
        }
    }
}
