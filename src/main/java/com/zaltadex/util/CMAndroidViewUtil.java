package com.zaltadex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltadex.app.SpeechApplication;

/**
 * View helpers on the application's resources and display.
 */
public class CMAndroidViewUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getPhoneDensity() {
        return SpeechApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(SpeechApplication.getInstance(), colorRes);
    }

    public static String getString(int stringRes) {
        return SpeechApplication.getInstance().getString(stringRes);
    }

    /**
     * Whether the screen point (x, y) lies on the view; false for a null view.
     */
    public static boolean isInViewArea(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * Puts the drawable to the left of the text, replacing the other compound drawables; 0 clears it.
     */
    public static void setTextViewLeftDrawable(TextView textView, int drawableRes) {
        if (textView == null) {
            return;
        }
        Drawable drawable = drawableRes == 0 ? null : ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
