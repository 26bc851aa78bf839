/*
 * Checks that UserManager's profile steps always call back, with a -1 status and the server's
 * message when the server refuses, and with "ERROR" when the request fails. The tests run against
 * the server that ServerRule starts.
 */
package cn.galridor.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syravan.thermometer.LoggedIn;

import org.junit.Before;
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

    /**
     * Each answer is status and message joined with nothing between them, so a refusal reads "-1no
     * such user".
     */
    private final List<String> answers = new ArrayList<>();
    private final UserManager.ResultCallback callback = new UserManager.ResultCallback() {
        @Override
        public void onResult(String status, Object msg) {
            answers.add(status + msg);
        }
    };

    @Before
    public void unknownUser() {
        // Before each test, the current user gets id "404" and token "t", which the server answers
        // with "no such user".
        UserManager.currentUser = new User();
        UserManager.currentUser.setId("404");
        UserManager.currentUser.setAccessToken("t");
    }

    /** A refused step inside the login chain still answers, so the login screen closes its progress dialog. */
    @Test
    public void refusedChainStepsAnswer() throws Exception {
        UserManager.getInstance().fetchSubUserId(callback);
        UserManager.getInstance().loadProfile(callback);
        // The answers arrive after the requests return, so the test lets the main looper run until
        // both are in.
        LoggedIn.waitFor(() -> answers.size() == 2);
        assertEquals(Arrays.asList("-1no such user", "-1no such user"), answers);
    }

    /** A request the server fails brings no reply, and the profile step of the login chain answers "ERROR". */
    @Test
    public void failedRequestAnswersError() throws Exception {
        // Pointing the base URL at a path under "gone/" makes the server fail the request, so
        // getUserInfo returns null and the profile step answers "ERROR".
        UserApi.httpsBaseUrl = server.server.url() + "gone/";
        assertNull(new UserApi().getUserInfo("404", "t"));
        UserManager.getInstance().loadProfile(callback);
        LoggedIn.waitFor(() -> answers.size() == 1);
        assertEquals("ERROR", answers.get(0));
    }
}
