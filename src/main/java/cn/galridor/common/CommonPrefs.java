/*
 * Static helpers over one private SharedPreferences file, holding the logged-in user id, the app
 * version and free string and boolean keys, plus a pass-through to CommDialog. Writes go through
 * apply, so the in-memory values change at once and the disk write happens later. Readers give ""
 * for a missing string key and false for a missing boolean key.
 */
package cn.galridor.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galridor.common.util.AppInfo;
import cn.galridor.common.view.CommDialog;

/**
 * 公共变量处理
 */
public class CommonPrefs {

    public static void showDialog(Context context, int type, String message) {
        // A new CommDialog is made on each call; type and message are passed through unchanged.
        new CommDialog().showEnsure(context, type, message);
    }

    /**
     * 设置当前登录用户id
     * @param context
     */
    public static void saveCurrentUserId(Context context, String id){
        // Every method here uses the one private file "common.pref"; keys passed to putString or
        // putBoolean share it with the fixed keys such as "Current_Login_User_Id".
        SharedPreferences sp = context.getSharedPreferences(
                "common.pref", Context.MODE_PRIVATE);
        // Saving "" here makes BaseApplication treat the user as logged out, since it checks for
        // an empty id.
        sp.edit().putString("Current_Login_User_Id", id).apply();
    }
    
    /**
     * 获取当前登录用户id
     * @param context
     */
    public static String getCurrentUserId(Context context){
        SharedPreferences sp = context.getSharedPreferences(
                "common.pref", Context.MODE_PRIVATE);
        return sp.getString("Current_Login_User_Id", "");
    }
    /**
     * 设置公共参数
     * @param context
     */
    public static void putString(Context context, String key, String value ){
        SharedPreferences sp = context.getSharedPreferences(
                "common.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A key equal to one of the fixed keys, such as "galridor_version_name", overwrites that
        // stored value.
        editor.putString(key, value);
        //提交修改
        editor.apply();
    }

    /**
     * 设置公共参数
     * @param context
     */
    public static void putBoolean(Context context, String key, boolean value){
        SharedPreferences sp = context.getSharedPreferences(
                "common.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        //提交修改
        editor.apply();
    }

    /**
     * 保存当前版本信息
     * @param context
     */
    public static void saveVersionInfo(Context context){
        if(context!=null) {
            int version_code = AppInfo.getVersionCode(context);
            String version_name = AppInfo.getVersionName(context);
            SharedPreferences sp = context.getSharedPreferences(
                "common.pref", Context.MODE_PRIVATE);
            // Version code and name are written by two separate edits, each with its own apply; a
            // null context skips both.
            sp.edit().putInt("galridor_version_code", version_code).apply();
            sp = context.getSharedPreferences(
                    "common.pref", Context.MODE_PRIVATE);
            sp.edit().putString("galridor_version_name", version_name).apply();
        }
    }

    /**
     * 获取公共参数
     * @param context
     */

    public static boolean getBoolean(Context context, String key){
        boolean value = false;
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "common.pref", Context.MODE_PRIVATE);
            // A missing key reads false. An exception, such as the NullPointerException from a
            // null context, is printed and also yields false.
            value = sp.getBoolean(key, false);
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }
    /**
     * 获取当前版本名称
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String version_name = "";
        // Unlike getString, this method checks for a null context instead of catching the error;
        // either way the result is "". The name is the one stored by saveVersionInfo.
        if(context!=null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "common.pref", Context.MODE_PRIVATE);
            version_name = sp.getString("galridor_version_name", "");
        }
        return version_name;
    }

    public static boolean enabled;
    /**
     * 获取公共参数
     * @param context
     */

    public static String getString(Context context, String key){
        String value = "";
        // As in getBoolean, failures are printed and "" is returned.
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "common.pref", Context.MODE_PRIVATE);
            // For example, a key saved with putBoolean makes getString throw ClassCastException,
            // which is caught, so "" comes back.
            value = sp.getString(key, "");
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }
}
