/*
 * Builds and posts the ongoing notification shown while the box-select reading service runs.
 * getNotification first makes sure the channel exists, because from Android 8.0 a notification
 * must belong to a registered channel, then builds the notification on that channel, posts it
 * under NOTIFICATION_ID and returns the id with the notification.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import com.zaltadex.R;

public class NotificationUtils {
    /**
     * Fixed id, so each call to getNotification replaces the notification posted before rather
     * than adding another.
     */
    public static final int NOTIFICATION_ID = 1337;
    private static final String NOTIFICATION_CHANNEL_ID = "com.zaltadex.app";
    private static final String NOTIFICATION_CHANNEL_NAME = "com.zaltadex.app";

    public static Pair<Integer, Notification> getNotification(Context context) {
        createNotificationChannel(context);
        Notification notification = createNotification(context);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        return new Pair<>(NOTIFICATION_ID, notification);
    }

    private static void createNotificationChannel(Context context) {
        // Channels exist only from API 26; registering a channel with an id that already exists
        // does not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
    }

    private static Notification createNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.picture_ic_camera);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText("框选朗读服务中");
        // Ongoing, so the user cannot swipe it away; together with low priority and the
        // low-importance channel it stays quiet.
        builder.setOngoing(true);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setShowWhen(true);
        return builder.build();
    }
}
