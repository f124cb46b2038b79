/*
 * Draws a full light-grey track and, over it, a red arc whose sweep is the stored percentage;
 * setProgress clamps the value and triggers the redraw.
 */
package com.zaltadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CircularProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of allocating a rectangle per frame.
     */
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(stroke);
        mBackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes straddle their path, so the arc is inset by half the stroke: with 3 dp at
        // density 2 (6 px) it sits 3 px in from the padding and is not clipped.
        float half = mBackPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        // Angle -90 is twelve o'clock, and the sweep is proportional, so a progress of 25 sweeps
        // 90 degrees and ends at three o'clock.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}
