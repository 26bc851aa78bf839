/*
 * Tracks one set of runtime permissions for an activity. It checks whether they are granted,
 * requests them all at once with request code 0, and turns the result into a granted or denied
 * callback. The activity must forward its onRequestPermissionsResult to this helper for the
 * callback to fire; results with any other request code are ignored.
 */
package cn.galridor.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    // 定义一个回调接口
    public interface PermissionCallback {
        void onPermissionsGranted(String[] permissions);
        void onPermissionsDenied(String[] permissions);
    }

    private Activity activity;
    private PermissionCallback callback;
    private String[] permissions;

    public PermissionHelper(Activity activity, String[] permissions, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Starts false for an empty result, which happens when the request is interrupted,
                // so that case counts as denied; otherwise a single non-granted entry makes it
                // false.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    allGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    // 权限已授予
                    if (callback != null) {
                        // Passes the permissions array from the result, not the one given to the
                        // constructor.
                        callback.onPermissionsGranted(permissions);
                    }
                } else {
                    // 权限被拒绝
                    if (callback != null) {
                        callback.onPermissionsDenied(permissions);
                    }
                }
                break;
        }
    }

    // 检查是否已经有所有权限
    public boolean hasAllPermissions() {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    // 检查是否已经有某项权限
    public boolean hasPermission(String permission) {
        // Before Android M, permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 当前权限是否已被授权
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    // 请求权限
    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * True as soon as one permission in the set warrants an explanation;
     * shouldShowRequestPermissionRationale returns false before the first request and after the
     * user chose not to be asked again.
     */
    public boolean shouldShowAnyRationale() {
        for (String permission : permissions) {
            if (shouldShowRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
