/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), not served by any registry. Working replacement.
 * Told of progress changes and of the start and end of a drag.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
