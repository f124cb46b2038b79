/*
 * Paints a rectangle from the left edge whose width is the stored percentage of the view's width.
 * Its height is a fixed 3 dp, whatever height the parent asks for.
 */
package com.zaltadex.webview.agentwebX5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zaltadex.R;
import com.zaltadex.util.CMAndroidViewUtil;

/**
 * The thin bar over a web page that fills from the left as the page loads (0-100).
 */
public class WebProgress extends BaseIndicatorView {
    private final Paint mPaint = new Paint();
    private final int mHeight;
    private int mProgress;

    public WebProgress(Context context) {
        super(context);
        // Without this the view skips onDraw, and the bar would never appear.
        setWillNotDraw(false);
        mPaint.setColor(CMAndroidViewUtil.getColor(R.color.app_blue));
        mHeight = CMAndroidViewUtil.dip2px(context, 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec, while the width follows the usual default sizing.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 40 percent on a 500 px wide view the bar ends at x = 200; dividing by a float keeps
        // fractional widths.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        setProgress(0);
    }

    @Override
    public void setProgress(int newProgress) {
        // Input is clamped to 0..100, so 150 draws a full bar and -5 an empty one; invalidate
        // schedules the redraw.
        mProgress = Math.max(0, Math.min(100, newProgress));
        invalidate();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }
}
