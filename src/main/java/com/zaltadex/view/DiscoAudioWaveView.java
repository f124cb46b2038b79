package com.zaltadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * The recording level as a row of bars, newest on the right. startView clears it for a new
 * take; each addData adds one volume sample and moves the older bars left.
 */
public class DiscoAudioWaveView extends View {
    private static final int MAX_BARS = 60;
    private static final float MAX_VOLUME = 100f;
    private final LinkedList<Short> mData = new LinkedList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscoAudioWaveView(Context context) {
        this(context, null);
    }

    public DiscoAudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    public void startView() {
        mData.clear();
        invalidate();
    }

    public void addData(short volume) {
        mData.add(volume < 0 ? 0 : volume);
        if (mData.size() > MAX_BARS) {
            mData.removeFirst();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = (float) getWidth() / MAX_BARS;
        float centerY = getHeight() / 2f;
        float x = getWidth() - barWidth * mData.size();
        for (short volume : mData) {
            // Silence still shows as a thin line; full volume fills the height.
            float half = Math.max(1f, Math.min(1f, volume / MAX_VOLUME) * centerY);
            canvas.drawRect(x + barWidth * 0.2f, centerY - half, x + barWidth * 0.8f, centerY + half, mPaint);
            x += barWidth;
        }
    }
}
