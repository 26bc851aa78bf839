/*
 * Checks the alarm-temperature screen. Its plus and minus buttons keep the value between 37.0 and
 * 40.0 ℃, and the value is kept after the screen closes. After the unit switch in settings, both
 * this screen and the home tab show the value in ℉. The shown value is read as the joined text of
 * four TextViews.
 */
package com.syravan.thermometer.act.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.act.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceRule;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AlarmTempActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String shown(Activity screen) {
        // Joining the four parts gives strings such as "38.5℃".
        return text(screen, R.id.alarm_thermometre_one) + text(screen, R.id.alarm_thermometre_two)
                + text(screen, R.id.alarm_thermometre_three) + text(screen, R.id.alarm_thermometre_four);
    }

    private static void tap(Activity screen, int id, int times) {
        for (int i = 0; i < times; i++) {
            screen.findViewById(id).performClick();
        }
    }

    private AlarmTempActivity open(MainActivity main) {
        main.findViewById(R.id.alarm_correction_rl).performClick();
        return Robolectric.buildActivity(AlarmTempActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theAlarmTemperatureStaysWithin37And40IsKeptAndHomeShowsItInTheUnitSet() {
        MainActivity main = device.signedIn();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        device.pass(100);

        AlarmTempActivity screen = open(main);
        assertEquals("38.5℃", shown(screen));
        // In steps of 0.1, twenty taps from 38.5 would reach 40.5, but the value stops at 40.0.
        // Forty taps down would reach 36.0 and stop at 37.0.
        tap(screen, R.id.alarm_thermometer_add, 20);
        assertEquals("40.0℃", shown(screen));
        tap(screen, R.id.alarm_thermometer_reduction, 40);
        assertEquals("37.0℃", shown(screen));
        // Three taps up leave 37.3 ℃, the value the unit switch is checked against.
        tap(screen, R.id.alarm_thermometer_add, 3);
        screen.finish();

        // mTogBtn switches the temperature unit before the screen is reopened.
        main.findViewById(R.id.mTogBtn).performClick();
        screen = open(main);
        // 37.3 ℃ is 37.3 × 1.8 + 32 = 99.14, shown as 99.1℉.
        assertEquals("99.1℉", shown(screen));
        assertEquals(main.getString(R.string.index_desc1), text(screen, R.id.index_desc));
        // One tap up in ℉ moves the value from 99.1 to 99.3.
        tap(screen, R.id.alarm_thermometer_add, 1);
        assertEquals("99.3℉", shown(screen));
        screen.finish();

        tabs.setCurrentTab(0);
        device.pass(100);
        // The home tab shows the last value set, in the same unit.
        assertEquals("99.3℉", text(main, R.id.alarm_tip));
    }
}
