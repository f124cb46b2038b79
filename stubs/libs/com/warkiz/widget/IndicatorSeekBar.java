/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), not served by any registry. Working
 * replacement on android.widget.SeekBar (so android:min, android:max and android:progress work in
 * layouts): forwards its changes to OnSeekChangeListener, keeps a float progress, marks the tick
 * positions it is given, sets the track thickness, and shows the formatted progress above the
 * thumb while it is dragged. The integer steps of SeekBar are the only positions a drag can reach.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private OnSeekChangeListener mListener;
    private float mProgressFloat;
    private boolean mIsTouching;
    private int[] mTickProvider;
    private String mIndicatorTextFormat = "${PROGRESS}";
    private int mBackgroundTrackSize = 2;
    private int mProgressTrackSize = 2;
    private boolean mIsWidened;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mProgressFloat = getProgress();
        // Room above the track for the indicator text.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (16 * mDensity), getPaddingRight(), getPaddingBottom());
        applyTrackSize();
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgressFloat = progress;
                if (mListener != null) {
                    mListener.onSeeking(new SeekParams(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTouching = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTouching = false;
                invalidate();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
        mProgressFloat = Math.max(getMin(), Math.min(getMax(), progress));
    }

    public float getProgressFloat() {
        return mProgressFloat;
    }

    public boolean isIsTouching() {
        return mIsTouching;
    }

    /** Progress values at which a tick is drawn on the track. */
    public void setTickProvider(int[] tickProvider) {
        mTickProvider = tickProvider;
        invalidate();
    }

    public int[] getTickProvider() {
        return mTickProvider;
    }

    /** ${PROGRESS} and ${TICK_TEXT} both stand for the progress (no tick texts are set here). */
    public void setIndicatorTextFormat(String format) {
        mIndicatorTextFormat = format;
    }

    /** Sizes in dp. */
    public void setBackgroundTrackSize(int size) {
        mBackgroundTrackSize = size;
        applyTrackSize();
    }

    public void setProgressTrackSize(int size) {
        mProgressTrackSize = size;
        applyTrackSize();
    }

    /** A widened bar draws its track twice as thick. */
    public void setIsWidened(boolean isWidened) {
        mIsWidened = isWidened;
        applyTrackSize();
    }

    private void applyTrackSize() {
        int px = (int) (Math.max(mBackgroundTrackSize, mProgressTrackSize) * mDensity * (mIsWidened ? 2 : 1));
        setMinHeight(px);
        setMaxHeight(px);
        requestLayout();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int range = getMax() - getMin();
        if (width <= 0 || range <= 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (mTickProvider != null) {
            mPaint.setColor(Color.GRAY);
            for (int tick : mTickProvider) {
                float x = getPaddingLeft() + width * (tick - getMin()) / (float) range;
                canvas.drawCircle(x, centerY, 2 * mDensity, mPaint);
            }
        }
        if (mIsTouching) {
            String value = mProgressFloat == (int) mProgressFloat ? String.valueOf((int) mProgressFloat) : String.valueOf(mProgressFloat);
            String text = mIndicatorTextFormat.replace("${PROGRESS}", value).replace("${TICK_TEXT}", value);
            float x = getPaddingLeft() + width * (mProgressFloat - getMin()) / range;
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(text, x, getPaddingTop() - 4 * mDensity, mPaint);
        }
    }
}
