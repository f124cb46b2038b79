/*
 * Plain mutable holder for one monitor row: an integer id, the text shown as its title, and an on
 * flag. The adapter turns that flag into a stop icon when true and a start icon when false.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot.monitor;

public class ScreenAiMonitorInfo {


    private int viewId;

    private CharSequence viewText ;

    private boolean viewOn ;

    public void setViewText(CharSequence viewText) {
        this.viewText = viewText;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
    public int getViewId() {
        return viewId;
    }

    public CharSequence getViewText() {
        return viewText;
    }

    public void setViewOn(boolean viewOn) {
        this.viewOn = viewOn;
    }
    public boolean isViewOn() {
        return viewOn;
    }


}
