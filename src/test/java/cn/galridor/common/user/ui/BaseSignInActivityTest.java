/*
 * Drives the sign-in web screen without loading a page. signedIn() registers and logs in a mobile
 * user against the server ServerRule starts and makes that user current. The activity then asks
 * the server for its sign-in data, and the test watches the JavaScript it evaluates in its
 * WebView: the signed-day count and the calendar of signed dates. The test plays the page's side
 * by calling onPageFinished and the "android" bridge methods itself. showing() checks which
 * message dialogs are up, so the tests can require the success dialog and the absence of the
 * waiting spinner once both loaded flags are true.
 */
package cn.galridor.common.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.R;
import cn.galridor.common.user.UserApi;
import cn.galridor.model.User;
import standin.server.Accounts;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BaseSignInActivityTest {

    /**
     * The URL the activity must load. pageFinished also reports it back to the WebViewClient.
     */
    private static final String PAGE = "https://api.app.example/Documents/Common/Web/SignIn/index.html";

    @Rule
    public ServerRule server = new ServerRule();

    /** The WebView loads nothing here (no run reaches the internet): the test plays the page through its bridge. */
    @Test
    public void signsInAndShowsTheCountAndRecordsOnThePage() throws Exception {
        signedIn("+8613800000001");
        BaseSignInActivity signIn = Robolectric.setupActivity(BaseSignInActivity.class);
        // The WebView is the first child of the webVeiw_wrap container.
        WebView web = (WebView) ((ViewGroup) signIn.findViewById(R.id.webVeiw_wrap)).getChildAt(0);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // Signing in records today's date, so the expected calendar entry is today in the same
        // yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Waits for both the calendar call with only today and the loaded flag, because the
        // success dialog is only checked after both.
        LoggedIn.waitFor(() -> ("javascript:update_signed_calendar([\"" + today + "\"])").equals(shadowOf(web).getLastEvaluatedJavascript())
                && signIn.signInInfoLoaded);
        assertEquals(true, showing(signIn.getString(R.string.sign_in_success)));
        assertEquals(false, showing(signIn.getString(R.string.watting)));

        pageFinished(web);
        ShadowLooper.idleMainLooper();
        // After the page reports it has loaded, the activity sends the signed-day count, 1 after
        // the single sign-in.
        assertEquals("javascript:update_sign_day(1)", shadowOf(web).getLastEvaluatedJavascript());

        BaseSignInActivity.SignInJsBridge page = (BaseSignInActivity.SignInJsBridge) shadowOf(web).getJavascriptInterface("android");
        // A month with no sign-ins, so the page is sent an empty array.
        page.getActiveData("2000-2");
        LoggedIn.waitFor(() -> "javascript:update_signed_calendar([])".equals(shadowOf(web).getLastEvaluatedJavascript()));

        // Opened again the same day: already signed in, so no failure shows; the count and the
        // month the page asks for come, and the spinner goes.
        signIn.finish();
        BaseSignInActivity again = Robolectric.setupActivity(BaseSignInActivity.class);
        WebView web2 = (WebView) ((ViewGroup) again.findViewById(R.id.webVeiw_wrap)).getChildAt(0);
        pageFinished(web2);
        // The count still arrives on a second opening, even though signing in again does not add a
        // day.
        LoggedIn.waitFor(() -> "javascript:update_sign_day(1)".equals(shadowOf(web2).getLastEvaluatedJavascript()));
        ((BaseSignInActivity.SignInJsBridge) shadowOf(web2).getJavascriptInterface("android")).getActiveData(today.substring(0, 7));
        LoggedIn.waitFor(() -> ("javascript:update_signed_calendar([\"" + today + "\"])").equals(shadowOf(web2).getLastEvaluatedJavascript()));
        assertEquals(false, showing(again.getString(R.string.sign_in_fail)));
        assertEquals(false, showing(again.getString(R.string.watting)));
    }

    /** The page asks for its details while the first spinner shows: once the answers are in, no spinner stays. */
    @Test
    public void detailRequestWhileLoadingLeavesNoSpinner() throws Exception {
        signedIn("+8613800000001");
        // Only create() runs, so the detail request comes while the first loading spinner is still
        // up.
        BaseSignInActivity signIn = Robolectric.buildActivity(BaseSignInActivity.class).create().get();
        WebView web = (WebView) ((ViewGroup) signIn.findViewById(R.id.webVeiw_wrap)).getChildAt(0);
        ((BaseSignInActivity.SignInJsBridge) shadowOf(web).getJavascriptInterface("android")).getDetailData();
        LoggedIn.waitFor(() -> signIn.signInInfoLoaded && signIn.signInRecordLoaded);
        assertEquals(false, showing(signIn.getString(R.string.watting)));
    }

    /** Left before the server answers: the answers reach a closed screen without a crash or a dialog. */
    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        signedIn("+8613800000001");
        ActivityController<BaseSignInActivity> screen = Robolectric.buildActivity(BaseSignInActivity.class).create();
        screen.get().finish();
        // The screen is finished and destroyed before any answer comes back. The loaded flags are
        // still set afterwards, so the test can wait for the answers to arrive.
        BaseSignInActivity signIn = screen.destroy().get();
        LoggedIn.waitFor(() -> signIn.signInInfoLoaded && signIn.signInRecordLoaded);
        // Runs any callbacks the answers posted, so the check below sees whatever they would have
        // shown.
        ShadowLooper.idleMainLooper();
        assertEquals(false, showing(signIn.getString(R.string.sign_in_success)));
    }

    private void signedIn(String mobile) throws Exception {
        UserApi api = new UserApi();
        // The server issues a code for this mobile, and Accounts.lastCode reads it back so
        // registration can use it.
        api.sendSmsVerifyCode(mobile, "", "1");
        api.registerByMobile(mobile, "secret1", Accounts.lastCode(server.server, mobile));
        // login returns a JSON string whose data object holds userID and accessToken, which become
        // the current user.
        JSONObject data = new JSONObject(api.login("1", mobile, "secret1", "")).getJSONObject("data");
        User user = new User();
        user.setId(data.getString("userID"));
        user.setAccessToken(data.getString("accessToken"));
        BaseApplication.getInstance().setCurrentUser(user);
    }

    /** The WebView's part: the page has loaded. */
    private static void pageFinished(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
    }

    private static boolean showing(String message) {
        // Every dialog shown so far is searched, not just the latest, because the spinner and a
        // result dialog can both have been shown. Dismissed dialogs stay in the list, hence the
        // isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without a tv_msg view give null and are skipped.
            TextView text = (TextView) dialog.findViewById(R.id.tv_msg);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
