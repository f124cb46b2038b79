/*
 * Stand-in for the lyric view library com.hw.lrcviewlib, not served by any registry. Working
 * replacement. Colours and text sizes (px) of LrcView; applied by LrcView.commitLrcSettings().
 * Normal rows, the highlighted (current) row, the row under the drag line ("try select"), the
 * drag line itself and the time label on it.
 */
package com.hw.lrcviewlib;

import android.graphics.Color;

public class LrcSetting {
    int normalRowColor = Color.LTGRAY;
    int normalRowTextSize = 40;
    int heightRowColor = Color.YELLOW;
    int heightLightRowTextSize = 44;
    int trySelectRowColor = Color.CYAN;
    int trySelectRowTextSize = 44;
    int selectLineColor = Color.WHITE;
    int timeTextColor = Color.WHITE;
    int timeTextSize = 30;

    public LrcSetting setNormalRowColor(int color) {
        normalRowColor = color;
        return this;
    }

    public LrcSetting setNormalRowTextSize(int size) {
        normalRowTextSize = size;
        return this;
    }

    public LrcSetting setHeightRowColor(int color) {
        heightRowColor = color;
        return this;
    }

    public LrcSetting setHeightLightRowTextSize(int size) {
        heightLightRowTextSize = size;
        return this;
    }

    public LrcSetting setTrySelectRowColor(int color) {
        trySelectRowColor = color;
        return this;
    }

    public LrcSetting setTrySelectRowTextSize(int size) {
        trySelectRowTextSize = size;
        return this;
    }

    public LrcSetting setSelectLineColor(int color) {
        selectLineColor = color;
        return this;
    }

    /** Accepted for the callers; the drag line is a hairline and its label uses the time text size. */
    public LrcSetting setSelectLineTextSize(int size) {
        return this;
    }

    public LrcSetting setTimeTextColor(int color) {
        timeTextColor = color;
        return this;
    }

    /** Size of the time label at the left end of the drag line. */
    public LrcSetting setTimeTextSize(int size) {
        timeTextSize = size;
        return this;
    }
}
