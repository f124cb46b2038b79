package com.zaltadex.util;

/**
 * Settings under the names the older screens use; they are kept in {@link PersistTool}'s store.
 */
public class ConfigUtil extends PersistTool {

    public static String getString(String key) {
        return getString(key, null);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static void putString(String key, String value) {
        saveString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }
}
