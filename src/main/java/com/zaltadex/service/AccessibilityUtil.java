/*
 * Answers whether accessibility and a spoken-feedback service are active, writes or opens the
 * system accessibility settings, and stores the reader's feature toggles. Screen reader detection
 * first resolves installed services that declare the spoken-feedback category, then confirms one
 * is on in a way chosen by SDK level. The toggle getters read PersistTool booleans under fixed
 * keys: master, click and notification default to true, while live and monitor default to false.
 * ReadMasterAccessibilityService checks these toggles on each event.
 */
package com.zaltadex.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityUtil {

    private static final String TAG = "AccessibilityUtil";

    /**
     * Action and category used together to find installed services that give spoken feedback.
     */
    private static final String SCREEN_READER_INTENT_ACTION =
            "android.accessibilityservice.AccessibilityService";

    private static final String SCREEN_READER_INTENT_CATEGORY =
            "android.accessibilityservice.category.FEEDBACK_SPOKEN";

    /**
     * True only when the accessibility manager reports enabled and isScreenReaderActive finds an
     * active spoken-feedback service; a null context gives false.
     */
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        if(context == null){
            return false;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);

        boolean isA11yEnabled = accessibilityManager.isEnabled();
        boolean isScreenReaderActive = isScreenReaderActive(context);
        return isA11yEnabled  && isScreenReaderActive;
    }

    /**
     * Returns false when no installed service matches the spoken-feedback intent. Otherwise, up to
     * SDK 15 it asks each service's status provider; from SDK 26 it looks for package/class in the
     * enabled services setting; in between it checks whether any running service shares a package
     * with a screen reader.
     */
    private static boolean isScreenReaderActive(Context context) {
        Intent screenReaderIntent = new Intent(SCREEN_READER_INTENT_ACTION);
        screenReaderIntent.addCategory(SCREEN_READER_INTENT_CATEGORY);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> screenReaderServices = null;
        screenReaderServices = packageManager
                .queryIntentServices(screenReaderIntent, 0);
        boolean isScreenReaderPresent = false;
        if ((screenReaderServices != null) && (screenReaderServices.size() > 0)) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                final ContentResolver cr = context.getContentResolver();
                final Uri CONTENT_URI = Uri.parse("content://"
                        + "%s.providers.StatusProvider");
                for (final ResolveInfo screenReaderService : screenReaderServices) {
                    final String packageName = screenReaderService.serviceInfo.packageName;
                    // Gets status data from the Uri
                    final Cursor cursor = cr.query(
                            Uri.parse(String.format(CONTENT_URI.toString(),
                                    packageName)), null, null, null, null);
                    if (cursor != null) {
                        // A value of 1 in the first column of the first row counts as active. The
                        // cursor is closed on each path before that value is tested.
                        if (cursor.moveToFirst()) {
                            final int success = cursor.getInt(0);
                            cursor.close();
                            if (success == 1) {
                                isScreenReaderPresent = true;
                                break;
                            }
                        } else {
                            cursor.close();
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    for (final ResolveInfo screenReaderService : screenReaderServices) {
                        // The |= keeps a true result while the loop goes on through every matching
                        // service.
                        isScreenReaderPresent |= isAccessibilitySettingsOn(
                                context,
                                screenReaderService.serviceInfo.packageName + "/"
                                        + screenReaderService.serviceInfo.name);
                    }
                } else {
                    List<String> enabledServices = new ArrayList<String>();
                    ActivityManager am = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    // Integer.MAX_VALUE asks for all running services. Only package names are
                    // kept, so any running service from a screen reader's package counts as
                    // enabled.
                    for (ActivityManager.RunningServiceInfo service : am
                            .getRunningServices(Integer.MAX_VALUE)) {
                        enabledServices.add(service.service.getPackageName());
                    }
                    for (final ResolveInfo screenReaderService : screenReaderServices) {
                        if (enabledServices
                                .contains(screenReaderService.serviceInfo.packageName)) {
                            isScreenReaderPresent |= true;
                        }
                    }
                }
            }
        }
        return isScreenReaderPresent;
    }

    /**
     * Splits the enabled services setting on ':' and compares each entry with the given
     * package/class string, ignoring case; a null setting gives false.
     */
    private static boolean isAccessibilitySettingsOn(Context mContext, String service) {
        final TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
                ':');
        String settingValue = Settings.Secure.getString(mContext
                .getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            mStringColonSplitter.setString(settingValue);
            while (mStringColonSplitter.hasNext()) {
                String accessibilityService = mStringColonSplitter.next();
                if (accessibilityService.equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the whole enabled services list with this app's one service and sets the global
     * accessibility flag to 1. Writing secure settings needs WRITE_SECURE_SETTINGS; without it the
     * SecurityException is caught and only printed.
     */
    public static void enableAccessibility(Context context) {
        try {
            Settings.Secure.putString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    "com.zaltadex/com.zaltadex.service.ReadMasterAccessibilityService");
            Settings.Secure.putString(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED,
                    "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs the current enabled services list, then writes that list as an empty string and sets
     * the accessibility flag to 1.
     */
    private static void enableAccessibilityService(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        LogUtils.e(TAG, "enableAccessibilityService() services=" + services);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, "1");
    }

    /**
     * True when either check passes: the settings text names this package, or the accessibility
     * manager lists this app's ReadMasterAccessibilityService.
     */
    public static boolean isAccessibilityServiceBothOn(Context context) {
        return isAccessibilitySettingsOn(context) || isAccessibilityServiceEnabled(context);
    }

    /**
     * 判断辅助功能是否开启
     */
    private static boolean isAccessibilityServiceEnabled(Context context) {
        // Requires both the package and the class name to match, so another service from this
        // package does not count; a null manager gives false.
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null) {
            return false;
        }
        // FEEDBACK_ALL_MASK requests enabled services of every feedback type.
        List<AccessibilityServiceInfo> serviceInfos = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : serviceInfos) {
            ServiceInfo serviceInfo = info.getResolveInfo().serviceInfo;
            if (serviceInfo.packageName.equals(context.getPackageName()) &&
                    serviceInfo.name.equals(ReadMasterAccessibilityService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the global ACCESSIBILITY_ENABLED flag; a missing setting leaves the value at 0, so the
     * method returns false.
     */
    private static boolean isAccessibilitySettingsOn(Context context) {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // Case-insensitive substring test on the package name, so any enabled entry whose
                // text contains this package name counts.
                return settingValue.toLowerCase().contains(context.getPackageName().toLowerCase());
            }
        }

        return false;
    }


    /**
     * Restricted to the com.android.settings package. If no activity there handles the action,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openAccessibility(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.setPackage("com.android.settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Master switch: when false, onAccessibilityEvent ignores every event. An unset value reads as
     * on.
     */
    private static final String ACCESSIBILITY_ALL_ON = "ACCESSIBILITY_ALL_ON";

    public static void setAccessibilityOnOfAll(boolean on) {
        PersistTool.saveBoolean(ACCESSIBILITY_ALL_ON, on);
    }

    public static boolean isAccessibilityOnOfAll() {
        return PersistTool.getBoolean(ACCESSIBILITY_ALL_ON, true);
    }

    /**
     * Click reading toggle, on when unset. It is switched off when a non-VIP runs out of click
     * reads and when the service is destroyed.
     */
    private static final String ACCESSIBILITY_ON_OF_CLICK = "ACCESSIBILITY_ON_OF_CLICK";

    public static void setAccessibilityOnOfClick(boolean on) {
        PersistTool.saveBoolean(ACCESSIBILITY_ON_OF_CLICK, on);
    }

    public static boolean isAccessibilityOnOfClick() {
        return PersistTool.getBoolean(ACCESSIBILITY_ON_OF_CLICK, true);
    }

    /**
     * Notification reading toggle, on when unset.
     */
    private static final String ACCESSIBILITY_ON_OF_NOTIFICATION = "ACCESSIBILITY_ON_OF_NOTIFICATION";

    public static void setAccessibilityOnOfNotification(boolean on) {
        PersistTool.saveBoolean(ACCESSIBILITY_ON_OF_NOTIFICATION, on);
    }

    public static boolean isAccessibilityOnOfNotification() {
        return PersistTool.getBoolean(ACCESSIBILITY_ON_OF_NOTIFICATION, true);
    }

    /**
     * Live toggle, off when unset; it gates reading of the last list items on scroll events.
     */
    private static final String ACCESSIBILITY_ON_OF_LIVE = "ACCESSIBILITY_ON_OF_LIVE";

    public static void setAccessibilityOnOfLive(boolean on) {
        PersistTool.saveBoolean(ACCESSIBILITY_ON_OF_LIVE, on);
    }

    public static boolean isAccessibilityOnOfLive() {
        return PersistTool.getBoolean(ACCESSIBILITY_ON_OF_LIVE, false);
    }


    /**
     * Screen monitor toggle, off when unset; onDestroy clears it.
     */
    private static final String ACCESSIBILITY_ON_OF_MONITOR = "ACCESSIBILITY_ON_OF_MONITOR";

    public static void setAccessibilityOnOfMonitor(boolean on) {
        PersistTool.saveBoolean(ACCESSIBILITY_ON_OF_MONITOR, on);
    }

    public static boolean isAccessibilityOnOfMonitor() {
        return PersistTool.getBoolean(ACCESSIBILITY_ON_OF_MONITOR, false);
    }


}
