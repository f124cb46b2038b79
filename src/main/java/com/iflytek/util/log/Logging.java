/*
 * Writes a debug-level message with the given tag through android.util.Log.
 */
package com.iflytek.util.log;

import android.util.Log;

/**
 * 日志输出，交给 android.util.Log。
 */
public class Logging {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
