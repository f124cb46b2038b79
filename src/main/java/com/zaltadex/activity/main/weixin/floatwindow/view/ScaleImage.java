/*
 * Tracks the finger's raw screen position. Down stores it and tells the listener. Each move
 * reports the difference from the stored point and then stores the new point. Up tells the
 * listener. Raw coordinates are relative to the screen, not the view, so the deltas stay right
 * while the window moves or resizes under the finger.
 */
package com.zaltadex.activity.main.weixin.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The resize handle of a float window: while it is dragged, each move reports how far the finger
 * went since the last one (x and y, in px) to the OnScaledListener.
 */
public class ScaleImage extends AppCompatImageView {
    /**
     * Finger position at the last down or move, in screen pixels.
     */
    private float mLastX;
    private float mLastY;
    private OnScaledListener mOnScaledListener;

    public ScaleImage(Context context) {
        super(context);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScaledListener(OnScaledListener listener) {
        mOnScaledListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                if (mOnScaledListener != null) {
                    mOnScaledListener.onTouchEventDown();
                }
                // Returning true on down claims the gesture, so the move and up events come to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mOnScaledListener != null) {
                    // If the last x was 100 and this event is at 112, addX is 12. The float
                    // differences are boxed into Float for the listener.
                    mOnScaledListener.onScaled(event.getRawX() - mLastX, event.getRawY() - mLastY, event);
                }
                // Stored after the report, so the next delta is measured from this move and not
                // from the down point.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mOnScaledListener != null) {
                    mOnScaledListener.onTouchEventUp();
                }
                return true;
            // Every other action, cancel included, goes to the default handling, and no listener
            // method is called for it.
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnScaledListener {
        void onScaled(Float addX, Float addY, MotionEvent event);

        void onTouchEventUp();

        void onTouchEventDown();
    }
}
