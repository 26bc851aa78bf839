/*
 * Checks that PermissionHelper reports a request as denied when any one of its permissions is
 * denied, even if the others are granted.
 */
package cn.galridor.common.util;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** The user grants the camera and denies the location: the request counts as denied. */
    @Test
    public void oneDeniedPermissionDeniesTheRequest() {
        final List<String> told = new ArrayList<>();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION};
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback records which of its two methods ran. The result is delivered directly with
        // request code 0: CAMERA granted, ACCESS_COARSE_LOCATION denied.
        new PermissionHelper(screen, asked, new PermissionHelper.PermissionCallback() {
            public void onPermissionsGranted(String[] permissions) {
                told.add("granted");
            }

            public void onPermissionsDenied(String[] permissions) {
                told.add("denied");
            }
        }).onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Exactly one call, to the denied method, and none to the granted one.
        assertEquals("[denied]", told.toString());
    }
}
