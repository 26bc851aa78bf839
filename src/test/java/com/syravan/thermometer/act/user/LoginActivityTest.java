/*
 * Tests logging in through LoginActivity against the server rule and supplies helpers that the
 * other user tests reuse. register and registerWithBaby create accounts through UserApi, logIn
 * drives the screen and returns the intent it started, and shownDialogs counts open dialogs. A
 * phone login for an account without a baby profile goes on to UserInfoActivity and stores the
 * user. A user-name login for an account with a profile goes to MainActivity and starts
 * CloudService. Both tests then check what a fresh LoginActivity remembers.
 */
package com.syravan.thermometer.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermApplication;
import com.syravan.thermometer.act.MainActivity;
import com.syravan.thermometer.act.SplashActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.service.CloudService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.database.UserDatabase;
import cn.galridor.common.user.UserApi;
import standin.server.Accounts;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * PHONE is what is typed in phone mode; MOBILE, with the +86 prefix, is the full number that
     * the server and the local database hold and that user-name mode expects.
     */
    public static final String PHONE = "13800000007", MOBILE = "+86" + PHONE;

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void newPhone() {
        LoggedIn.newPhone();
    }

    /** Registers MOBILE with the password through the app's own client, as the register screen does. */
    public static UserApi register(ServerRule server, String mobile, String password) {
        UserApi api = new UserApi();
        api.sendSmsVerifyCode(mobile, "", "1");
        // The server keeps the last code it sent for each number, so reading it back gives the
        // code a user would type from the SMS.
        api.registerByMobile(mobile, password, Accounts.lastCode(server.server, mobile));
        return api;
    }

    /** Registers MOBILE with a baby, Mia, born 2023-5-9, as a finished first profile leaves it. */
    public static UserApi registerWithBaby(ServerRule server) throws Exception {
        UserApi api = register(server, MOBILE, "secret1");
        // The login answer gives the userID; the first entry of that user's subuser list is the
        // profile whose details are then filled in.
        String id = new JSONObject(api.login("1", MOBILE, "secret1", "")).getJSONObject("data").getString("userID");
        String baby = new JSONObject(api.getSubuser(id, "")).getJSONObject("data").getJSONArray("subuser")
                .getJSONObject(0).getString("subuserID");
        api.editSubuserInfo(id, baby, "", "Mia", "1", "2023", "5", "9", "", "");
        return api;
    }

    /** Types, clicks the login button and waits for the answer. */
    public static Intent logIn(LoginActivity login, String account, String password) throws Exception {
        ((TextView) login.findViewById(R.id.login_name_et)).setText(account);
        ((TextView) login.findViewById(R.id.login_pwd_et)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        // The dialog showing at the click is taken as the progress dialog. The wait ends when an
        // activity starts or when a different dialog, such as an error, becomes the latest, so a
        // refused login returns null instead of waiting for a screen.
        Dialog progress = ShadowDialog.getLatestDialog();
        LoggedIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != progress);
        return shadowOf(login).getNextStartedActivity();
    }

    static int shownDialogs() {
        int shown = 0;
        // getShownDialogs also keeps dialogs that have since been dismissed, so only those still
        // showing are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.isShowing() ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void phoneLoginStoresAndRemembersTheUser() throws Exception {
        register(server, MOBILE, "secret1");
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash screen moves on after a delay; idling two seconds of main-looper time lets it
        // start LoginActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        Intent next = logIn(login, PHONE, "secret1");

        // The account has no baby profile yet, so the login leads to UserInfoActivity, and no
        // dialog may be left open over it.
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, shownDialogs());
        ThermApplication app = (ThermApplication) RuntimeEnvironment.getApplication();
        String id = app.getCurrentUser().getId();
        assertEquals(id, CommonPrefs.getCurrentUserId(app));
        assertEquals(MOBILE, UserDatabase.getInstance(app).queryUser(id).getPhone());
        // A first login also creates alarm clocks for the user in the app database.
        assertFalse(DatabaseHelper.getInstance(app).getAlarmClocks(id).isEmpty());
        // A new LoginActivity fills both fields from what the successful login saved.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(PHONE, again.accountEdit.getText().toString());
        assertEquals("secret1", again.pwdEdit.getText().toString());
    }

    @Test
    public void userNameLoginRefusesAWrongPasswordThenGoesToMain() throws Exception {
        registerWithBaby(server);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The switch puts the screen in user-name mode, where the full MOBILE number is the
        // account.
        login.switchTv.performClick();

        assertEquals(null, logIn(login, MOBILE, "secret2"));
        assertEquals(1, shownDialogs());
        assertEquals(login.getString(R.string.account_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());

        Thread.sleep(1000); // the button takes one click a second
        Intent next = logIn(login, MOBILE, "secret1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login starts CloudService and loads the baby profile into the current user.
        // A new LoginActivity then reports loginType 2, the user-name mode used last.
        assertEquals(CloudService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("2023", ((ThermApplication) RuntimeEnvironment.getApplication()).getCurrentUser().getYear());
        assertEquals("2", Robolectric.setupActivity(LoginActivity.class).loginType);
        assertTrue(login.isFinishing());
    }
}
