/*
 * Reads facts about the running app from system services: which process this code is in, the main
 * process's name, and the installed version. Comparing getCurrentProcessName with
 * getMainProcessName tells whether a caller runs in the main process.
 */
package cn.galridor.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Process and version facts of the running app.
 */
public class AppInfo {

    public static String getCurrentProcessName(Context context) {
        // Matches this process's pid against the running app processes; returns null when the list
        // is null or holds no entry with that pid.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * The main process carries the package name unless the manifest names it otherwise.
     */
    public static String getMainProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and "" in getVersionName, stand for a package the PackageManager could not find.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests only the basic package info, which is enough for the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
