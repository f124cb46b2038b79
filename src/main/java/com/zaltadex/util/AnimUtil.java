/*
 * Builds 300 ms vertical slide animations for a bottom bar, measured in the view's own height.
 * Show starts one height below the view's place and ends at it, and hide does the reverse.
 */
package com.zaltadex.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of a bottom bar: in from below and out downwards.
 */
public class AnimUtil {

    private static AnimUtil mInstance;

    public static AnimUtil getInstance() {
        if (mInstance == null) {
            synchronized (AnimUtil.class) {
                if (mInstance == null) {
                    mInstance = new AnimUtil();
                }
            }
        }
        return mInstance;
    }

    public Animation getShowAnimation() {
        return slide(1f, 0f);
    }

    public Animation getHideAnimation() {
        return slide(0f, 1f);
    }

    private Animation slide(float fromY, float toY) {
        // A new animation is made on each call, so two views never share one.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }
}
