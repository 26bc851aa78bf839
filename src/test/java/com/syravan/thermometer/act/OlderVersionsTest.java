package com.syravan.thermometer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.user.LineActivity;
import com.syravan.thermometer.service.AlarmService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class OlderVersionsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The screens and the service of older versions are declared, and each opens when started. */
    @Test
    public void eachOpensWhenStartedDirectly() throws Exception {
        LoggedIn phone = new LoggedIn();
        phone.start();
        Class<?>[] screens = {AboutActivity.class, AlarmcorrectionActivity.class, AlarmsetActivity.class,
                AlarmTimeActivity.class, AlarmTypeActivity.class, AlarmfrequencyActivity.class,
                AlarmvoiceActivity.class, ConnectingequipmentActivity.class, DirectionsforuseActivity.class,
                FeedbackActivity.class, HtmlActivity.class, MessageActivity.class, TemperaturecurveActivity.class,
                NursingdetailActivity.class, TakingdetailActiviy.class, SetMedicineActivity.class,
                EditingremindActivity.class, AntipyreticsActivity.class, PhysicalcoolingActivity.class,
                LaunchActivity.class, LineActivity.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(phone.app, screen).putExtra("html", "http://www.vendor.example");
            assertNotNull(screen.getName(), phone.app.getPackageManager().resolveActivity(intent, 0));
            Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            assertFalse(screen.getName(), opened.isFinishing());
        }
        Intent service = new Intent(phone.app, AlarmService.class);
        assertNotNull(phone.app.getPackageManager().resolveService(service, 0));
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
    }

    /** A duration changed back to the first choice is posted to the server as AlarmDuration when the older screen is left. */
    @Test
    public void alarmTimePostsTheChangedChoiceWhenLeft() throws Exception {
        LoggedIn phone = new LoggedIn();
        phone.start();
        ThermUtils.saveAlarmTime(phone.app, 3);
        ActivityController<AlarmTimeActivity> screen = Robolectric.buildActivity(AlarmTimeActivity.class).setup();
        screen.get().findViewById(R.id.five_rl).performClick();
        screen.pause();
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server.lastForm("records/post_setting") != null;
            }
        });
        Map<String, String> posted = server.server.lastForm("records/post_setting");
        assertEquals("AlarmDuration", posted.get("name"));
        assertEquals("0", posted.get("value"));
    }
}
