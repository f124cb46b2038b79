/*
 * Holds one boolean refresh flag, given at construction and afterwards readable or replaceable
 * through the public field, setter or getter.
 */
package com.zaltadex.bean.event;

public class BottomBarRefreshEvent {
    public boolean needRefresh;

    public BottomBarRefreshEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
