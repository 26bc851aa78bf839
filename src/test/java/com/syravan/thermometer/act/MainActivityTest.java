/*
 * Tests the main screen: tab titles and icons, a guide overlay shown only until it is dismissed,
 * the exit by double back press, and the start-up work. At start-up the screen asks for location,
 * uploads the phone's make and model, and uploads one location fix. PhoneGeocoder is installed as
 * a shadow for every test here, so every reverse lookup gives one fixed address, which the
 * uploaded form and the stored user are compared against. waitFor watches the server's last form
 * for a path. logInToMain is shared with BabyInfoActivityTest to obtain a logged-in intent.
 */
package com.syravan.thermometer.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.act.user.LoginActivity;
import com.syravan.thermometer.act.user.LoginActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.database.UserDatabase;
import standin.device.DeviceRule;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PhoneGeocoder.class)
public class MainActivityTest {

    /** The phone's geocoder, which finds this address for any place. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Ignores the coordinates and the max count and always returns one UK-locale address, so
         * the expected form values stay fixed whatever fix is simulated.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "1 Harbour Road, The Rocks, Sydney");
            address.setAdminArea("NSW");
            address.setLocality("Sydney");
            address.setSubLocality("The Rocks");
            address.setThoroughfare("Harbour Road");
            address.setSubThoroughfare("1");
            return Collections.singletonList(address);
        }
    }

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    /**
     * Reads the resource id that the tab icon's drawable was created from, so selected and normal
     * icons are told apart without comparing bitmaps.
     */
    private static int icon(View tab) {
        return shadowOf(((ImageView) tab.findViewById(R.id.ivImg)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns once the server has received a form at the path; lastForm is null until then.
     */
    private void waitFor(final String path) throws Exception {
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server.lastForm(path) != null;
            }
        });
    }

    /**
     * A complete back press needs both a down and an up event.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theTabsSwitchTheGuideShowsOnceAndBackTwiceExits() throws Exception {
        MainActivity main = device.signedIn();
        // On first start the guide overlay is visible and a click hides it; the final check shows
        // that it stays hidden on the next start.
        View guide = main.findViewById(R.id.iv_bg);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        TabWidget tabs = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        int[] titles = {R.string.home, R.string.expand, R.string.data, R.string.setting};
        int[] normal = {R.drawable.home, R.drawable.helper, R.drawable.data, R.drawable.setting};
        int[] selected = {R.drawable.home_f, R.drawable.helper_f, R.drawable.data_f, R.drawable.setting_f};
        // Tabs are clicked from last to first, so every tab, including the first one, which starts
        // out selected, is entered by a click.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildTabViewAt(i).performClick();
            device.pass(100);
            // The first tab shows the app name as its title instead of its tab label.
            assertEquals(main.getString(i == 0 ? R.string.temp_app_name : titles[i]),
                    ((TextView) main.findViewById(R.id.title)).getText().toString());
            for (int j = 0; j < 4; j++) {
                View tab = tabs.getChildTabViewAt(j);
                assertEquals(main.getString(titles[j]), ((TextView) tab.findViewById(R.id.tvTab)).getText().toString());
                // Only the selected tab shows its _f icon; the other three must show their normal
                // icon.
                assertEquals(j == i ? selected[j] : normal[j], icon(tab));
            }
        }

        // The first back press only shows the exit tip. After the 2100 ms sleep the next press
        // again does not finish, and the press right after it does.
        back(main);
        assertEquals(main.getString(R.string.exittip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());

        // A fresh MainActivity built without an intent must keep the guide hidden, so the
        // dismissal outlives the finished activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.iv_bg).getVisibility());
    }

    /** A registered account whose baby is Mia, born 2023-5-9, logs in: the intent that opens the main screen. */
    static Intent logInToMain(ServerRule server) throws Exception {
        // Registers an account with a baby on the server, then logs in on a new LoginActivity with
        // the test phone and password. The returned intent is reused to start MainActivity.
        LoginActivityTest.registerWithBaby(server);
        return LoginActivityTest.logIn(Robolectric.setupActivity(LoginActivity.class), LoginActivityTest.PHONE, "secret1");
    }

    @Test
    public void atStartTheLocationIsAskedForAndThePhoneAndOneFixAreUploaded() throws Exception {
        Intent open = logInToMain(server);
        String id = BaseApplication.getInstance().getCurrentUser().getId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // After start-up, the location permission tip is expected as the latest dialog, its
        // message built with MessageFormat from permission_tip and per_location.
        device.pass(500);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(MessageFormat.format(main.getString(R.string.permission_tip), main.getString(R.string.per_location)),
                ((TextView) tip.findViewById(R.id.tv_msg)).getText().toString());
        tip.findViewById(R.id.tv_ok).performClick();
        // OK on the tip requests coarse location and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The phone's description is uploaded before any permission is granted. mobileModel holds
        // the manufacturer and model, and mobileSystem holds "Android " plus the release.
        waitFor("user/set_device_info");
        Map<String, String> phone = server.server.lastForm("user/set_device_info");
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE,
                phone.get("mobileModel") + ", " + phone.get("mobileSystem"));

        // allowed; on a phone the location is asked for again at the next start
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Two quick back presses finish the first main screen; a second one is then built from the
        // same intent with the permission already granted.
        back(main);
        back(main);
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(151.25);
        fix.setLatitude(-33.5);
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // A single simulated GPS fix is enough to trigger the upload of its longitude, latitude
        // and the geocoded address parts.
        shadowOf(location).simulateLocation(fix);
        waitFor("user/set_device_location_info");
        // The assertions below also read the stored and current user, so waiting for the form
        // alone is not enough; the test also waits for the current user's address to change.
        LoggedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1 Harbour Road, The Rocks, Sydney".equals(BaseApplication.getInstance().getCurrentUser().getAddress()); // the server's answer is in
            }
        });
        Map<String, String> place = server.server.lastForm("user/set_device_location_info");
        // Worked mapping from PhoneGeocoder: province comes from the admin area, city from the
        // locality, district from the sub-locality, and addressDetail from the thoroughfare
        // followed by the sub-thoroughfare.
        assertEquals("151.25 -33.5 1 Harbour Road, The Rocks, Sydney NSW Sydney The Rocks Harbour Road 1",
                place.get("longitude") + " " + place.get("latitude") + " " + place.get("address") + " "
                        + place.get("province") + " " + place.get("city") + " " + place.get("district") + " "
                        + place.get("addressDetail"));
        assertEquals("1 Harbour Road, The Rocks, Sydney", UserDatabase.getInstance(main).queryUser(id).getAddress());
        assertEquals("1 Harbour Road, The Rocks, Sydney", BaseApplication.getInstance().getCurrentUser().getAddress());
        // No location listener remains after the single fix has been handled.
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }
}
