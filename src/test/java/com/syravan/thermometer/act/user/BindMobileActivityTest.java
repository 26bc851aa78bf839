/*
 * Walks BindMobileActivity through four steps: picking a country from CountryPageActivity, the
 * toasts for a missing phone or code, the send-code countdown, and the network check before
 * binding. The picker is built from the intent the country row started, and its result is handed
 * back by hand, because Robolectric does not pass results between activities itself.
 */
package com.syravan.thermometer.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galridor.country.CountryPageActivity;
import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    @Test
    public void countryPhoneAndCode() throws Exception {
        BindMobileActivity bind = Robolectric.setupActivity(BindMobileActivity.class);
        TextView country = (TextView) bind.findViewById(R.id.country_tv);
        TextView send = (TextView) bind.findViewById(R.id.send_code_tv);
        TextView ok = (TextView) bind.findViewById(R.id.ok_btn);

        country.performClick();
        ShadowActivity.IntentForResult request = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(CountryPageActivity.class.getName(), request.intent.getComponent().getClassName());
        CountryPageActivity picker = Robolectric.buildActivity(CountryPageActivity.class, request.intent).setup().get();
        // The picker's list is the first child of its content view; clicking position 4 sets the
        // picker's result, and that result code and intent are passed to receiveResult.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 4, 4); // Japan +81
        shadowOf(bind).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The label joins the name and the code with two spaces, and countryCode keeps the
        // plus-prefixed code for the number sent later.
        assertEquals("Japan  +81", country.getText().toString());
        assertEquals("+81", ReflectionHelpers.getField(bind, "countryCode"));

        // With both fields empty, each button answers with its own toast and goes no further.
        send.performClick();
        assertEquals(bind.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        ok.performClick();
        assertEquals(bind.getString(R.string.input_phone_code), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.login_name_et)).setText("9012345678");
        send.performClick();
        assertFalse(send.isEnabled());
        LoggedIn.waitFor(() -> send.getText().toString().equals("60" + bind.getString(R.string.s)));
        // Shortening the countdown field lets the wait end after one more tick instead of a full
        // minute; the button then reads get_code and is enabled again.
        ReflectionHelpers.setField(bind, "countdownSeconds", 1); // the rest of the minute
        LoggedIn.waitFor(() -> send.getText().toString().equals(bind.getString(R.string.get_code)));
        assertTrue(send.isEnabled());

        ((EditText) bind.findViewById(R.id.code_et)).setText("123456");
        // With no active network, the OK click stops at the no_net_str toast.
        shadowOf((ConnectivityManager) bind.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ok.performClick();
        assertEquals(bind.getString(R.string.no_net_str), ShadowToast.getTextOfLatestToast());
    }
}
