/*
 * Stand-in for EasyFloat (com.lzf.easyfloat), not served by any registry. Working replacement.
 * When a float window is visible: only over its own activity, only while the app is in the
 * foreground, only while it is in the background, or all the time.
 */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
