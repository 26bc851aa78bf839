/*
 * Checks that the nursing-detail and medicine-detail screens both list records newest first,
 * mixing rows the phone saved itself with a row posted through RecordService as if from another
 * phone. The local rows are saved for user "21" before the main screen starts. Both posts must
 * report status "1" before start. The phone's pending queues must be empty before either list
 * opens, so every expected row is on the server by then. The rows helper waits for a list to hold
 * the expected count, then reads each row's time and record text.
 */
package com.syravan.thermometer.act.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DrugRecord;
import com.syravan.thermometer.model.TakingDetail;
import com.syravan.thermometer.net.RecordService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class NursingdetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The phone's rows, uploaded at start, and a row sent from another phone: newest first. */
    @Test
    public void nursingAndMedicineDetailsListTheServerRecordsNewestFirst() throws Exception {
        LoggedIn phone = new LoggedIn();
        final DatabaseHelper db = DatabaseHelper.getInstance(phone.app);
        long today = ThermUtils.startOfDay(System.currentTimeMillis());
        // Hour 9 is saved before hour 8, so insertion order is the reverse of the expected order
        // and only the screen's own sorting can pass the assertions.
        for (int hour : new int[] {9, 8}) {
            // The offset is computed in long arithmetic: hour 9 gives 9 × 3,600,000 = 32,400,000
            // ms after midnight, which the list shows as 09:00. The DrugRecord goes to
            // saveNursingRecord and its text appears on the nursing list.
            DrugRecord way = new DrugRecord(today + hour * 3600000L, "Ice pack " + hour);
            way.setUserId("21");
            db.saveNursingRecord(way);
            TakingDetail drug = new TakingDetail(today + hour * 3600000L, "Ibuprofen " + hour);
            drug.setUserId("21");
            db.saveDrugRecord(drug);
        }
        // An array is used because the anonymous callbacks can only write through a final
        // reference. Slot 0 holds the cold-compress status and slot 1 the medicine status.
        final String[] sent = new String[2];
        // The time is formatted with dateTimeFormat, the format the JSON "time" field carries, for
        // 10:00 today.
        String at10 = ThermUtils.formatTime(ThermUtils.dateTimeFormat, today + 10 * 3600000L);
        RecordService.getInstance().addColdCompressRecords("[{\"method\":\"Other 10\",\"time\":\"" + at10 + "\"}]",
                new RecordService.ResultCallback() {
                    public void onResult(String status, String result) {
                        sent[0] = status;
                    }
                });
        RecordService.getInstance().addTakeMedicineRecords("[{\"medicine\":\"Other 10\",\"time\":\"" + at10 + "\"}]",
                new RecordService.ResultCallback() {
                    public void onResult(String status, String result) {
                        sent[1] = status;
                    }
                });
        // The callbacks may arrive later, so the test holds here until both report "1". Only then
        // is the 10:00 row known to be on the server.
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(sent[0]) && "1".equals(sent[1]);
            }
        });

        // Starting the main screen is what uploads the locally saved rows.
        Activity main = phone.start();
        // Empty pending lists for user "21" in both tables mean the 08:00 and 09:00 rows have left
        // the phone.
        LoggedIn.waitFor(new Callable<Boolean>() { // the phone's rows are uploaded
            public Boolean call() {
                return db.getPendingNursingRecords(Long.MAX_VALUE, 0, "21").isEmpty()
                        && db.getPendingDrugRecords(Long.MAX_VALUE, 0, "21").isEmpty();
            }
        });
        LoggedIn.openDataTab(main);
        List<String> expected = Arrays.asList("10:00 Other 10", "09:00 Ice pack 9", "08:00 Ice pack 8");
        main.findViewById(R.id.nursing_detail_rl).performClick();
        // The click records an intent and does not create the screen, so phone.open builds it from
        // getNextStartedActivity before its list is read.
        assertEquals(expected, rows(phone.open(shadowOf(main).getNextStartedActivity()), 3));
        main.findViewById(R.id.taking_detail_rl).performClick();
        expected = Arrays.asList("10:00 Other 10", "09:00 Ibuprofen 9", "08:00 Ibuprofen 8");
        assertEquals(expected, rows(phone.open(shadowOf(main).getNextStartedActivity()), 3));
    }

    /** The rows the screen's list shows once it holds the given number: time and record. */
    private static List<String> rows(Activity screen, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.mylistview);
        // The list may hold fewer rows until the records arrive, so reading before the count
        // matches could miss rows.
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        ListAdapter adapter = list.getAdapter();
        String[] shown = new String[count];
        for (int i = 0; i < count; i++) {
            // Passing null as the convertView makes the adapter build a new row for each position,
            // so rows are read whether or not the ListView has laid them out.
            View row = adapter.getView(i, null, list);
            // Joins the time and record text with one space, for example "09:00 Ice pack 9".
            shown[i] = ((TextView) row.findViewById(R.id.time)).getText() + " "
                    + ((TextView) row.findViewById(R.id.methods)).getText();
        }
        return Arrays.asList(shown);
    }
}
