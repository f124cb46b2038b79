package com.zaltadex.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Pieces for building dialog windows.
 */
public class ViewBuildUtil {

    /**
     * A transparent window background, so only the dialog's own layout shows.
     */
    public static Drawable getDialogTranslateBG() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
