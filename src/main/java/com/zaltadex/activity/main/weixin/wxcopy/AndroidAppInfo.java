/*
 * Holds one app entry as three properties with plain getters and setters and no checks; each stays
 * null until its setter is called.
 */
package com.zaltadex.activity.main.weixin.wxcopy;

import android.graphics.drawable.Drawable;

/**
 * An installed app the copy-and-read float can open: its name, package and icon.
 */
public class AndroidAppInfo {
    private String appName;
    private String appPackageName;
    /**
     * A ready Drawable rather than a resource id, so a list can show it as it is.
     */
    private Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
