package com.syravan.thermometer.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DataInfo;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** 101 stored readings: the newest 100 go first, the oldest five minutes later. */
    @Test
    public void uploadsStoredReadingsEveryFiveMinutesThenBindsAfterAConnect() throws Exception {
        final LoggedIn phone = new LoggedIn();
        final DatabaseHelper db = DatabaseHelper.getInstance(phone.app);
        long now = System.currentTimeMillis();
        for (int i = 101; i > 0; i--) {
            DataInfo reading = new DataInfo();
            reading.setUser_id("21");
            reading.setTemperature(i == 101 ? 38.5f : 36.5f);
            reading.setTime(now - i * 60000L);
            db.saveDataInfo(reading);
        }

        phone.start();
        waitForStored(db, 1);
        assertEquals(38.5f, db.getTemperatureRecordsBefore(Long.MAX_VALUE, "21").get(0).getTemperature(), 0);
        assertEquals(100, new JSONArray(server.server.lastForm("records/add_temp").get("data")).length());

        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitForStored(db, 0);
        JSONArray last = new JSONArray(server.server.lastForm("records/add_temp").get("data"));
        assertEquals("38.5", last.getJSONObject(0).getString("value"));

        Intent connected = new Intent(phone.app, CloudService.class).putExtra("op", "bind_user_info");
        phone.app.startService(connected);
        phone.runServices();
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server.lastForm("records/bind_use_info") != null;
            }
        });
        assertEquals("1.1.0", server.server.lastForm("records/bind_use_info").get("firmwareVersion"));
    }

    private static void waitForStored(final DatabaseHelper db, final int count) throws Exception {
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<DataInfo> left = db.getTemperatureRecordsBefore(Long.MAX_VALUE, "21");
                return left.size() == count;
            }
        });
    }
}
