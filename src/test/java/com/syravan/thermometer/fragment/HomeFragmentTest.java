/*
 * Runs once for each thermometer type, 0, 1 and 2, building a test instance with that type and
 * fresh server and device rules. A connected thermometer's reading and battery must reach the home
 * tab, the temperature database, the setting tab and the about screen.
 */
package com.syravan.thermometer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.act.MainActivity;
import com.syravan.thermometer.act.setting.AboutActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DataInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import standin.device.DeviceRule;
import standin.device.Thermometer;
import standin.server.ServerRule;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class HomeFragmentTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "type {0}")
    public static List<Object[]> types() {
        return Arrays.asList(new Object[][]{{0}, {1}, {2}});
    }

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    private final int type;

    public HomeFragmentTest(int type) {
        this.type = type;
    }

    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void readingsReachHomeSettingAndAbout() {
        Thermometer thermometer = device.thermometer(type);
        thermometer.temperature = 37.8f;
        thermometer.battery = 64;
        MainActivity main = device.signedIn();
        // Nineteen seconds of simulated time lets the thermometer connect and report its reading.
        device.pass(19000);

        // 37.8 is shown split into its whole part 37 and its tenth 8, in orange, and ll_data is
        // hidden once connected.
        assertEquals("37", text(main, R.id.temperature_txt));
        assertEquals("8", text(main, R.id.temperature2_txt));
        assertEquals(main.getResources().getColor(R.color.orange),
                ((TextView) main.findViewById(R.id.temperature_txt)).getCurrentTextColor());
        assertEquals(View.GONE, main.findViewById(R.id.ll_data).getVisibility());
        // The chart's values field, read by reflection, holds seven entries, and the first stored
        // record carries the 37.8 reading.
        float[] chart = ReflectionHelpers.getField(main.findViewById(R.id.myview), "values");
        assertEquals(7, chart.length);
        List<DataInfo> stored = DatabaseHelper.getInstance(main).getTemperatureRecordsBefore(Long.MAX_VALUE, "7");
        assertEquals(37.8f, stored.get(0).getTemperature(), 0.001f);

        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        device.pass(100);
        // The setting tab's battery view takes the thermometer's 64 into its battery field.
        assertEquals(64, (int) ReflectionHelpers.getField(main.findViewById(R.id.batteryView), "battery"));

        main.findViewById(R.id.about_rl).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Type 2 leaves the serial and ROM version empty on the about screen. The other types show
        // a serial containing the given text and the thermometer's firmware string.
        if (type == 2) {
            assertEquals("", text(about, R.id.sn_tv) + text(about, R.id.rom_ver_tv));
        } else {
            assertTrue(text(about, R.id.sn_tv).contains("7698BADCFE"));
            assertEquals(thermometer.firmware, text(about, R.id.rom_ver_tv));
        }
    }
}
