/*
 * Looks up one system property through reflection on the hidden SystemProperties class and caches
 * the answer in static fields, so the lookup runs only on the first call.
 */
package com.zaltadex.util;

import java.lang.reflect.Method;

/**
 * Reads the MIUI version name from the system property ro.miui.ui.version.name ("V5", "V6", ...);
 * null on other systems.
 */
public class MIUIHelper {

    private static String sVersionName;
    /**
     * Kept apart from the value so that a null answer also counts as read and is not looked up
     * again.
     */
    private static boolean sRead;

    public static void init() {
        if (!sRead) {
            sVersionName = getSystemProperty("ro.miui.ui.version.name");
            sRead = true;
        }
    }

    public static String getMiuiVersionName() {
        init();
        return sVersionName;
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
