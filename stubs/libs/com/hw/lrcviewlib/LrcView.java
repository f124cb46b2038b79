/*
 * Stand-in for the lyric view library com.hw.lrcviewlib, not served by any registry. Working
 * replacement: draws the rows (wrapped, centred), keeps the row for the given time highlighted in
 * the middle with a short scroll, lets the user drag the rows to pick one under a line that shows
 * its time (reported to ILrcViewSeekListener on release), and passes plain taps to the click
 * listener.
 */
package com.hw.lrcviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LrcView extends View {

    private final LrcSetting mSetting = new LrcSetting();
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private final float mRowGap;
    private List<LrcRow> mLrcRows = new ArrayList<>();
    private ILrcViewSeekListener mSeekListener;
    /** Top of each row and the total height, in content pixels; null until measured. */
    private float[] mRowTops;
    private int mCurrentRow;
    private int mTrySelectRow = -1;
    /** The content y shown at the view's vertical centre. */
    private float mOffset;
    private ValueAnimator mAnimator;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRowGap = 12 * getResources().getDisplayMetrics().density;
    }

    public LrcSetting getLrcSetting() {
        return mSetting;
    }

    public void commitLrcSettings() {
        mRowTops = null;
        invalidate();
    }

    public void setLrcViewSeekListener(ILrcViewSeekListener listener) {
        mSeekListener = listener;
    }

    public void setLrcData(List<LrcRow> rows) {
        mLrcRows = rows == null ? new ArrayList<LrcRow>() : rows;
        mCurrentRow = 0;
        mRowTops = null;
        mOffset = 0;
        invalidate();
    }

    public List<LrcRow> getmLrcRows() {
        return mLrcRows;
    }

    /** Highlights the last row starting at or before time (ms) and scrolls it to the middle. */
    public void smoothScrollToTime(long time) {
        int row = 0;
        for (int i = 0; i < mLrcRows.size(); i++) {
            if (mLrcRows.get(i).CurrentRowTime <= time) {
                row = i;
            }
        }
        if (row == mCurrentRow && mRowTops != null) {
            return;
        }
        mCurrentRow = row;
        if (!mDragging && ensureRowTops()) {
            animateOffsetTo(rowCenter(row));
        }
        invalidate();
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private StaticLayout layoutRow(int row, int color, int textSize) {
        mPaint.setColor(color);
        mPaint.setTextSize(textSize);
        String text = mLrcRows.get(row).CurrentRowText;
        return StaticLayout.Builder.obtain(text, 0, text.length(), mPaint, getWidth() - getPaddingLeft() - getPaddingRight())
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
    }

    /** Measures every row at the largest text size, so rows keep their places whatever is highlighted. */
    private boolean ensureRowTops() {
        if (mRowTops != null) {
            return true;
        }
        if (getWidth() - getPaddingLeft() - getPaddingRight() <= 0) {
            return false;
        }
        int size = Math.max(mSetting.normalRowTextSize, Math.max(mSetting.heightLightRowTextSize, mSetting.trySelectRowTextSize));
        mRowTops = new float[mLrcRows.size() + 1];
        for (int i = 0; i < mLrcRows.size(); i++) {
            mRowTops[i + 1] = mRowTops[i] + layoutRow(i, 0, size).getHeight() + mRowGap;
        }
        mOffset = mLrcRows.isEmpty() ? 0 : rowCenter(mCurrentRow);
        return true;
    }

    private float rowCenter(int row) {
        return (mRowTops[row] + mRowTops[row + 1]) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRowTops = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLrcRows.isEmpty() || !ensureRowTops()) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mLrcRows.size(); i++) {
            float top = centerY + mRowTops[i] - mOffset;
            float height = mRowTops[i + 1] - mRowTops[i];
            if (top + height < 0 || top > getHeight()) {
                continue;
            }
            StaticLayout layout;
            if (mDragging && i == mTrySelectRow) {
                layout = layoutRow(i, mSetting.trySelectRowColor, mSetting.trySelectRowTextSize);
            } else if (i == mCurrentRow) {
                layout = layoutRow(i, mSetting.heightRowColor, mSetting.heightLightRowTextSize);
            } else {
                layout = layoutRow(i, mSetting.normalRowColor, mSetting.normalRowTextSize);
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top + (height - layout.getHeight()) / 2);
            layout.draw(canvas);
            canvas.restore();
        }
        if (mDragging && mTrySelectRow >= 0) {
            long time = mLrcRows.get(mTrySelectRow).CurrentRowTime;
            mPaint.setColor(mSetting.timeTextColor);
            mPaint.setTextSize(mSetting.timeTextSize);
            String label = String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
            float labelWidth = mPaint.measureText(label);
            canvas.drawText(label, getPaddingLeft(), centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            mPaint.setColor(mSetting.selectLineColor);
            canvas.drawLine(getPaddingLeft() + labelWidth + mRowGap, centerY, getWidth() - getPaddingRight(), centerY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLrcRows.isEmpty() || !ensureRowTops()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    return true;
                }
                mDragging = true;
                float first = rowCenter(0);
                float last = rowCenter(mLrcRows.size() - 1);
                mOffset = Math.max(first, Math.min(last, mOffset - (event.getY() - mLastY)));
                mLastY = event.getY();
                mTrySelectRow = 0;
                while (mTrySelectRow < mLrcRows.size() - 1 && mRowTops[mTrySelectRow + 1] <= mOffset) {
                    mTrySelectRow++;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    LrcRow row = mLrcRows.get(mTrySelectRow);
                    mCurrentRow = mTrySelectRow;
                    animateOffsetTo(rowCenter(mCurrentRow));
                    if (mSeekListener != null) {
                        mSeekListener.onSeek(row, row.CurrentRowTime);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
