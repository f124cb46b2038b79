/*
 * Holds one public boolean on/off flag, false until set.
 */
package com.zaltadex.bean.event;

public class FloatWindowEvent {
    public boolean floatOn;

    public void setFloatOn(boolean floatOn) {
        this.floatOn = floatOn;
    }

    public boolean isFloatOn() {
        return floatOn;
    }
}
