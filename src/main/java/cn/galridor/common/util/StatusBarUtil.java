/*
 * Paints the status bar a given colour and can switch its icons to the dark set.
 */
package cn.galridor.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar; dark icons on a light bar from Android 6 on.
 */
public class StatusBarUtil {

    public static void setStatusBar(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        // setStatusBarColor has an effect only while the window draws the system bar backgrounds,
        // hence this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // ORs the light-bar flag into the existing flags so other system UI settings stay as
            // they were.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
