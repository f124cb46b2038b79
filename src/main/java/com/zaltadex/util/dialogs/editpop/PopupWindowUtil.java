package com.zaltadex.util.dialogs.editpop;

import android.util.DisplayMetrics;
import android.view.View;

/**
 * Places a popup at a screen point without letting it leave the screen.
 */
public class PopupWindowUtil {

    /**
     * Offsets for showAtLocation with Gravity.BOTTOM | Gravity.RIGHT: {from the right edge, from
     * the bottom edge}. The popup's left edge goes to x (moved left if it would pass the right
     * edge); it opens above y when there is room, else below.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView, int x, int y) {
        DisplayMetrics dm = anchorView.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int left = Math.max(0, Math.min(x, screenWidth - width));
        int bottom = y >= height ? y : Math.min(screenHeight, y + height);
        return new int[]{screenWidth - left - width, screenHeight - bottom};
    }
}
