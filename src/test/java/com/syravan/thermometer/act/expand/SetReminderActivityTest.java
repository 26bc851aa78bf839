/*
 * Tests the Expand tab and its medicine reminders: the advice screens, adding and editing a
 * reminder, switching and deleting one, what a fired alarm does, and the default reminders added
 * at login. Each test signs in through DeviceRule, switches the main screen to tab 1 and idles the
 * looper. Screens are opened by clicking a view and building the activity named in the intent that
 * click started. Reminders are DeviceInfo rows saved through saveAlarmClock and read back with
 * getAlarmClocks. Scheduled alarms are counted from the AlarmManager shadow.
 */
package com.syravan.thermometer.act.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermApplication;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.MainActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DeviceInfo;
import com.syravan.thermometer.ui.utils.PickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import standin.device.DeviceRule;
import standin.server.ServerRule;

/** The Expand tab and its medicine reminders, for a signed-in user with the app's services bound. */
@RunWith(RobolectricTestRunner.class)
public class SetReminderActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Rule
    public DeviceRule device = new DeviceRule();

    /**
     * The one application instance is shared by store, alarmsSet and the tests, so they all see
     * the same database and alarm manager.
     */
    private final ThermApplication app = (ThermApplication) RuntimeEnvironment.getApplication();

    /** The signed-in user opens the main screen; the BLEService it starts and binds sets the reminders' alarms. */
    private MainActivity openExpandTab() {
        MainActivity main = device.signedIn();
        device.pass(100);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1); // the user taps the Expand tab
        // Idling the main looper runs the work the tab change posted before any view on the Expand
        // tab is used.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        // Robolectric returns null here when the click started nothing, and the next line then
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    private static View row(SetReminderActivity list, int position) {
        ListView view = list.findViewById(R.id.medicine_set_list);
        // A null convertView makes the adapter inflate a new row, so rows can be read without a
        // layout pass.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String times(View row) {
        // The three time texts are joined with single spaces, so an empty evening slot leaves a
        // trailing space, as in "08:05 20:30 ".
        return text(row, R.id.morning_time_txt) + " " + text(row, R.id.afternoon_time_txt) + " " + text(row, R.id.evening_time_txt);
    }

    /**
     * Saves one reminder directly in the database. The name is the id later passed to
     * getAlarmClocks, the code is the drug shown in the list, and on is written as the interval,
     * where the switch test reads 1 as on and 0 as off.
     */
    private void store(String id, String drug, int on) {
        DeviceInfo reminder = new DeviceInfo();
        reminder.setName(id);
        reminder.setCode(drug);
        reminder.setFirmware("2");
        reminder.setAlias("0800");
        reminder.setMac("2000");
        reminder.setSerial("");
        reminder.setModel("");
        reminder.setBrand("2"); // two days, so tomorrow's alarms are ahead whatever the time now
        reminder.setInterval(on);
        reminder.setThreshold(2);
        DatabaseHelper.getInstance(app).saveAlarmClock(reminder);
    }

    private int alarmsSet() {
        // Counts every alarm currently scheduled in the AlarmManager shadow.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void expandTabOpensRemindersAndAdvice() throws Exception {
        MainActivity main = openExpandTab();
        Activity cooling = open(main, R.id.physical_cooling_rl).get();
        ArrayList<View> found = new ArrayList<>();
        // found is never cleared, so the second search adds to it. A total of 2 means each advice
        // screen shows its text exactly once.
        cooling.getWindow().getDecorView().findViewsWithText(found, cooling.getString(R.string.physical_cooling_info), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        Activity antipyretics = open(main, R.id.antipyretics_rl).get();
        antipyretics.getWindow().getDecorView().findViewsWithText(found, antipyretics.getString(R.string.antipyretics_info), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
    }

    @Test
    public void addedReminderIsListedAndItsChangeKept() throws Exception {
        MainActivity main = openExpandTab();
        assertEquals(View.GONE, main.findViewById(R.id.antipyretics_rl).getVisibility()); // advice only in China
        ActivityController<SetReminderActivity> list = open(main, R.id.set_medicine_rl);
        // The type witness is needed because a call followed by .get() gets no target type to
        // infer T from.
        EditReminderActivity add = SetReminderActivityTest.<EditReminderActivity>open(list.get(), R.id.rightImageView).get();
        ((EditText) add.findViewById(R.id.drug_name)).setText("Amoxicillin");
        // num_two gives two time slots, set below to 8:05 and 20:30.
        add.findViewById(R.id.num_two).performClick();
        ((PickerView) add.findViewById(R.id.when)).setValue("8");
        ((PickerView) add.findViewById(R.id.points)).setValue("5");
        ((PickerView) add.findViewById(R.id.when1)).setValue("20");
        ((PickerView) add.findViewById(R.id.points1)).setValue("30");
        add.findViewById(R.id.repeat_three_ck).performClick();
        add.findViewById(R.id.set_bell_rl).performClick();
        ListView bells = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
        // The position and id are 2, the third entry, which the next line checks shows as
        // music_three.
        bells.performItemClick(null, 2, 2);
        assertEquals(add.getString(R.string.music_three), ((TextView) add.findViewById(R.id.set_bell_txt)).getText().toString());
        // rightImageView saves the reminder, which shows save_success and finishes the screen.
        add.findViewById(R.id.rightImageView).performClick();
        assertEquals(add.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // Pausing and resuming the list screen is what brings the saved reminder into its rows.
        list.pause().resume();
        View row = row(list.get(), 0);
        assertEquals("Amoxicillin", text(row, R.id.drug_name));
        // Only two slots are used, so the evening text is empty and the line ends with a space.
        assertEquals("08:05 20:30 ", times(row));
        assertEquals("Repeat for 3 days", text(row, R.id.repeat_day_txt));

        ListView rows = list.get().findViewById(R.id.medicine_set_list);
        // Clicking the row starts an edit screen loaded with the stored reminder, which the
        // following lines check field by field.
        rows.performItemClick(row, 0, 0);
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        EditReminderActivity edit = Robolectric.buildActivity(EditReminderActivity.class, next).setup().get();
        assertEquals("Amoxicillin", ((EditText) edit.findViewById(R.id.drug_name)).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.num_two)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.repeat_three_ck)).isChecked());
        assertEquals("20:30", ((PickerView) edit.findViewById(R.id.when1)).getValue() + ":" + ((PickerView) edit.findViewById(R.id.points1)).getValue());
        assertEquals(edit.getString(R.string.music_three), ((TextView) edit.findViewById(R.id.set_bell_txt)).getText().toString());
        // Ticking num_three adds a third slot. Setting its hour to 22 while its minutes stay at
        // their value gives 22:00.
        edit.findViewById(R.id.num_three).performClick();
        ((PickerView) edit.findViewById(R.id.when2)).setValue("22");
        edit.findViewById(R.id.rightImageView).performClick();
        assertEquals(edit.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

        list.pause().resume();
        row = row(list.get(), 0);
        assertEquals("08:05 20:30 22:00", times(row));
        // The list still has one row, so saving an edit changes the stored reminder and adds no
        // new one.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void editedReminderKeepsItsStoredCodesWhenTheirBoxesAreUnticked() throws Exception {
        // The reminder is stored switched on, with interval 1.
        store("7", "Amoxicillin", 1);
        SetReminderActivity list = SetReminderActivityTest.<SetReminderActivity>open(openExpandTab(), R.id.set_medicine_rl).get();
        ((ListView) list.findViewById(R.id.medicine_set_list)).performItemClick(row(list, 0), 0, 0);
        EditReminderActivity edit = Robolectric.buildActivity(EditReminderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.num_two).performClick(); // unticks the stored count, so none is ticked
        edit.findViewById(R.id.repeat_two_ck).performClick();
        edit.findViewById(R.id.rightImageView).performClick();

        // Although the count box and the repeat box were clicked, the saved firmware and brand
        // values are still the stored "2".
        DeviceInfo saved = DatabaseHelper.getInstance(app).getAlarmClocks("7").get(0);
        assertEquals("2", saved.getFirmware());
        assertEquals("2", saved.getBrand());
    }

    @Test
    public void switchingAndDeletingSetsAndRemovesItsAlarms() throws Exception {
        store("7", "Amoxicillin", 0);
        SetReminderActivity list = SetReminderActivityTest.<SetReminderActivity>open(openExpandTab(), R.id.set_medicine_rl).get();
        // The reminder was stored switched off, so opening the list schedules nothing.
        assertEquals(0, alarmsSet());
        View toggle = row(list, 0).findViewById(R.id.mTogBtn);
        toggle.performClick();
        assertTrue(alarmsSet() >= 2); // 08:00 and 20:00 tomorrow, and today's that are still ahead
        // Switching on writes interval 1 back to the stored row, and switching off writes 0.
        assertEquals(1, DatabaseHelper.getInstance(app).getAlarmClocks("7").get(0).getInterval());
        toggle.performClick();
        assertEquals(0, alarmsSet());
        assertEquals(0, DatabaseHelper.getInstance(app).getAlarmClocks("7").get(0).getInterval());

        // The reminder is switched on again before deletion, so the delete must also cancel live
        // alarms to reach zero.
        toggle.performClick();
        ListView rows = list.findViewById(R.id.medicine_set_list);
        // The long-click listener is called directly with a null view, which is enough to raise
        // the delete dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so the work queued by the dialog's positive button finishes before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(0, alarmsSet());
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, DatabaseHelper.getInstance(app).getAlarmClocks("7").size());
    }

    @Test
    public void firedReminderShowsItsDrugPlaysItsBellAndOpensTheList() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Every data source the media player is given is recorded. Each is reported with a 1000 ms
        // duration and no preparation delay, so playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        store("7", "Amoxicillin", 1);
        openExpandTab(); // the service the app starts sets the alarms
        // Sending the PendingIntent of the next scheduled alarm acts as if that alarm had fired.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();

        // The fired alarm starts SetReminderActivity and shows a dialog whose message is the drug
        // name.
        assertEquals(SetReminderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Amoxicillin", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.galridor.common.R.id.tv_msg)).getText().toString());
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + ThermUtils.musicRawIds[2]), played.get(0));
    }

    @Test
    public void defaultRemindersSeededAtLoginAreListed() throws Exception {
        MainActivity main = openExpandTab();
        ThermUtils.initDefaultReminders(app, app.getCurrentUser());
        ThermUtils.initDefaultReminders(app, app.getCurrentUser()); // a second login adds none
        SetReminderActivity list = SetReminderActivityTest.<SetReminderActivity>open(main, R.id.set_medicine_rl).get();
        // Two rows after two calls means the defaults are added once, not once per call.
        assertEquals(2, ((ListView) list.findViewById(R.id.medicine_set_list)).getAdapter().getCount());
        View row = row(list, 0);
        assertEquals(list.getString(R.string.drug_one), text(row, R.id.drug_name));
        // The first default reminder's three slots read 08:30, 12:30 and 07:00.
        assertEquals("08:30 12:30 07:00", times(row));
        assertEquals(list.getString(R.string.drug_two), text(row(list, 1), R.id.drug_name));
    }
}
