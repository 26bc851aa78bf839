package com.syravan.thermometer.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.net.RecordService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.galridor.common.api.ApiClient;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    /**
     * JUnit builds this rule for each test, so every test runs against its own server, started
     * before the body.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** 101 stored readings: the newest 100 go first, the oldest five minutes later. */
    @Test
    public void uploadsStoredReadingsEveryFiveMinutesThenBindsAfterAConnect() throws Exception {
        final LoggedIn phone = new LoggedIn();
        final DatabaseHelper db = DatabaseHelper.getInstance(phone.app);
        long now = System.currentTimeMillis();
        // i runs from 101 down to 1 and each reading is i minutes old, so the first one saved is
        // the oldest (101 minutes) and the only one at 38.5; the other 100 are 36.5.
        for (int i = 101; i > 0; i--) {
            DataInfo reading = new DataInfo();
            reading.setUser_id("21");
            reading.setTemperature(i == 101 ? 38.5f : 36.5f);
            reading.setTime(now - i * 60000L);
            db.saveDataInfo(reading);
        }

        phone.start();
        // One row left after the first upload; the next two lines show it is the oldest, 38.5
        // reading and that the batch held 100.
        waitForStored(db, 1);
        assertEquals(38.5f, db.getTemperatureRecordsBefore(Long.MAX_VALUE, "21").get(0).getTemperature(), 0);
        assertEquals(100, new JSONArray(server.server.lastForm("records/add_temp").get("data")).length());

        // Five minutes of main-looper time fire the service's delayed next upload, which carries
        // the remaining reading.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitForStored(db, 0);
        JSONArray last = new JSONArray(server.server.lastForm("records/add_temp").get("data"));
        // The temperature goes out as a string, and the second batch starts with the oldest
        // reading.
        assertEquals("38.5", last.getJSONObject(0).getString("value"));

        ThermUtils.saveStringPref(phone.app, "ROM_VER", "V1.0.3"); // as the thermometer's firmware was read
        // This op makes the service post to records/bind_use_info, the form the wait below watches
        // for.
        Intent connected = new Intent(phone.app, CloudService.class).putExtra("op", "bind_user_info");
        phone.app.startService(connected);
        phone.runServices();
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server.lastForm("records/bind_use_info") != null;
            }
        });
        // The firmware stored under ROM_VER reaches the server as the firmwareVersion field.
        assertEquals("V1.0.3", server.server.lastForm("records/bind_use_info").get("firmwareVersion"));
    }

    /** The network is up when the service starts: one upload loop, each reading sent once. */
    @Test
    public void aConnectionAtStartUploadsEachReadingOnce() throws Exception {
        LoggedIn phone = new LoggedIn();
        store(phone);
        // A sticky broadcast stays with the system, so a receiver for this action registered while
        // the service is created still gets it at once.
        phone.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        synchronized (server.server) { // holds the server's answers until the first second has passed
            // Creating the service and its first second of looper time both run under the lock, so
            // the start upload and the connection's upload begin before any answer can delete the
            // reading.
            Robolectric.buildService(CloudService.class).create();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        waitForRequests();
        // Reads back what the server stored for user "21"; exactly one temperature record means
        // the reading was not sent twice.
        JSONObject sent = new JSONObject(new ApiClient().getTemp("21", "4", "token", "", "", ""));
        assertEquals(1, sent.getJSONObject("data").getJSONArray("temperatureRecord").length());
    }

    /** The server refuses the upload: the reading goes again five minutes later. */
    @Test
    public void aRefusedUploadIsSentAgainFiveMinutesLater() throws Exception {
        LoggedIn phone = new LoggedIn();
        store(phone);
        // Keeps the real records URL, to restore once the refused request has come back.
        String url = ApiClient.httpsBaseUrl;
        ApiClient.httpsBaseUrl = server.server.url() + "down/"; // answers "no such endpoint"
        Robolectric.buildService(CloudService.class).create();
        waitForRequests();
        // Restored before the retry, so the upload five minutes later reaches the records path.
        ApiClient.httpsBaseUrl = url;
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // No row left means the retried upload was accepted.
        waitForStored(DatabaseHelper.getInstance(phone.app), 0);
    }

    private static void store(LoggedIn phone) {
        DataInfo reading = new DataInfo();
        reading.setUser_id("21");
        reading.setTemperature(37.5f);
        reading.setTime(System.currentTimeMillis() - 60000L);
        DatabaseHelper.getInstance(phone.app).saveDataInfo(reading);
    }

    /** Waits until the record requests sent so far are answered, and runs their callbacks. */
    private static void waitForRequests() throws Exception {
        // Reads RecordService's private static executor by reflection, so renaming that field
        // breaks these tests.
        final ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(RecordService.class, "executor");
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed, because the queue is already empty while the last
                // request is still running.
                return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
            }
        });
        // Robolectric runs main-looper tasks only when the test idles the looper, so the finished
        // requests' callbacks run here.
        ShadowLooper.idleMainLooper();
    }

    private static void waitForStored(final DatabaseHelper db, final int count) throws Exception {
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Long.MAX_VALUE takes in every stored row of user "21", whatever its time.
                List<DataInfo> left = db.getTemperatureRecordsBefore(Long.MAX_VALUE, "21");
                return left.size() == count;
            }
        });
    }
}
