/*
 * Holds a bottom-bar position and an unread count as public fields with setters and getters, both
 * 0 until set.
 */
package com.zaltadex.bean.event;

public class BottomBarLayoutEvent {
    public int position;
    public int unreadNum;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getPosition() {
        return position;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
