/*
 * Holds one data-change flag, passed to the constructor and then readable or replaceable through
 * the public field, setter or getter.
 */
package com.zaltadex.bean.event;

public class TimeLineEvent {
    public boolean isDataChange;

    public TimeLineEvent(boolean isDataChange) {
        this.isDataChange = isDataChange;
    }

    public void setDataChange(boolean dataChange) {
        isDataChange = dataChange;
    }

    public boolean isDataChange() {
        return isDataChange;
    }
}
