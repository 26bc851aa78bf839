/*
 * Keeps one shared wrapper around the private SharedPreferences file "secure.pref" and stores
 * strings only. getInstance builds it once from the application context, so later calls ignore the
 * context they pass.
 */
package cn.galridor.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private key-value store for the remembered login and the thermometer's address.
 */
public class SecurePrefs {

    private static SecurePrefs instance;

    private final SharedPreferences prefs;

    private SecurePrefs(Context context) {
        prefs = context.getSharedPreferences("secure.pref", Context.MODE_PRIVATE);
    }

    public static synchronized SecurePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SecurePrefs(context.getApplicationContext());
        }
        return instance;
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but a following get already sees the new value.
        prefs.edit().putString(key, value).apply();
    }
}
