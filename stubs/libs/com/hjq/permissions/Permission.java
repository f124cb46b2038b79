/*
 * Stand-in for XXPermissions' (com.hjq.permissions, not served) Permission names. Working
 * replacement.
 */
package com.hjq.permissions;

public final class Permission {

    /** Drawing over other apps; granted in the system settings, not by a runtime dialog. */
    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";

    private Permission() {
    }
}
