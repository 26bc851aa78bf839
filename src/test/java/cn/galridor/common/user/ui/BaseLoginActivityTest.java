/*
 * Robolectric tests of the login screen. The first test covers its two modes: phone login shows
 * the region row and a phone hint, and the switch changes to account-name login. The second test
 * covers the country picker: the screen starts CountryPageActivity for a result, the test runs the
 * picker, clicks a row and feeds the returned intent back. A newly created login screen must then
 * show the same country, so the choice is stored and not just held on the activity.
 */
package cn.galridor.common.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galridor.country.CountryPageActivity;
import com.syravan.thermometer.LoggedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.galridor.common.R;

@RunWith(RobolectricTestRunner.class)
public class BaseLoginActivityTest {

    @Before
    public void newPhone() {
        // Resets the app's static stores, so a country saved by one test cannot show up in the
        // next.
        LoggedIn.newPhone();
    }

    @Test
    public void emptyFieldShowsToastAndSwitchChangesMode() {
        BaseLoginActivity login = Robolectric.setupActivity(BaseLoginActivity.class);
        assertEquals(View.VISIBLE, login.regionLayout.getVisibility());
        assertEquals(login.getString(R.string.phone), login.accountEdit.getHint().toString());

        // Clicking login with both fields empty must show the input_name_pwd toast instead of
        // sending a request.
        login.loginTv.performClick();
        assertEquals(login.getString(R.string.input_name_pwd), ShadowToast.getTextOfLatestToast());

        // Switching to account login sets loginType to "2", hides the region row and changes the
        // hint.
        login.switchTv.performClick();
        assertEquals("2", login.loginType);
        assertEquals(View.GONE, login.regionLayout.getVisibility());
        assertEquals(login.getString(R.string.account_name), login.accountEdit.getHint().toString());
    }

    @Test
    public void countryPickedIsShownAndKept() {
        BaseLoginActivity login = Robolectric.setupActivity(BaseLoginActivity.class);
        login.countryTv.performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CountryPageActivity.class.getName(), request.intent.getComponent().getClassName());

        // The picker is built from the same intent the login screen started, so it sees whatever
        // extras the request carried.
        CountryPageActivity picker = Robolectric.buildActivity(CountryPageActivity.class, request.intent).setup().get();
        // The picker's list is the only child of the content view, so it is reached as child 0.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 4, 4); // Japan +81
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker must finish with result code 1 and a result intent. Both are handed back to
        // the login screen below.
        assertEquals(1, shadowOf(picker).getResultCode());

        shadowOf(login).receiveResult(request.intent, 1, result);
        assertEquals("+81", login.countryCode);
        assertTrue(login.countryTv.getText().toString().contains("Japan"));

        // A second login screen opened after the pick must already show +81 and Japan, so the
        // chosen country is read from storage.
        BaseLoginActivity again = Robolectric.setupActivity(BaseLoginActivity.class);
        assertEquals("+81", again.countryCode);
        assertTrue(again.countryTv.getText().toString().contains("Japan"));
    }
}
