/*
 * Registers a new number through RegistActivity, opened from LoginActivity, against the server
 * rule. It covers the send-code countdown, a password mismatch, a wrong code and finally the right
 * code, then a login with the new account. submit types the form and waits out any request, so
 * each step checks the toast or dialog it left.
 */
package com.syravan.thermometer.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.Accounts;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void newPhone() {
        LoggedIn.newPhone();
    }

    private RegistActivity regist;

    /** Types the code and passwords, clicks the button and waits while the progress dialog shows. */
    private void submit(String code, String password, String confirm) throws Exception {
        Thread.sleep(1000); // the button takes one click a second
        ((TextView) regist.findViewById(R.id.code_et)).setText(code);
        ((TextView) regist.findViewById(R.id.pwd_et)).setText(password);
        ((TextView) regist.findViewById(R.id.confirm_pwd_et)).setText(confirm);
        regist.findViewById(R.id.next_tv).performClick();
        // The dialog is read after the click; when the form is refused before any request, it may
        // be null or not showing, and the wait ends at once.
        Dialog progress = regist.progressDialog;
        LoggedIn.waitFor(() -> progress == null || !progress.isShowing());
    }

    @Test
    public void registeredPhoneLogsIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.registTv.performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        regist = Robolectric.buildActivity(RegistActivity.class, open).setup().get();
        ((TextView) regist.findViewById(R.id.login_name_et)).setText("13900000001");
        regist.sendCodeTv.performClick();
        // Running the queued main-thread work shows the countdown starting at 60s, and one second
        // of looper time takes it to 59s, so the countdown ticks on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("60s", regist.sendCodeTv.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59s", regist.sendCodeTv.getText().toString());
        // The typed number is registered with the +86 prefix, so the sent code is looked up under
        // that full number.
        String code = Accounts.lastCode(server.server, "+8613900000001");

        // Mismatched passwords are refused with a toast before any request.
        submit(code, "secret1", "secret2");
        assertEquals(regist.getString(R.string.pwd_not_equal), ShadowToast.getTextOfLatestToast());
        // This picks a six-digit code that differs from the one sent, so registration is refused
        // and the code_not dialog shows.
        submit(code.equals("000000") ? "000001" : "000000", "secret1", "secret1");
        assertEquals(regist.getString(R.string.code_not), LoggedIn.dialogMessage());
        submit(code, "secret1", "secret1");
        assertEquals(regist.getString(R.string.regist_success), LoggedIn.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(regist.isFinishing());

        // After registration a new LoginActivity is prefilled with the number. Logging in leads to
        // UserInfoActivity because no baby profile exists yet.
        login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13900000001", login.accountEdit.getText().toString());
        Intent next = LoginActivityTest.logIn(login, "13900000001", "secret1");
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
