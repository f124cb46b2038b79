/*
 * Stand-in for the Baidu speech SDK's log helper (com.baidu.speech), not served by any registry.
 * Working replacement: hands on to android.util.Log.
 */
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
