/*
 * Wraps one private SharedPreferences file in typed get and save pairs; each call fetches the file
 * from the application object afresh, so no handle is kept here, and the use counters and the
 * other settings all share this same file.
 */
package com.zaltadex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltadex.app.SpeechApplication;

/**
 * The app's settings, kept in one SharedPreferences file of the application, so a value saved here
 * is read back by every later call and after a restart.
 */
public class PersistTool {

    /**
     * Renaming the file makes every stored setting start again from its default, since the values
     * written earlier stay in the file under the old name.
     */
    private static final String PREFS_NAME = "speech_settings";

    private static SharedPreferences prefs() {
        return SpeechApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk later, so a get right after
        // a save already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void saveFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
