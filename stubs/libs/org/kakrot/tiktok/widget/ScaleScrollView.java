/*
 * Stand-in for the profile-page demo widgets (org.kakrot.tiktok), not published anywhere.
 * Working replacement on NestedScrollView: pulling down while at the top enlarges the target view
 * (a header image) from its top edge; on release it springs back.
 */
package org.kakrot.tiktok.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScaleScrollView extends NestedScrollView {

    private static final float MAX_SCALE = 1.5f;

    private View mTargetView;
    private float mStartY = -1;
    private boolean mScaling;

    public ScaleScrollView(Context context) {
        this(context, null);
    }

    public ScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTargetView != null && mTargetView.getHeight() > 0) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() > 0) {
                        mStartY = -1;
                        break;
                    }
                    if (mStartY < 0) {
                        mStartY = event.getY();
                    }
                    float pulled = (event.getY() - mStartY) * 0.5f;
                    if (pulled > 0) {
                        mScaling = true;
                        float scale = Math.min(MAX_SCALE, 1 + pulled / mTargetView.getHeight());
                        mTargetView.setPivotX(mTargetView.getWidth() / 2f);
                        mTargetView.setPivotY(0);
                        mTargetView.setScaleX(scale);
                        mTargetView.setScaleY(scale);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    if (mScaling) {
                        mScaling = false;
                        mTargetView.animate().scaleX(1).scaleY(1).setDuration(200).start();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
