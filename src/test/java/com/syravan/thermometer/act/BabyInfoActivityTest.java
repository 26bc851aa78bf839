/*
 * Drives the baby-info screen end to end under Robolectric. A registered account is logged in to
 * the main screen, the fourth tab's user row opens the centre, and the account and baby-info
 * screens are opened from there. The helpers build on one another: open clicks a view and builds
 * the activity its intent names; avatarFrom taps the avatar and a choice on the sheet; crop
 * answers the crop request with a square bitmap; uploaded waits for the success toast and then
 * reads the avatar back. The single test shares one UserApi and the current user from
 * BaseApplication, so its steps must run in order: edit and save, three avatar changes each
 * compared with the one before, then a save that fails once the server is stopped.
 */
package com.syravan.thermometer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syravan.thermometer.LoggedIn;
import com.syravan.thermometer.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.user.UserApi;
import cn.galridor.model.User;
import standin.device.DeviceRule;
import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BabyInfoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public DeviceRule device = new DeviceRule();

    /**
     * One UserApi reads back what the screens sent, so the assertions check the server's copy and
     * not only the views.
     */
    private final UserApi api = new UserApi();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, takes the next intent the activity started, and builds, creates and resumes
     * the class named in its component. If the click started nothing, getNextStartedActivity
     * returns null and getComponent throws.
     */
    private static Activity open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Taps the avatar and the given choice of the sheet that opens. */
    private static void avatarFrom(Activity info, int choice) {
        info.findViewById(R.id.ico_civ).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** The crop screen returns a picture of the given width; waits for the upload. */
    private String crop(Activity info, Uri picture, int width) throws Exception {
        // The crop intent must carry the picture's URI as its data; joining action and data in one
        // string makes a mismatch show both.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP " + picture, crop.getAction() + " " + crop.getData());
        // Answers with a width-by-width bitmap in the "data" extra, so the width that avatarWidth
        // reads later tells which picture is shown: 150 for the camera photo, 140 for the album
        // pick.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)));
        return uploaded(info);
    }

    /**
     * Waits until the latest toast has the given string's text, then resets toasts so a later wait
     * for the same text cannot pass on this old toast.
     */
    private static void toast(final Activity info, final int toast) throws Exception {
        LoggedIn.waitFor(() -> info.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for the upload and returns the avatar the server then holds. */
    private String uploaded(Activity info) throws Exception {
        toast(info, R.string.upload_img_success);
        User user = BaseApplication.getInstance().getCurrentUser();
        // The avatar is read from data.avatar of the server's answer for the current user's
        // sub-user; each upload is expected to change it, and that is how the test tells the
        // uploads apart.
        return new JSONObject(api.getSubuserAvatar(user.getId(), "", user.getSubUserID())).getJSONObject("data").getString("avatar");
    }

    /**
     * Assumes the avatar view holds a BitmapDrawable; any other drawable type would throw
     * ClassCastException.
     */
    private static int avatarWidth(Activity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ico_civ)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theBabyIsEditedWithItsAvatarSavedOnTheServerAndShownOnTheTabs() throws Exception {
        Intent start = MainActivityTest.logInToMain(server);
        User user = BaseApplication.getInstance().getCurrentUser();
        // The location is set on the server before the main screen opens, so the account screen's
        // region field has a known value to compare.
        api.setDeviceLocationInfo(user.getId(), "", "151.25", "-33.5", "Harbour Road 1, Sydney", "NSW", "Sydney", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Lets device time pass after the main screen starts, before its tabs are switched.
        device.pass(500);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Index 3 is the fourth tab, whose layout holds the user row opened next.
        tabs.setCurrentTab(3);
        device.pass(100);
        Activity centre = open(main, R.id.user_rl);

        Activity account = open(centre, R.id.account_info);
        // The email field is expected to be empty, hence the two adjacent bars in the expected
        // string.
        assertEquals("+8613800000007||Harbour Road 1, Sydney", text(account, R.id.mobile_et) + "|"
                + text(account, R.id.email_et) + "|" + text(account, R.id.region_et));

        Activity info = open(centre, R.id.babay_info);
        assertEquals("Mia 2023-5-9", text(info, R.id.login_name_et) + " " + text(info, R.id.birth_et));
        // radioButton2 starts checked for the registered baby; the edit below switches to
        // radioButton1, which the server then reports as sex "0".
        assertTrue(((RadioButton) info.findViewById(R.id.radioButton2)).isChecked());
        ((TextView) info.findViewById(R.id.login_name_et)).setText("Noah");
        ((TextView) info.findViewById(R.id.height_et)).setText("80");
        ((TextView) info.findViewById(R.id.weight_et)).setText("11.5");
        ((RadioButton) info.findViewById(R.id.radioButton1)).setChecked(true);
        info.findViewById(R.id.birth_et).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 0, 15);
        picker.findViewById(R.id.ok_tv).performClick();
        // The right title-bar text saves. The success toast marks the upload as done before the
        // server is queried.
        info.findViewById(R.id.rightTextView).performClick();
        toast(info, R.string.upload_info_success);
        JSONObject baby = new JSONObject(api.getSubuserInfo(user.getId(), "", user.getSubUserID())).getJSONObject("data");
        assertEquals("Noah 0 2024 1 15 80 11.5", baby.getString("nickname") + " " + baby.getString("sex") + " "
                + baby.getString("year") + " " + baby.getString("month") + " " + baby.getString("day") + " "
                + baby.getString("height") + " " + baby.getString("weight"));

        // Camera path: the photograph choice opens a dialog whose OK leads to a permission
        // request. Granting the permission and replaying the result with 0 (PERMISSION_GRANTED)
        // lets the screen start the capture intent.
        avatarFrom(info, R.id.photograph);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A null result intent is enough here; the crop is then requested for the EXTRA_OUTPUT URI
        // that the capture intent carried.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        String photo = crop(info, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 150);

        // The default choice uploads without a crop. Its avatar must differ from the photo's, and
        // the view shows a 120-pixel bitmap, a width that neither crop produced.
        avatarFrom(info, R.id.go_default);
        String standard = uploaded(info);
        assertFalse(standard.equals(photo));
        assertEquals(120, avatarWidth(info));

        // Album path: an ACTION_PICK result with a content URI as its data is cropped to 140
        // pixels, which must then be both uploaded and shown.
        avatarFrom(info, R.id.photoalbum);
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertFalse(crop(info, picked, 140).equals(standard));
        assertEquals(140, avatarWidth(info));

        // Switching to the first tab and back checks that the main screen's avatar follows the
        // latest upload on both tabs, and that its name label follows the saved edit.
        tabs.setCurrentTab(0);
        device.pass(100);
        assertEquals(140, avatarWidth(main));
        tabs.setCurrentTab(3);
        device.pass(100);
        assertEquals(140, avatarWidth(main));
        assertEquals("Noah", text(main, R.id.cup_name_txt));

        // a change the server does not take is not kept
        ((TextView) info.findViewById(R.id.login_name_et)).setText("Liam");
        // With the server stopped, the next save fails; the check is that the current user keeps
        // the last nickname the server accepted.
        server.server.stop();
        info.findViewById(R.id.rightTextView).performClick();
        toast(info, R.string.upload_info_fail);
        assertEquals("Noah", BaseApplication.getInstance().getCurrentUser().getNickName());
    }
}
