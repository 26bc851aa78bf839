/*
 * Base activity holding shared app state and reusable flows for runtime permissions, location and
 * device reporting. onCreate caches the application object and the current user. Permission
 * requests build a PermissionHelper, choose between an explanation dialog and a go-to-settings
 * dialog from a stored per-key flag, and get system results routed back through that helper.
 * Device and location reports go through UserManager, and a successful reply carrying an address
 * updates the cached user, the application's current user and the local database.
 */
package cn.galridor.common.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.CommonPrefs;
import cn.galridor.common.R;
import cn.galridor.common.database.UserDatabase;
import cn.galridor.common.location.LocationInfo;
import cn.galridor.common.location.LocationListener;
import cn.galridor.common.location.LocationProvider;
import cn.galridor.common.location.LocationService;
import cn.galridor.common.user.UserManager;
import cn.galridor.common.util.GpsUtils;
import cn.galridor.common.util.Logger;
import cn.galridor.common.util.PermissionHelper;
import cn.galridor.common.util.SettingsNavigator;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;
import cn.galridor.model.User;

import java.text.MessageFormat;
import java.util.Arrays;

public class ParentActivity extends AppCompatActivity implements
        PermissionHelper.PermissionCallback {

    public BaseApplication app;

    protected User user;

    protected PermissionHelper permissionRequester;

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Launches an implicit Intent for the action and optional data. Any failure, such as no
     * activity handling the action, is printed and otherwise ignored.
     */
    public void startActivityByAction(String action, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            if (uri != null)
                intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadLocation(String longitude, String latitude, String address, String province, String city, String district, String street) {

        final UserManager.ResultCallback callback = new UserManager.ResultCallback() {
            @Override
            public void onResult(String code, Object data) {
                // Only result code "1" with a non-empty address string updates the user, in
                // memory, on the application and in the database, in that order.
                if (code.equals("1") && !((String) data).equals("")) {
                    user.setAddress((String)data);
                    BaseApplication.getInstance().setCurrentUser(user);
                    UserDatabase.getInstance(ParentActivity.this).saveUser(user);
                }
            }
        };

        UserManager.getInstance().setDeviceLocationInfo(longitude, latitude, address, province, city, district, street, callback);
    }


    /**
     * Replaces the helper on every call, so later rationale checks, retries and result forwarding
     * all act on the most recent permission set.
     */
    public boolean checkAndRequestPermissions(String[] permissions) {
        permissionRequester = new PermissionHelper(this, permissions, this);
        return permissionRequester.hasAllPermissions();
    }

    @Override
    public void onPermissionsGranted(String[] permissions) {

    }

    @Override
    public void onPermissionsDenied(String[] permissions) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (BaseApplication) getApplication();
        user = app.getCurrentUser();

        // A non-null bundle means the system is recreating this activity rather than opening it
        // fresh, and that is reported to the application's uncaughtException with a fixed message.
        if (savedInstanceState != null) {
            app.uncaughtException(Thread.currentThread(), new Throwable("程序异常重启"));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skipped when no permission request has been prepared on this instance.
        if (permissionRequester != null)
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * checkAndRequestPermissions must have run first, because the helper field is set only there.
     */
    public boolean shouldShowRationale() {
        return permissionRequester.shouldShowAnyRationale();
    }

    public boolean requestPermissionWithTip(final String[] permissions, String permissionsFor, String key) {
        boolean permissionReady = checkAndRequestPermissions(permissions);
        Logger.log("permission",Arrays.toString(permissions)+" "+permissionReady);
        if (!permissionReady) {
            // The flag under key records that a rationale was shown before. On a first request
            // there is no rationale and no flag, so the tip shows. After one denial the rationale
            // is true, so the flag is set and the tip shows again. Once no rationale is offered
            // but the flag is still set, the settings dialog appears instead. Granting clears the
            // flag.
            boolean lastTimeDenied = CommonPrefs.getBoolean(this, key);
            Logger.log("permission","shouldShowRequestPermissionRationales() "+shouldShowRationale());
            // Should we show an explanation?
            if (shouldShowRationale()) {
                CommonPrefs.putBoolean(this, key, true);
                showPermissionTip(permissionsFor);
            } else if (lastTimeDenied) {
                showGoToSettingsTip(permissionsFor);
            } else {
                showPermissionTip(permissionsFor);
            }
        } else {
            CommonPrefs.putBoolean(this, key, false);
        }
        return permissionReady;
    }


    public void retryPermissionRequest() {
        permissionRequester.requestPermissions();
    }

    public void showPermissionTip(String perName) {
        DialogControl dialog = new CommDialog();
        dialog.showHint(this, 0, MessageFormat.format(getString(R.string.permission_tip), perName));
        // Confirming re-runs the request through the current helper, and cancelling does nothing.
        dialog.setButtonListener(new DialogControl.ButtonListener() {
            @Override
            public void onConfirm(View v) {
                retryPermissionRequest();
            }

            @Override
            public void onCancel(View v) {
            }
        });
    }

    public void showGoToSettingsTip(String perName) {
        String content = MessageFormat.format(getString(R.string.permission_go), perName);
        showSettingsDialog(content);
    }

    public void showSettingsDialog(String message) {
        DialogControl dialog = new CommDialog();
        dialog.showEnsure(this, 0, message);
        // Confirming opens this app's page in the system settings.
        dialog.setOkListener(new DialogControl.OkListener() {
            @Override
            public void onClick(View v) {
                SettingsNavigator.openAppSettings(ParentActivity.this);
            }
        });

    }

    public void showLocationPermissionTip() {
        DialogControl dialog = new CommDialog();
        dialog.showHint(this, 0, getString(R.string.permission_location_tip2), getString(R.string.ok), getString(R.string.show_help));
        // Confirm opens a help page about the location permission in HtmlActivity, and cancel
        // opens the app settings.
        dialog.setButtonListener(new DialogControl.ButtonListener() {
            @Override
            public void onConfirm(View v) {
                Intent intent = new Intent(ParentActivity.this, HtmlActivity.class);
                intent.putExtra("title", getString(R.string.per_location));
                intent.putExtra("url", "https://api.company.example/Documents/Common/Web/android-p/android-p.html");
                startActivity(intent);
            }

            @Override
            public void onCancel(View v) {
                SettingsNavigator.openAppSettings(ParentActivity.this);
            }
        });
    }

    public void requestLocationPermission() {
        String permissionsFor = getString(R.string.per_location);
        // The localized permission name serves both as the dialog text argument and as the single
        // entry of this name array.
        String[] permNames = {permissionsFor};
        String key = "PERMISSION_ACCESS_COARSE_LOCATION";
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        requestPermissionWithTip(permissions, permNames[0], key);
    }

    public void uploadDeviceInfo() {
        // Builds labels such as "acme X1" and "Android 9" from the build constants, and the
        // remaining device fields are sent as empty strings.
        String model = Build.MANUFACTURER + " " + Build.MODEL;
        String system = "Android " + Build.VERSION.RELEASE;

        UserManager.getInstance().setDeviceInfo(model, system, "", "", "", new UserManager.ResultCallback() {
            @Override
            public void onResult(String code, Object data) {
                if (code.equals("1")) {
                    String address = (String) data;

                    // An empty or missing address leads to checkLocationEnabled, which prompts for
                    // the location settings when GPS is off.
                    if (TextUtils.isEmpty(address)) {
                        checkLocationEnabled();
                        return;
                    }

                    user.setAddress((String)data);
                    BaseApplication.getInstance().setCurrentUser(user);
                    UserDatabase.getInstance(ParentActivity.this).saveUser(user);
                }
            }
        });
    }

    /**
     * Hook for subclasses, called with the location fix before it is uploaded.
     */
    public void onLocationReceived(LocationInfo info) {

    }

    public void startLocation() {
        final LocationService service = LocationProvider.getService(this);
        service.init();
        // Works as a one-shot request: the first fix goes to the hook and is uploaded, then the
        // service is stopped and destroyed, while errors are ignored.
        service.setListener(new LocationListener() {
            @Override
            public void onLocationChanged(LocationInfo info) {
                onLocationReceived(info);
                // Coordinates become strings by concatenation, and the simple address fills the
                // street field.
                uploadLocation(info.getLongitude()+"", info.getLatitude()+"", info.getAddress(), info.getProvince(), info.getCity(), info.getDistrict(), info.getSimpleAddr());
                service.stop();
                service.destroy();
            }

            @Override
            public void onError(int errorInfo, String errorDetail) {
            }
        });
        service.start();
    }

    public boolean checkLocationEnabled() {
        // When GPS is off, a dialog offers to open the system location settings, and the return
        // value is the state checked at call time, not after the user acts.
        boolean enabled = GpsUtils.isGpsEnabled(this);
        if (!enabled) {
            DialogControl dialog = new CommDialog();
            dialog.showHint(this, 0, getString(R.string.permission_location_tip));
            dialog.setButtonListener(new DialogControl.ButtonListener() {
                @Override
                public void onConfirm(View v) {
                    startActivityByAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS, null);
                }

                @Override
                public void onCancel(View v) {
                }
            });
        }
        return enabled;
    }
}
