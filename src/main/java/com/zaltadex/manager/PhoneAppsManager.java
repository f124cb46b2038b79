package com.zaltadex.manager;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

/**
 * Which app is in front, from the usage statistics the user lets the app read.
 */
public class PhoneAppsManager {

    private static final String TAG = "PhoneAppsManager";
    private static PhoneAppsManager mInstance;

    public static PhoneAppsManager getInstance() {
        if (mInstance == null) {
            synchronized (PhoneAppsManager.class) {
                if (mInstance == null) {
                    mInstance = new PhoneAppsManager();
                }
            }
        }
        return mInstance;
    }

    /** Whether the user allowed usage access to this app. */
    public boolean checkHasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** The package of the app that came to the front last in the past minute; null when none did. */
    public String getPhoneTopAppPackage() {
        UsageStatsManager usm = (UsageStatsManager) SpeechApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        String top = null;
        UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        LogUtils.d(TAG, "getPhoneTopAppPackage() top=" + top);
        return top;
    }
}
