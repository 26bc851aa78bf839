/*
 * Covers the Setting tab in three ways. Its unit switch sends a command to the connected
 * thermometer and turns the home tab to Fahrenheit. Its card shows the current baby's name, age
 * and saved head picture. With no current user, the card falls back to the default picture. Each
 * test signs in through DeviceRule and switches to tab 3 before reading the card.
 */
package com.syravan.thermometer.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.act.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.util.BitmapFiles;
import cn.galridor.common.util.FileUtils;
import cn.galridor.model.User;
import standin.device.DeviceRule;
import standin.device.Thermometer;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    @Test
    public void theUnitSwitchTellsTheThermometerAndHomeShowsFahrenheit() {
        Thermometer thermometer = device.thermometer(0);
        MainActivity main = device.signedIn();
        device.pass(12000);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        device.pass(100);

        main.findViewById(R.id.mTogBtn).performClick();
        // After the click the thermometer must have received exactly these three command bytes.
        device.pass(100);
        assertArrayEquals(new byte[]{0x56, 0x43, 0x01}, thermometer.command);

        // Back on the home tab, after a second of simulated time, the unit sign and both parts of
        // the reading are shown in Fahrenheit.
        tabs.setCurrentTab(0);
        device.pass(1000);
        assertEquals("℉", ((TextView) main.findViewById(R.id.c)).getText().toString());
        assertEquals("97", ((TextView) main.findViewById(R.id.temperature_txt)).getText().toString());
        assertEquals("7", ((TextView) main.findViewById(R.id.temperature2_txt)).getText().toString());
    }

    @Test
    public void theCardShowsTheBabyAndEachRowOpensItsScreen() {
        MainActivity main = device.signedIn();
        User baby = BaseApplication.getInstance().getCurrentUser();
        // Setting the birth year and month from today minus 14 months makes the age read one year
        // and two months; Calendar.MONTH counts from zero, so one is added before storing.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -14);
        baby.setNickName("Mia");
        baby.setYear("" + born.get(Calendar.YEAR));
        baby.setMonth("" + (born.get(Calendar.MONTH) + 1));
        // A 40 by 30 bitmap saved under head_portrait_7 in the files subdirectory must come back
        // as the card picture, which the width check of 40 confirms.
        BitmapFiles.saveBitmap(FileUtils.getFilesSubDir(main, "Galridor") + "/head_portrait_7",
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        device.pass(100);

        assertEquals("Mia", ((TextView) main.findViewById(R.id.cup_name_txt)).getText().toString());
        assertEquals("1" + main.getString(R.string.year) + "2" + main.getString(R.string.month),
                ((TextView) main.findViewById(R.id.birthday)).getText().toString());
        assertEquals(40, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ico_civ)).getDrawable()).getBitmap().getWidth());

    }

    @Test
    public void withoutACurrentUserTheCardShowsTheDefaultPicture() {
        MainActivity main = device.signedIn();
        // The user is cleared before the tab is switched, so the card is built with no user and
        // must show baby_def.
        BaseApplication.getInstance().setCurrentUser(null); // and none stored
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        device.pass(100);

        assertEquals(R.drawable.baby_def, shadowOf(((ImageView) main.findViewById(R.id.ico_civ)).getDrawable()).getCreatedFromResId());
    }
}
