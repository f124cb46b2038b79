/*
 * Draws a checkbox as a rounded track with a white knob in place of the platform box and
 * background. It also keeps its own copy of the change listener, so setCheckedNoOn can detach it,
 * change the state and attach it again. onDraw reads isChecked() on every pass, so the picture
 * follows any state change that redraws the view.
 */
package com.zaltadex.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * An on/off switch drawn as a track with a knob: green with the knob right when checked, grey
 * with it left when not. setCheckedNoOn shows a state without calling the change listener, for
 * settings loaded from the server.
 */
public class CheckSwitchButton extends AppCompatCheckBox {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private CompoundButton.OnCheckedChangeListener mListener;

    public CheckSwitchButton(Context context) {
        this(context, null);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the button drawable and background cleared, onDraw does all the painting; the
        // minimum size is 48 by 28 dp, for example 96 by 56 px at density 2.
        setButtonDrawable(null);
        setBackground(null);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (48 * density));
        setMinimumHeight((int) (28 * density));
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Kept so setCheckedNoOn can put back the same listener after muting it.
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedNoOn(boolean checked) {
        // Going to super leaves mListener untouched while the listener is detached for the state
        // change.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The track is at most half as tall as the view is wide: a 100 by 60 px view gets a 50 px
        // track whose top is at 5.
        float trackH = Math.min(h, w / 2);
        float top = (h - trackH) / 2;
        mRect.set(0, top, w, top + trackH);
        mPaint.setColor(isChecked() ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRoundRect(mRect, trackH / 2, trackH / 2, mPaint);
        // The knob's radius is 2 px under the track's half-height, and its centre sits one
        // half-height in from the right end when checked, or from the left end when not.
        float r = trackH / 2 - 2;
        float cx = isChecked() ? w - trackH / 2 : trackH / 2;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2, r, mPaint);
    }
}
