/*
 * Runs the app's record, setting and device-info API calls off the calling thread and hands the
 * results back through a Handler. Each public method submits one task to a shared three-thread
 * pool. The task calls ApiClient with the current user's id, sub-user id and access token, then
 * parses the reply's status and msg fields; fetches also pull a named field out of data.
 * notifyResult then posts the callback to the handler's thread. Callers get status "1" on success,
 * the server's status and msg on failure, and "" with "ERROR" when the reply cannot be parsed.
 */
package com.syravan.thermometer.net;

import android.os.Handler;

import cn.galridor.common.api.ApiClient;
import cn.galridor.common.user.UserManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RecordService {
    /**
     * Shared by all tasks: at most three requests run at once and further ones wait in the queue,
     * so results may arrive in a different order than the calls were made.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * status is the server's status string, or "" when parsing failed. result is the fetched data,
     * an empty string, the server message or "ERROR".
     */
    public interface ResultCallback {
        public void onResult(String status, String result);
    }

    /**
     * Empty subclass; being static, it keeps no reference to a RecordService.
     */
    private static class MainHandler extends Handler {
    }


    private MainHandler handler;
    private ApiClient apiClient;
    private static volatile RecordService instance;

    /**
     * The no-argument Handler binds to the Looper of the thread running this constructor, so the
     * first getInstance call decides where every callback runs. On a thread without a Looper this
     * constructor throws.
     */
    private RecordService() {
        handler = new MainHandler();
        apiClient = new ApiClient();
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static RecordService getInstance() {
        if (instance == null) {
            synchronized (RecordService.class) {
                if (instance == null) {
                    instance = new RecordService();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks never run on a pool thread; each is queued on the handler's thread and runs there
     * in posting order.
     */
    private void notifyResult(final ResultCallback callback, final String status, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(status, result);
            }
        });
    }

    public void getTempRecordDate(final ResultCallback callback) {
        // Returns at once; the request and the parsing happen on a pool thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Requires UserManager.currentUser to be set. This call sits outside the try, so a
                // null user throws inside the submitted task; the exception is held in the Future
                // returned by submit, and no callback follows.
                String apiResult = apiClient.getTempRecordDate(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), "1");
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    // msg is read before status is checked, so a reply without msg fails even when
                    // status is "1" and is reported as "" with "ERROR".
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        // data is read as a string and parsed again, which works whether the
                        // server sends it as an object or as JSON text. For
                        // {"status":"1","msg":"ok","data":{"tempRecordDate":"x"}} the callback
                        // gets "1" and "x".
                        String data = object.getString("data");
                        object = new JSONObject(data);
                        data = object.getString("tempRecordDate");
                        notifyResult(callback, resultStatus, data);
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void addTempRecords(final String records, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // records is passed through unchanged; the result is "" on success and the server
                // message otherwise.
                String apiResult = apiClient.addTemp(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), records);
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        notifyResult(callback, resultStatus, "");
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    /**
     * Sends the identifier, app version and firmware version. On success the result is empty.
     */
    public void bindUseInfo(final String identifier, final String appVersion, final String firmwareVersion, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Same envelope handling as addTempRecords, with the three strings sent alongside
                // the user's credentials.
                String apiResult = apiClient.bindUseInfo(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), identifier, appVersion, firmwareVersion);
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        notifyResult(callback, resultStatus, "");
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void fetchTemperatureRecords(final String year, final String month, final String day, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // year, month and day go to the server as given, as strings.
                String apiResult = apiClient.getTemp(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), year, month, day);
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        String data = object.getString("data");
                        object = new JSONObject(data);
                        // On success the callback gets the temperatureRecord field of data; on
                        // failure it gets the server message.
                        data = object.getString("temperatureRecord");
                        notifyResult(callback, resultStatus, data);
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    /**
     * Adds the cold-compress records given as a JSON array, as CloudService uploads them. Success
     * carries an empty result.
     */
    public void addColdCompressRecords(final String records, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Same envelope handling as addTempRecords.
                String apiResult = apiClient.addColdCompressRecord(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), records);
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        notifyResult(callback, resultStatus, "");
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void fetchColdCompressRecords(final String startDate, final String endDate, final String pageNo, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // startDate, endDate and pageNo go through as given, with the constant "1" as the
                // last argument, as in getTempRecordDate.
                String apiResult = apiClient.getColdCompressRecord(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), startDate, endDate, pageNo, "1");
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        String data = object.getString("data");
                        object = new JSONObject(data);
                        // Success yields the coldCompressRecord field of data, parsed the same way
                        // as in getTempRecordDate.
                        data = object.getString("coldCompressRecord");
                        notifyResult(callback, resultStatus, data);
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    /**
     * Adds the medicine records given as a JSON array, as CloudService uploads them. Success carries
     * an empty result.
     */
    public void addTakeMedicineRecords(final String records, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Same credentials and envelope handling as addColdCompressRecords.
                String apiResult = apiClient.addTakeMadicineRecord(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), records);
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        notifyResult(callback, resultStatus, "");
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    public void fetchTakeMedicineRecords(final String startDate, final String endDate, final String pageNo, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Same arguments and envelope handling as fetchColdCompressRecords.
                String apiResult = apiClient.getTakeMadicineRecord(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), startDate, endDate, pageNo, "1");
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    String resultMsg = object.getString("msg");
                    if (resultStatus.equals("1")) {
                        String data = object.getString("data");
                        object = new JSONObject(data);
                        // Success yields the takeMedicineRecord field of data.
                        data = object.getString("takeMedicineRecord");
                        notifyResult(callback, resultStatus, data);
                    } else {
                        notifyResult(callback, resultStatus, resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }

    /**
     * Posts one setting of the current user, by name and value. Success carries an empty result.
     */
    public void postSetting(final String name, final String value, final ResultCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String apiResult = apiClient.postSetting(UserManager.currentUser.getId(),
                        UserManager.currentUser.getSubUserID(), UserManager.currentUser.getAccessToken(), name, value);
                try {
                    JSONObject object = new JSONObject(apiResult);
                    String resultStatus = object.getString("status");
                    // Unlike the other methods, msg is read only on failure, so a success reply
                    // needs only status. A failure reply without msg falls to the catch.
                    notifyResult(callback, resultStatus, resultStatus.equals("1") ? "" : object.getString("msg"));
                } catch (Exception e) {
                    // Failures here are reported without printing a stack trace.
                    notifyResult(callback, "", "ERROR");
                }
            }
        });
    }
}
