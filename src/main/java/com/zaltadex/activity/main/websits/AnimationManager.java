/*
 * A lazily created singleton that hands out 250 ms alpha fades, in or out. Each call builds a new
 * animation, so two callers never share one running instance.
 */
package com.zaltadex.activity.main.websits;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The fades of the bar that shows while a web site is dragged.
 */
public class AnimationManager {
    private static AnimationManager mInstance;

    public static AnimationManager getInstance() {
        if (mInstance == null) {
            synchronized (AnimationManager.class) {
                if (mInstance == null) {
                    mInstance = new AnimationManager();
                }
            }
        }
        return mInstance;
    }

    public Animation getTopBarShowAnimation() {
        return fade(0f, 1f);
    }

    public Animation getTopBarHideAnimation() {
        return fade(1f, 0f);
    }

    /**
     * Both public getters go through here, so changing the duration changes the show and hide
     * fades alike.
     */
    private static Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(250);
        return animation;
    }
}
