/*
 * Stand-in for FloatingMusicMenu (com.cpacm), not served by any registry.
 * Working replacement on plain views: a round music button (an ImageView showing the cover set
 * by setMusicCover) with a progress ring of 0..100 drawn around it.
 */
package com.cpacm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Unlike the library, no menu of extra buttons is added or expanded; only the cover button and the
 * progress ring are shown.
 */
public class FloatingMusicMenu extends FrameLayout {

    private final ImageView mButton;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRingWidth;
    private int mProgress;

    public FloatingMusicMenu(Context context) {
        this(context, null);
    }

    public FloatingMusicMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mRingWidth = 4 * context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(Color.parseColor("#FF5722"));
        mButton = new ImageView(context);
        mButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int inset = (int) (mRingWidth * 2);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(mButton, params);
    }

    public ImageView getFloatingMusicButton() {
        return mButton;
    }

    public void setMusicCover(Drawable cover) {
        mButton.setImageDrawable(cover);
    }

    /** Progress in percent, 0..100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mProgress > 0) {
            float half = mRingWidth / 2;
            RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
            canvas.drawArc(oval, -90, 360f * mProgress / 100, false, mRingPaint);
        }
    }
}
