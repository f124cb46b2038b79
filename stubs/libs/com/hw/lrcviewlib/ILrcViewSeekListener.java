/*
 * Stand-in for the lyric view library com.hw.lrcviewlib, not served by any registry. Working
 * replacement. Told which line the user dragged to, and its time.
 */
package com.hw.lrcviewlib;

public interface ILrcViewSeekListener {
    void onSeek(LrcRow row, long time);
}
