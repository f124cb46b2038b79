/*
 * Stand-in for the TikTok-style demo widgets (com.bytedance.tiktok), not published anywhere.
 * Working replacement: a one-line TextView whose text scrolls when it is too long, without
 * needing focus.
 */
package com.bytedance.tiktok.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
