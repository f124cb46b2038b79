/*
 * Stand-in for AgentWebX5's (com.just.agentwebX5, not served) LogUtils. Working replacement:
 * android.util.Log.
 */
package com.just.agentwebX5;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
