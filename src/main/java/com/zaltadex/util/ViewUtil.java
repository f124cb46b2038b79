package com.zaltadex.util;

import android.content.Context;
import android.widget.TextView;

/**
 * The names the older screens use for {@link CMAndroidViewUtil}'s helpers.
 */
public class ViewUtil {

    public static int dpToPx(Context context, float dp) {
        return CMAndroidViewUtil.dip2px(context, dp);
    }

    public static void setIcon(TextView textView, int drawableRes) {
        CMAndroidViewUtil.setTextViewLeftDrawable(textView, drawableRes);
    }
}
