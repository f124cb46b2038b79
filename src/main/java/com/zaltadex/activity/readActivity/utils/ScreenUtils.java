package com.zaltadex.activity.readActivity.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtils {

    /** sp to px at the device's display metrics and font scale. */
    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
