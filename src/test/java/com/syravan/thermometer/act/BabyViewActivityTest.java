/*
 * Checks logout from the baby centre. A user with a birth date and an access token is saved to
 * UserDatabase and made current through CommonPrefs before MainActivity is set up. The fourth
 * tab's user row then starts BabyViewActivity. Its logout, once the dialog confirms it, must clear
 * the user, stop both services, start the login screen and finish both activities.
 */
package com.syravan.thermometer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermApplication;
import com.syravan.thermometer.act.user.LoginActivity;
import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.service.CloudService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.database.UserDatabase;
import cn.galridor.model.User;
import standin.device.DeviceRule;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BabyViewActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    @Test
    public void logoutFromTheBabyCentreLeadsToLogin() {
        ThermApplication app = (ThermApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId("9");
        user.setYear("2023");
        user.setMonth("5");
        user.setDay("9");
        user.setAccessToken("t");
        UserDatabase.getInstance(app).saveUser(user);
        // The user is saved and its id is stored as current before MainActivity is built, so the
        // main screen starts with that user in place.
        CommonPrefs.saveCurrentUserId(app, "9");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the Settings tab, as its tab does
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Runs pending main-looper tasks so the tab switch has finished before the user row is
        // clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.user_rl).performClick();
        BabyViewActivity centre = Robolectric.buildActivity(BabyViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        centre.findViewById(R.id.logout_tv).performClick();
        // Logout asks for confirmation; tv_ok on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // After logout the current user has a null id, and the stored current id is the empty
        // string, not null.
        assertNull(app.getCurrentUser().getId());
        assertEquals("", CommonPrefs.getCurrentUserId(app));
        Set<String> stopped = new HashSet<>();
        // Drains every stopped-service intent the application recorded, since the order of the two
        // stops is not checked.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(stop.getComponent().getClassName());
        }
        assertTrue(stopped.contains(BLEService.class.getName()) && stopped.contains(CloudService.class.getName()));
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // Both screens must be finishing, so that neither signed-in activity is left behind the
        // login screen.
        assertTrue(centre.isFinishing() && main.isFinishing());
    }
}
