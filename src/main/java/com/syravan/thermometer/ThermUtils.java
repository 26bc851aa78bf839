/*
 * Static helpers shared across the app: date formatting and day-boundary math, reads and writes of
 * settings in one private preferences file, in-process broadcasts with matching intent filters,
 * tagged logging, and starting or stopping background services around login and logout. Settings
 * writers use apply(). The settings readers fall back to 0, "" or false on a missing key or on any
 * exception, so a stored default cannot be told apart from no value. Broadcast helpers put action
 * strings into Intents that the filter builders match by exact name. Date helpers share static
 * SimpleDateFormat instances in the device's default time zone.
 */
package com.syravan.thermometer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.CommonPrefs;
import cn.galridor.common.util.SecurePrefs;
import cn.galridor.model.User;

import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.model.DataInfo;
import com.syravan.thermometer.model.DeviceInfo;
import com.syravan.thermometer.service.AlarmScheduler;
import com.syravan.thermometer.service.CloudService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提供全局辅助方法
 *
 */
@SuppressLint("SimpleDateFormat")
public class ThermUtils {
    /**
     * musicRawIds and musicNameIds are parallel: entry i of one is the sound for the label at
     * entry i of the other, so both must keep the same length (five now) and the same order.
     */
    public static final int[] musicRawIds = new int[]{
            R.raw.kule,
            R.raw.xiaole,
            R.raw.mario,
            R.raw.autumn,
            R.raw.xiaobaitu};
    public static final int[] musicNameIds = new int[]{
            R.string.music_one,
            R.string.music_two,
            R.string.music_three,
            R.string.music_four,
            R.string.music_five};
    /**
     * Used by parseDateTime, and through it by startOfDay and endOfDay. It parses and formats in
     * the device's default time zone and locale.
     */
    public static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat compactDateTimeFormat =
            new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * The compact patterns have no separators, so text read with them must be exactly those
     * digits, for example eight digits for a date.
     */
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Lowercase hh is the 12-hour clock with no AM/PM marker, so 13:05 and 01:05 both format as
     * "01:05"; hourMinuteFormat below uses the 24-hour HH.
     */
    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("hh:mm");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static long lastUpdateTime;
    /**
     * ThermApplication writes this into the "alarm_thermometer" setting when that setting reads 0.
     * The field is mutable, so a change only affects that seed if it happens before the seed runs.
     */
    public static int alarmThreshold = 385;
    public static String pendingMessage = "";
    public static boolean hasPendingSync = false;

    public static float roundToOneDecimal(float f) {
        // new BigDecimal(float) takes the exact binary value rather than the decimal text. So
        // 36.25f, which is exact in binary, rounds half-up to 36.3, while a float stored just
        // below a ...5 boundary rounds down.
        return new BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        // getInstance starts from the current time and only year through second are overwritten,
        // so the current millisecond and the default time zone carry into the result.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based: pass 0 for January and 11 for December. Because the
        // calendar is lenient, 12 rolls over into January of the next year.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    public static void saveAlarmFrequency(Context context, int frequency) {
        // A null context writes nothing and returns quietly.
        if (context == null)
            return;
        // Every getter and setter here uses "therm_config.pref", so the file name must match
        // across all of them.
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("alarm_frequency", frequency);
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // later read in the same process sees the value even before it reaches disk.
        prefsEditor.apply();
    }

