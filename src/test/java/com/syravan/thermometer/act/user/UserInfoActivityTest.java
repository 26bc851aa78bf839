/*
 * Fills in the first baby profile after a fresh registration and login, then checks that
 * MainActivity opens and that the profile reached both the local user database and the server. The
 * screen is built from the intent the login started, so it receives whatever LoginActivity passed
 * on.
 */
package com.syravan.thermometer.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermApplication;
import com.syravan.thermometer.act.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.galridor.common.database.UserDatabase;
import cn.galridor.common.user.UserApi;
import cn.galridor.model.User;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void newPhone() {
        LoggedIn.newPhone();
    }

    @Test
    public void firstProfileIsSavedAndMainOpens() throws Exception {
        UserApi api = LoginActivityTest.register(server, LoginActivityTest.MOBILE, "secret1");
        Intent open = LoginActivityTest.logIn(Robolectric.setupActivity(LoginActivity.class),
                LoginActivityTest.PHONE, "secret1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();

        ((TextView) info.findViewById(R.id.baby_name_et)).setText("Mia");
        info.findViewById(R.id.birth_et).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2023, 4, 9);
        picker.findViewById(R.id.ok_tv).performClick();
        assertEquals("2023-5-9", ((TextView) info.findViewById(R.id.birth_et)).getText().toString());
        ((RadioButton) info.findViewById(R.id.radioButton2)).setChecked(true);
        info.findViewById(R.id.next_tv).performClick();
        // The save is awaited by watching for the next started activity, since success ends in
        // MainActivity rather than a dialog.
        LoggedIn.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        // The user the application holds supplies the ids used to read the profile back from the
        // database and from the server; both must give the same five values in the same order.
        User user = ((ThermApplication) RuntimeEnvironment.getApplication()).getCurrentUser();
        User stored = UserDatabase.getInstance(info).queryUser(user.getId());
        assertEquals("Mia 1 2023 5 9", stored.getNickName() + " " + stored.getSex() + " " + stored.getYear()
                + " " + stored.getMonth() + " " + stored.getDay());
        JSONObject onServer = new JSONObject(api.getSubuserInfo(user.getId(), "", user.getSubUserID()))
                .getJSONObject("data");
        assertEquals("Mia 1 2023 5 9", onServer.getString("nickname") + " " + onServer.getString("sex") + " "
                + onServer.getString("year") + " " + onServer.getString("month") + " " + onServer.getString("day"));
    }
}
