/*
 * Stand-in for the lyric view library com.hw.lrcviewlib, not served by any registry. Working
 * replacement. One lyric line: its start time in milliseconds and its text.
 */
package com.hw.lrcviewlib;

public class LrcRow {
    public long CurrentRowTime;
    public String CurrentRowText;

    public LrcRow(long time, String text) {
        CurrentRowTime = time;
        CurrentRowText = text;
    }
}
