package com.zaltadex.activity.readActivity.view.animation.leftPageAnim;

import android.graphics.Bitmap;
import android.view.View;

import com.zaltadex.activity.readActivity.view.animation.PageAnimation;

/**
 * A sideways page turn between the current page and the next one, each drawn into a bitmap of the
 * screen's size. isCancel is set when the turn goes back to the current page.
 */
public abstract class LeftHorizonPageAnim extends PageAnimation {
    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    protected boolean isCancel;

    public LeftHorizonPageAnim(int screenWidth, int screenHeight, View view, OnPageChangeListener listener) {
        super(screenWidth, screenHeight, view, listener);
        mCurBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
    }
}
