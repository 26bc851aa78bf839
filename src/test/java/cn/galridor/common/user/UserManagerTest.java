package cn.galridor.common.user;

import static org.junit.Assert.assertEquals;

import com.syravan.thermometer.LoggedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galridor.model.User;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** A refused step inside the login chain still answers, so the login screen closes its progress dialog. */
    @Test
    public void refusedChainStepsAnswer() throws Exception {
        UserManager.currentUser = new User();
        UserManager.currentUser.setId("404");
        UserManager.currentUser.setAccessToken("t");
        final List<String> answers = new ArrayList<>();
        UserManager.ResultCallback callback = new UserManager.ResultCallback() {
            @Override
            public void onResult(String status, Object msg) {
                answers.add(status);
            }
        };
        UserManager.getInstance().fetchSubUserId(callback);
        UserManager.getInstance().loadProfile(callback);
        LoggedIn.waitFor(() -> answers.size() == 2);
        assertEquals(Arrays.asList("-1", "-1"), answers);
    }
}
