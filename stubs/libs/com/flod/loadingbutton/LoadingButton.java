/*
 * Stand-in for LoadingButton (com.flod.loadingbutton), not served by any registry. Working
 * replacement: a Button that start() turns into a disabled loading state with animated dots,
 * complete() marks done or failed and returns to normal after a moment, cancel() at once.
 */
package com.flod.loadingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private static final long DOT_INTERVAL = 400;
    private static final long RESULT_SHOWN = 1000;

    private CharSequence mNormalText;
    private boolean mLoading;
    private int mDots;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mDots = mDots % 3 + 1;
            setText("...".substring(0, mDots));
            postDelayed(this, DOT_INTERVAL);
        }
    };

    private final Runnable mRestore = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mLoading) {
            return;
        }
        removeCallbacks(mRestore);
        if (mNormalText == null) {
            mNormalText = getText();
        }
        mLoading = true;
        setEnabled(false);
        mDots = 0;
        mTick.run();
    }

    public void complete(boolean success) {
        if (!mLoading) {
            return;
        }
        removeCallbacks(mTick);
        mLoading = false;
        setText(success ? "\u2713" : "\u2717");
        postDelayed(mRestore, RESULT_SHOWN);
    }

    public void cancel() {
        removeCallbacks(mTick);
        removeCallbacks(mRestore);
        if (mNormalText != null) {
            setText(mNormalText);
            mNormalText = null;
        }
        mLoading = false;
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        removeCallbacks(mRestore);
        super.onDetachedFromWindow();
    }
}
