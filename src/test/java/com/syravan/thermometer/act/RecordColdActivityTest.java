/*
 * Tests the cold-compress record screen, reached from a row on the main screen. Saving with no way
 * ticked is refused with a dialog; a ticked way saved at a picked time is stored and no longer
 * pending; a refused upload closes the waiting dialog. openColdScreen starts a LoggedIn phone and
 * opens the activity the row started, and runServices is called after each save, before the
 * outcome is awaited.
 */
package com.syravan.thermometer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DrugRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.galridor.common.api.ApiClient;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RecordColdActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void refusesAnEmptyEntryThenRecordsTheWayAtThePickedTime() throws Exception {
        LoggedIn phone = new LoggedIn();
        Activity screen = openColdScreen(phone);

        screen.findViewById(R.id.wet_water_rl).performClick(); // unticks the preselected way
        screen.findViewById(R.id.save_record).performClick();
        assertEquals(screen.getString(R.string.select), LoggedIn.dialogMessage());

        screen.findViewById(R.id.ice_packs_rl).performClick();
        // pickTime takes the hour and minute as strings; "7" and "5" must show zero-padded as
        // 07:05.
        phone.pickTime(screen, "7", "5");
        assertEquals("07:05", ((TextView) screen.findViewById(R.id.time_txt)).getText().toString());
        screen.findViewById(R.id.save_record).performClick();
        phone.runServices();
        phone.waitForDialog(R.string.save_ok);

        // Exactly one record is stored under "21", named by the ice_pack string rather than by the
        // way that was preselected.
        List<DrugRecord> saved = DatabaseHelper.getInstance(screen).getNursingRecords("21");
        assertEquals(1, saved.size());
        assertEquals(screen.getString(R.string.ice_pack), saved.get(0).getDrugName());
        assertEquals("07:05", ThermUtils.formatTime(ThermUtils.hourMinuteFormat, saved.get(0).getTime()));
        // An empty pending list shows that the saved record no longer waits to be uploaded.
        assertTrue(DatabaseHelper.getInstance(screen).getPendingNursingRecords(Long.MAX_VALUE, 0, "21").isEmpty());
    }

    /** The server refuses the upload: the waiting dialog closes and the refusal shows. */
    @Test
    public void aRefusedUploadClosesTheWaitingDialog() throws Exception {
        LoggedIn phone = new LoggedIn();
        Activity screen = openColdScreen(phone);
        // httpsBaseUrl is a static field, so this change holds for every later call in this test.
        ApiClient.httpsBaseUrl = server.server.url() + "down/"; // answers "no such endpoint"
        screen.findViewById(R.id.save_record).performClick();
        // The waiting dialog is captured right after the click and before runServices, so the
        // later check is on that same dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        phone.runServices();
        LoggedIn.waitFor(() -> !waiting.isShowing());
        // The refusal shows as a dialog with the message ERROR.
        assertEquals("ERROR", LoggedIn.dialogMessage());
    }

    /** Opens the cold-compress screen from its row on the main screen. */
    private static Activity openColdScreen(LoggedIn phone) throws Exception {
        Activity main = phone.start();
        main.findViewById(R.id.lengfu_rl).performClick();
        return phone.open(shadowOf(main).getNextStartedActivity());
    }
}
