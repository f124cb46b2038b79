/*
 * Posts and removes the ongoing notification for the hourly time report. Showing it first checks
 * that notifications are enabled. On Android 8.0 and later it then creates the low-importance
 * channel. It points a tap at the app's launch activity and posts under the fixed ID_REPORT_TIME.
 * Hiding cancels that same id, so both methods depend on sharing it.
 */
package com.zaltadex.manager.notifaction;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zaltadex.R;

/**
 * The standing notification that shows the hourly time report is on; it opens the app.
 */
public class NotificationHelper {

    /**
     * Used both to create the channel and to build the notification. On Android 8.0 and later, a
     * notification for a channel that was never created is not shown.
     */
    private static final String CHANNEL_ID = "report_time";
    /**
     * Serves as both the notification id and the PendingIntent request code.
     */
    private static final int ID_REPORT_TIME = 1001;
    private static NotificationHelper mInstance;

    public static NotificationHelper getInstance() {
        if (mInstance == null) {
            synchronized (NotificationHelper.class) {
                if (mInstance == null) {
                    mInstance = new NotificationHelper();
                }
            }
        }
        return mInstance;
    }

    /** Shows it; false (and nothing shown) when the user has turned the app's notifications off. */
    public boolean showNotificationForReportTime(Activity activity) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        // Channels exist only from API 26. Creating one again with the same id does not duplicate
        // it, so each show may repeat this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.report_time_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Intent open = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launch intent, the notification is still posted but a tap does nothing.
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        PendingIntent content = open == null ? null
                : PendingIntent.getActivity(activity, ID_REPORT_TIME, open, PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the user from swiping it away, so only hideNotificationForReportTime
        // removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(activity.getString(R.string.app_name))
                .setContentText(activity.getString(R.string.report_time_on))
                .setOngoing(true)
                .setContentIntent(content);
        try {
            // Posting can throw a SecurityException when the notification permission is missing.
            // That case returns false, the same as disabled notifications.
            manager.notify(ID_REPORT_TIME, builder.build());
        } catch (SecurityException e) {
            return false;
        }
        return true;
    }

    public void hideNotificationForReportTime(Activity activity) {
        NotificationManagerCompat.from(activity).cancel(ID_REPORT_TIME);
    }
}
