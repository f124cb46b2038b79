/*
 * Stand-in for SwitchButton (com.suke.widget): the served 0.0.3 lacks setCheckedNoOn, so this
 * working replacement takes its place. A drawn on/off switch that toggles on click; setChecked
 * tells the OnCheckedChangeListener of a change, setCheckedNoOn changes the state silently.
 */
package com.suke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Draws a fixed-colour rounded track with a white knob and flips its checked state on each click,
 * telling the listener only through setChecked; unlike the library's SwitchButton, it reads no
 * styled attributes from the layout and jumps between states without animation.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        setCheckedNoOn(checked);
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    /** Changes the state without calling the OnCheckedChangeListener. */
    public void setCheckedNoOn(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (52 * mDensity), widthMeasureSpec),
                resolveSize((int) (30 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        mPaint.setColor(!isEnabled() ? Color.LTGRAY : mChecked ? Color.parseColor("#51D367") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(0, 0, w, h, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        float inset = 2 * mDensity;
        canvas.drawCircle(mChecked ? w - r : r, r, r - inset, mPaint);
    }
}
