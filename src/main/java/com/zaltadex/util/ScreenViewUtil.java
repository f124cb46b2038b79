/*
 * Reads the display metrics from the given context's resources at each call, so width and height
 * follow the current orientation; the status bar height comes from StatusBarUtil.
 */
package com.zaltadex.util;

import android.content.Context;

import com.zaltadex.manager.StatusBarUtil;

/**
 * Screen size in pixels, as the float windows measure it.
 */
public class ScreenViewUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight2(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