    public static void broadcastContent(Context context, String action, String content, String content2) {
        Intent intent = new Intent(action);
        intent.putExtra("content1", content);
        intent.putExtra("content2", content2);
        // LocalBroadcastManager delivers only to receivers registered with it in this process.
        // Those receivers read the two strings under the keys "content1" and "content2".
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void saveTemperatureUnit(Context context, int flag) {
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("temperature_unit", flag);
        prefsEditor.apply();
    }

    public static void logout(Context context, BaseApplication application) {
        // Storing "" as the current user id is what makes isAutoLogin return false on the next
        // check.
        CommonPrefs.saveCurrentUserId(context, "");
        application.setCurrentUser(new User());
        // BLEService is stopped here too, although startBackgroundServices does not start it;
        // stopService on a service that is not running just returns false.
        context.stopService(new Intent(context, BLEService.class));
        context.stopService(new Intent(context, CloudService.class));
        context.stopService(new Intent(context, AlarmScheduler.class));
    }

    public static boolean isGuideShown(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "therm_config.pref", Context.MODE_PRIVATE);
            // Returns false until saveGuideShown stores true; any exception while reading is
            // logged and also gives false.
            return prefs.getBoolean("guide", false);
        } catch (Exception e) {
            logWarning("读取配置信息出错！", e);
            return false;
        }
    }

    /**
     * 初始化默认闹钟至数据库
     *
     * @param context
     * @param user
     */
    public static void initDefaultReminders(Context context, User user) {
        // Seeds only when the user has no alarm clocks at all, so calling this again once any
        // clock exists adds nothing.
        if (DatabaseHelper.getInstance(context).getAlarmClocks(user.getId())
                .size() == 0) {
            // 初始化一个吃药的闹钟
            DeviceInfo clock = new DeviceInfo();
            // The user id goes in the name field; getAlarmClocks above is also given user.getId().
            clock.setName(user.getId());
            clock.setFirmware("3");
            clock.setCode(context.getResources().getString(R.string.drug_two));
            clock.setAlias("0830");
            clock.setMac("1230");
            clock.setSerial("0700");
            clock.setModel("");
            clock.setBrand("1");
            clock.setInterval(0);
            clock.setThreshold(0);
            DatabaseHelper.getInstance(context).saveAlarmClock(clock);
            // 初始化一个吃药的闹钟
            clock = new DeviceInfo();
            clock.setName(user.getId());
            clock.setFirmware("3");
            clock.setCode(context.getResources().getString(R.string.drug_one));
            clock.setAlias("0830");
            clock.setMac("1230");
            clock.setSerial("0700");
            clock.setModel("");
            clock.setBrand("1");
            clock.setInterval(0);
            clock.setThreshold(0);
            DatabaseHelper.getInstance(context).saveAlarmClock(clock);
        }
    }

    public static void broadcastData(Context context, String action,
                                     DataInfo dataInfo) {
        Intent intent = new Intent(action);
        // putExtra with this type compiles only if DataInfo is Parcelable or Serializable.
        // Receivers read it back under "THERM.EXTRA_DATA".
        intent.putExtra("THERM.EXTRA_DATA", dataInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void saveAlarmThermometer(Context context, int val) {
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        // This is the key ThermApplication seeds with alarmThreshold, so a value stored here
        // replaces that default. Storing 0 makes the seed run again on the next start.
        prefsEditor.putInt("alarm_thermometer", val);
        prefsEditor.apply();
    }

    public static void saveDrugName(Context context, String drugName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        // Readers must use this key exactly as spelled here, "durg_name".
        prefsEditor.putString("durg_name", drugName);
        prefsEditor.apply();
    }

    public static void saveGuideShown(final Context context, boolean val) {
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("guide", val);
        prefsEditor.apply();
    }

    public static void saveNursingWay(Context context, String nursing) {
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        // The key is spelled "nursin_way", and getStringPref must be given that exact string.
        prefsEditor.putString("nursin_way", nursing);
        prefsEditor.apply();
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        // The generic writers put any key into the same file as the named setters, so a key chosen
        // here can overwrite one of theirs, for example "guide".
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    public static void saveIntPref(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    public static String getStringPref(Context context, String key) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "therm_config.pref", Context.MODE_PRIVATE);
            // A missing key and a read error both give "", so callers cannot tell an unset value
            // from a stored empty string.
            return prefs.getString(key, "");
        } catch (Exception e) {
            logWarning("读取配置信息出错！", e);
            return "";
        }
    }

    public static int getIntPref(Context context, String key) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "therm_config.pref", Context.MODE_PRIVATE);
            // A stored 0 and a missing key both return 0, which is why ThermApplication treats 0
            // as unset.
            return prefs.getInt(key, 0);
        } catch (Exception e) {
            logWarning("读取配置信息出错！", e);
            return 0;
        }
    }

    public static void saveAlarmType(Context context, int type) {
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        // Keys are case-sensitive, so this value is read only with getIntPref(context,
        // "ALARM_TYPE"), not with a lowercase key.
        prefsEditor.putInt("ALARM_TYPE", type);
        prefsEditor.apply();
    }

    public static void saveAlarmSound(Context context, int sound) {
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("ALARM_SOUND", sound);
        prefsEditor.apply();
    }

    public static void saveAlarmTime(Context context, int time) {
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                "therm_config.pref", Context.MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("ALARM_TIME", time);
        prefsEditor.apply();
    }

    public static Date parseDateTime(String text) {
        try {
            // The text must start with yyyy-MM-dd HH:mm:ss, and parsing stops after the pattern,
            // so trailing characters are ignored. On ParseException the stack trace is printed and
            // null is returned.
            return dateTimeFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void broadcastMessage(Context context, String action,
                                        String message) {
        Intent intent = new Intent(action);
        // This sends a single extra under "content", unlike the "content1"/"content2" pair of
        // broadcastContent, so a receiver must know which helper sent a given action.
        intent.putExtra("content", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastAction(Context context, String action) {
        Intent intent = new Intent(action);
        // Carries no extras, so receivers act on the action name alone.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void logDebug(String text) {
        // logEnabled is parsed from "false", so debug and verbose output is off. logError, logInfo
        // and logWarning always write, and all of them use the tag "Thermom".
        if (DebugFlags.logEnabled) {
            Log.d("Thermom", text);
        }
    }

    public static void logError(String text) {
        Log.e("Thermom", text);
    }

    public static void logInfo(String text, Throwable e) {
        Log.i("Thermom", text, e);
    }

    public static void logVerbose(String text) {
        if (DebugFlags.logEnabled) {
            Log.v("Thermom", text);
        }
    }

    public static void logWarning(String text, Throwable e) {
        Log.w("Thermom", text, e);
    }

    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for the basic PackageInfo of this app's own package, which includes
            // versionName.
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    public static long startOfDay(long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        // The day boundary is found by formatting the timestamp to its local yyyy-MM-dd date and
        // parsing that date back with a fixed clock time, both in the default time zone.
        String text = dateFormat.format(date);
        Date start = parseDateTime(text + " 00:00:00");
        return start.getTime();
    }

    public static long endOfDay(long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        String text = dateFormat.format(date);
        // 23:59:59 carries no milliseconds, so the last 999 ms of the day lie after the returned
        // value, and a range check using <= against it misses them.
        Date end = parseDateTime(text + " 23:59:59");
        return end.getTime();
    }

    public static String formatTime(SimpleDateFormat formatter, long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        // The caller picks the pattern; for example, formatTime(hourMinuteFormat, t) gives
        // "HH:mm".
        return formatter.format(date);
    }

    /**
     * These twelve actions include every action in the two smaller filters. Matching is by exact,
     * case-sensitive string, so an Intent reaches a receiver only if the action given to the
     * broadcast helpers equals one of these names.
     */
    public static IntentFilter buildFullFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("THERM.ACTION_DATA_UPDATED");
        filter.addAction("THERM.ACTION_ROM_VER_COMING");
        filter.addAction("THERM.ACTION_CONNECTING");
        filter.addAction("THERM.ACTION_CONNECT_FAIL");
        filter.addAction("THERM.ACTION_CONNECT_SUCCESS");
        filter.addAction("THERM.ACTION_BLE_NOT_ENABLE");
        filter.addAction("THERM.ACTION_SOC_UPDATED");
        filter.addAction("THERM.ACTION_ALARM_TIP");
        filter.addAction("THERM.ACTION_SN_COMING");
        filter.addAction("THERM.hex_data_coming");
        filter.addAction("THERM.Use_Tip");
        filter.addAction("THERM.Alarm_Start");
        return filter;
    }

    public static IntentFilter buildConnectionFilter() {
        IntentFilter filter = new IntentFilter();
        // The five connection actions: the four of buildStatusFilter plus
        // THERM.ACTION_DATA_UPDATED.
        filter.addAction("THERM.ACTION_DATA_UPDATED");
        filter.addAction("THERM.ACTION_CONNECTING");
        filter.addAction("THERM.ACTION_CONNECT_FAIL");
        filter.addAction("THERM.ACTION_CONNECT_SUCCESS");
        filter.addAction("THERM.ACTION_BLE_NOT_ENABLE");
        return filter;
    }

    public static IntentFilter buildStatusFilter() {
        IntentFilter filter = new IntentFilter();
        // Only the four connection-state actions, with no data updates.
        filter.addAction("THERM.ACTION_CONNECTING");
        filter.addAction("THERM.ACTION_CONNECT_FAIL");
        filter.addAction("THERM.ACTION_CONNECT_SUCCESS");
        filter.addAction("THERM.ACTION_BLE_NOT_ENABLE");
        return filter;
    }

    public static void startBackgroundServices(Context context) {
        // Starts CloudService and AlarmScheduler but not BLEService. Starting a service that is
        // already running only delivers another onStartCommand.
        context.startService(new Intent(context, CloudService.class));
        context.startService(new Intent(context, AlarmScheduler.class));
    }

    /**
     * The account name the user last signed in with, or "" if none.
     */
    public static String getUserName(Context context) {
        // Read from SecurePrefs, not from the "therm_config.pref" file that the other settings
        // use.
        return SecurePrefs.getInstance(context).get("USER_NAME", "");
    }

    /**
     * A user stays signed in, from login until logout clears the stored id.
     */
    public static boolean isAutoLogin(Context context) {
        // True exactly when the stored current user id is non-empty; logout stores "".
        return !CommonPrefs.getCurrentUserId(context).equals("");
    }

    /**
     * Makes the signed-in user, read from the user store, the current user.
     */
    public static void loadLoginUser(Context context) {
        BaseApplication.getInstance().getCurrentUser();
    }
}
