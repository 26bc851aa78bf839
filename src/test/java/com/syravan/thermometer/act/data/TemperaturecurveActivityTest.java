/*
 * Checks the temperature-curve screen, which draws today's readings kept on the phone while
 * offline and coarsens them at the chosen time step. A day picked from the server's date list is
 * drawn only once the network is back. Yesterday's readings are saved first and uploaded when the
 * main screen starts, which leaves none of them on the phone. Today's readings are saved after
 * that upload, so they stay local. The network is turned off by clearing the active network info
 * in the ConnectivityManager shadow, and later restored with the saved value.
 */
package com.syravan.thermometer.act.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DataInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class TemperaturecurveActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void drawsTheLocalDayOfflineAndAServerDayPickedFromTheDateList() throws Exception {
        final LoggedIn phone = new LoggedIn();
        final DatabaseHelper db = DatabaseHelper.getInstance(phone.app);
        // Start of today minus 14 hours is 10:00 yesterday, because 24 − 14 = 10.
        long yesterday = ThermUtils.startOfDay(System.currentTimeMillis()) - 14 * 3600000L;
        for (int minute = 0; minute <= 20; minute++) { // 10:00 to 10:20, sent by the cloud upload
            db.saveDataInfo(reading(yesterday + minute * 60000L, 37.0f));
        }
        Activity main = phone.start();
        // An empty result for user "21" means all 21 of yesterday's readings have been uploaded.
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.getTemperatureRecordsBefore(Long.MAX_VALUE, "21").isEmpty();
            }
        });
        long today = ThermUtils.startOfDay(System.currentTimeMillis());
        // Minutes 0, 5, …, 30 give seven readings at 36.85.
        for (int minute = 0; minute <= 30; minute += 5) { // 00:00 to 00:30, kept on the phone
            db.saveDataInfo(reading(today + minute * 60000L, 36.85f));
        }
        ConnectivityManager network = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the same connection can be restored at the end.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        LoggedIn.openDataTab(main);
        main.findViewById(R.id.temperature_curve_rl).performClick();
        final TemperaturecurveActivity curve = (TemperaturecurveActivity) phone.open(shadowOf(main).getNextStartedActivity());
        // The default view shows all seven of today's readings, the first at 36.85.
        assertEquals(7, curve.filteredDataList.size());
        assertEquals(36.85f, curve.filteredDataList.get(0).getTemperature(), 0);
        curve.findViewById(R.id.the_minutes_rl).performClick();
        // the_minutes_rl keeps four of the seven readings. fifteen_minutes_rl then keeps 00:00,
        // 00:15 and 00:30, which is three.
        assertEquals(4, curve.filteredDataList.size());
        curve.findViewById(R.id.fifteen_minutes_rl).performClick();
        assertEquals(3, curve.filteredDataList.size());

        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated on every check, because a click made before the server's
                // dates arrive opens no popup.
                curve.findViewById(R.id.temperatur_time).performClick(); // opens once the server's dates are in
                return shadowOf(phone.app).getLatestPopupWindow() != null;
            }
        });
        ListView dates = (ListView) shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
        String day = ThermUtils.formatTime(ThermUtils.dateFormat, yesterday);
        // Only yesterday has readings on the server, so it is the first date, formatted with
        // dateFormat.
        assertEquals(day, dates.getAdapter().getItem(0));
        shadowOf(dates).performItemClick(0); // offline: the phone has no readings of that day left
        // The chart's private records field is read by reflection. It is empty because yesterday's
        // readings left the phone at upload and the server cannot be reached.
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(curve.findViewById(R.id.chartview), "records")).size());

        shadowOf(network).setActiveNetworkInfo(online);
        curve.findViewById(R.id.temperatur_time).performClick();
        // The date list from the first popup is clicked again once the network is back.
        shadowOf(dates).performItemClick(0);
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return curve.filteredDataList.size() == 2; // 10:00 and 10:15 at 15-minute steps
            }
        });
        // Index 1 is the 10:15 reading, which comes from the server with the 37.0 that was
        // uploaded.
        assertEquals(37.0f, curve.filteredDataList.get(1).getTemperature(), 0);
        assertEquals(day, ((TextView) curve.findViewById(R.id.temperatur_time)).getText().toString());
    }

    /**
     * Builds a reading for user "21", the same user the pending-record queries use.
     */
    private static DataInfo reading(long time, float temperature) {
        DataInfo reading = new DataInfo();
        reading.setUser_id("21");
        reading.setTemperature(temperature);
        reading.setTime(time);
        return reading;
    }
}
