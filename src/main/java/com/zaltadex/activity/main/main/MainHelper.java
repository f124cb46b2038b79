/*
 * Static helpers for a launcher shortcut that opens MainActivity with the custom
 * ACTION_SCREEN_SHOT action. The three helpers check whether the shortcut with SCREEN_SHOT_ID is
 * already pinned, ask the launcher to add it, and check or request the two launcher shortcut
 * permissions. On API 26 and up, pinning goes through ShortcutManager. Below that, it falls back
 * to the legacy install-shortcut broadcast.
 */
package com.zaltadex.activity.main.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaltadex.R;

import java.util.List;

public class MainHelper {
    /**
     * The pin request uses this id, and the pinned-state lookup matches on it, so both must keep
     * the same string.
     */
    public static final String SCREEN_SHOT_ID = "aiscreent_shortcut";
    /**
     * Custom action carried by the shortcut's launch intent on both API paths.
     */
    public static final String ACTION_SCREEN_SHOT = "android.intent.action.SCREEN_SHOT";

    /**
     * Returns true only on API 26+ when a pinned shortcut carries SCREEN_SHOT_ID. On older
     * releases this method returns false without any query.
     */
    public static boolean isLaunchShortcutPinned(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> pinnedShortcutInfoList = shortcutManager.getPinnedShortcuts();
            if (pinnedShortcutInfoList.size() > 0) {
                for (ShortcutInfo shortcutInfo : pinnedShortcutInfoList) {
                    if (SCREEN_SHOT_ID.equals(shortcutInfo.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the shortcut and hands it to the launcher without returning a result. On API 26+
     * nothing happens when the manager is missing or the launcher does not support pin requests.
     */
    public static void createPinnedShortcuts(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                return;
            }
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent intent = new Intent(ACTION_SCREEN_SHOT);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The explicit component makes the shortcut start MainActivity directly, carrying
                // the custom action and the launcher category.
                intent.setComponent(new ComponentName(activity, MainActivity.class));
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(activity, SCREEN_SHOT_ID)
                        .setShortLabel("智能读屏")
                        .setLongLabel("智能读屏")
                        .setIcon(Icon.createWithResource(activity, R.mipmap.home_fragment_phone_icon))
                        .setIntent(intent)
                        .build();
                // The system sends this result intent back once the pin is accepted. It is wrapped
                // in an immutable broadcast PendingIntent with request code 0 and passed as the
                // pin callback.
                Intent shortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
                shortcutManager.requestPinShortcut(pinShortcutInfo, PendingIntent.getBroadcast(activity, 0, shortcutCallbackIntent,
                        PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            }
        } else {
            // The pre-O path uses the legacy launcher INSTALL_SHORTCUT broadcast. The launched
            // intent here sets only the action and flags, not a component.
            Intent addShortcutIntent = new Intent(ACTION_SCREEN_SHOT);
            addShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // Setting "duplicate" to false asks the launcher not to add a second icon with the
            // same name.
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, addShortcutIntent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "智能读屏");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, R.mipmap.home_fragment_phone_icon));
            activity.sendBroadcast(shortcut);
        }
    }

    /**
     * Returns true only on API 23+ when both launcher permissions are already granted. If either
     * is missing, it starts the request with request code 1 and returns false at once, so a caller
     * must check again after the user answers. Below API 23 it returns false without requesting
     * anything.
     */
    public static boolean hasShortcutPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission1 = ContextCompat.checkSelfPermission(activity,
                    "com.android.launcher.permission.INSTALL_SHORTCUT");
            int permission2 = ContextCompat.checkSelfPermission(activity,
                    "com.android.launcher.permission.READ_SETTINGS");
            if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT",
                        "com.android.launcher.permission.READ_SETTINGS"}, 1);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
