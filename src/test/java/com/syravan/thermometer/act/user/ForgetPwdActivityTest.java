/*
 * Runs the forgotten-password flow against the server rule. An account is registered under a
 * Japanese number, and the reset screen is opened from LoginActivity. Japan is picked even though
 * another country code is saved in preferences, and the SMS code the server sent is typed back
 * with a new password. The server is then asked directly to log in with both passwords, so the
 * test proves the reset changed the stored account and not just the screen.
 */
package com.syravan.thermometer.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.galridor.country.CountryPageActivity;
import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.user.UserApi;
import standin.server.Accounts;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void newPhone() {
        LoggedIn.newPhone();
    }

    /** The picked country (over one saved before) reaches the code and the reset; then only the new password logs in. */
    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        String mobile = "+81" + "9012345678";
        UserApi api = LoginActivityTest.register(server, mobile, "secret1");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Saving +86 first means a reset that used the saved code instead of the picked one would
        // send the code under another number, which would not match mobile when lastCode reads it.
        CommonPrefs.putString(login, "CURRENT_COUNTRY_ID", "+86");
        login.forgetPwdTv.performClick();
        ActivityController<ForgetPwdActivity> screen = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        ForgetPwdActivity forget = screen.get();

        forget.countryView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(forget).getNextStartedActivityForResult();
        assertEquals(CountryPageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The screen is paused around receiveResult so the result arrives between pause and
        // resume, the order a device follows when returning from the picker.
        screen.pause();
        // The result gives the country as a name and a code without the plus sign, so the screen
        // must add the plus itself to reach the +81 number the server knows.
        shadowOf(forget).receiveResult(pick.intent, 1, new android.content.Intent()
                .putExtra("country", new String[]{"Japan", "81"}));
        screen.resume();
        forget.phoneEdit.setText("9012345678");
        forget.sendCodeView.performClick();
        // Runs the main-thread work queued by the send click, so the code request has gone out
        // before lastCode reads it.
        ShadowLooper.idleMainLooper();
        forget.codeEdit.setText(Accounts.lastCode(server.server, mobile));
        forget.pwdEdit.setText("newpass");
        forget.confirmPwdEdit.setText("newpass");
        forget.nextView.performClick();
        // The wait ends when the loading dialog is dismissed; the latest dialog is then the
        // success message, and its OK button finishes the screen.
        LoggedIn.waitFor(() -> !forget.loadingDialog.isShowing());
        assertEquals(forget.getString(R.string.pwd_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(forget.isFinishing());

        assertEquals("1", new JSONObject(api.login("1", mobile, "newpass", "")).getString("status"));
        assertNotEquals("1", new JSONObject(api.login("1", mobile, "secret1", "")).getString("status"));
    }
}
