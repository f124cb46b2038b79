package com.zaltadex.activity.readActivity.view.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * A page turn of the reader's page view: drawn as a moving frame while it runs, as its end state
 * otherwise.
 */
public abstract class PageAnimation {
    protected final View mView;
    protected final OnPageChangeListener mListener;
    protected final int mScreenWidth;
    protected final int mScreenHeight;
    protected boolean isRunning;

    public PageAnimation(int screenWidth, int screenHeight, View view, OnPageChangeListener listener) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mView = view;
        mListener = listener;
    }

    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    public abstract void drawStatic(Canvas canvas);

    public abstract void drawMove(Canvas canvas);

    public abstract void startAnim();

    /** Asked by a turn whether there is a page to go to, and told when a turn is given up. */
    public interface OnPageChangeListener {
        boolean hasPrev();

        boolean hasNext();

        void pageCancel();
    }
}
