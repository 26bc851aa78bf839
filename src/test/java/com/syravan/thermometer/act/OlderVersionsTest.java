/*
 * Keeps the screens and the alarm service of older versions working. Each one must be declared,
 * must resolve, and must open without finishing. Two further tests check the behaviour of two
 * older screens. Each test first starts a LoggedIn phone, whose app serves as the context for
 * intents, ThermUtils and DatabaseHelper, and the server rule's lastForm shows what a screen
 * posted.
 */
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
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DeviceInfo;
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
            // One intent shape serves every screen; the html extra is present for any screen that
            // expects a page address.
            Intent intent = new Intent(phone.app, screen).putExtra("html", "http://www.vendor.example");
            // resolveActivity returns null for a class that is not declared; using the class name
            // as the message makes a failure name the screen.
            assertNotNull(screen.getName(), phone.app.getPackageManager().resolveActivity(intent, 0));
            Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            // Here, opening means the activity is still not finishing after create, start and
            // resume.
            assertFalse(screen.getName(), opened.isFinishing());
        }
        Intent service = new Intent(phone.app, AlarmService.class);
        assertNotNull(phone.app.getPackageManager().resolveService(service, 0));
        // Creates the service and delivers one start command with flags 0 and start id 1; the
        // check is only that neither step throws.
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
    }

    /** A duration changed back to the first choice is posted to the server as AlarmDuration when the older screen is left. */
    @Test
    public void alarmTimePostsTheChangedChoiceWhenLeft() throws Exception {
        LoggedIn phone = new LoggedIn();
        phone.start();
        // Storing 3 first makes the click on five_rl a change; the post is then expected with
        // value 0.
        ThermUtils.saveAlarmTime(phone.app, 3);
        ActivityController<AlarmTimeActivity> screen = Robolectric.buildActivity(AlarmTimeActivity.class).setup();
        screen.get().findViewById(R.id.five_rl).performClick();
        // Pausing stands for leaving the screen; the test waits for the form instead of reading it
        // right after the pause.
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

    /** An older reminder saved after its ticked count and repeat are unticked keeps the stored ones. */
    @Test
    public void editedReminderKeepsItsStoredCodesWhenTheirBoxesAreUnticked() throws Exception {
        LoggedIn phone = new LoggedIn();
        phone.start();
        // Firmware and brand hold the reminder's ticked count and repeat codes, which the edit
        // below must keep.
        DeviceInfo reminder = new DeviceInfo();
        reminder.setName("21");
        reminder.setCode("Amoxicillin");
        reminder.setFirmware("3");
        reminder.setBrand("2");
        reminder.setAlias("0800");
        reminder.setMac("1200");
        reminder.setSerial("2000");
        reminder.setModel("");
        DatabaseHelper db = DatabaseHelper.getInstance(phone.app);
        db.saveAlarmClock(reminder);
        // The id extra is the state value of the reminder that getAlarmClocks returns for "21",
        // the same value the reminder's name was set to.
        Intent intent = new Intent(phone.app, EditingremindActivity.class).putExtra("id", "" + db.getAlarmClocks("21").get(0).getState());
        Activity edit = Robolectric.buildActivity(EditingremindActivity.class, intent).setup().get();
        edit.findViewById(R.id.num_three).performClick();
        edit.findViewById(R.id.repeat_two_ck).performClick();
        // num_three and repeat_two_ck untick the stored count and repeat, then rightImageView
        // saves; both stored codes must remain unchanged.
        edit.findViewById(R.id.rightImageView).performClick();

        assertEquals("3", db.getAlarmClocks("21").get(0).getFirmware());
        assertEquals("2", db.getAlarmClocks("21").get(0).getBrand());
    }
}
