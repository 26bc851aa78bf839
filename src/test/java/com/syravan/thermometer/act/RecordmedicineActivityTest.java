/*
 * Opens the medicine record screen from the main screen's row, swaps the preselected drug for the
 * second one, picks a time and saves. After the services run and the save_ok dialog shows, it
 * checks the single drug record stored under "21".
 */
package com.syravan.thermometer.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.TakingDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RecordmedicineActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void recordsTheDrugAtThePickedTime() throws Exception {
        LoggedIn phone = new LoggedIn();
        Activity main = phone.start();
        main.findViewById(R.id.medicine_rl).performClick();
        Activity screen = phone.open(shadowOf(main).getNextStartedActivity());

        screen.findViewById(R.id.drug_one_rl).performClick(); // unticks the preselected drug
        screen.findViewById(R.id.drug_two_rl).performClick();
        // Hour 13 checks that the stored time keeps its 24-hour form when formatted with
        // hourMinuteFormat.
        phone.pickTime(screen, "13", "40");
        screen.findViewById(R.id.save_record_btn).performClick();
        phone.runServices();
        phone.waitForDialog(R.string.save_ok);

        List<TakingDetail> saved = DatabaseHelper.getInstance(screen).getDrugRecords("21");
        assertEquals(1, saved.size());
        // The stored name is the drug_two string, so the unticked first drug was not saved
        // alongside it.
        assertEquals(screen.getString(R.string.drug_two), saved.get(0).getDrugName());
        assertEquals("13:40", ThermUtils.formatTime(ThermUtils.hourMinuteFormat, saved.get(0).getTime()));
    }
}
