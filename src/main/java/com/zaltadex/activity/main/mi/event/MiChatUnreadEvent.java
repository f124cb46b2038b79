/*
 * Holds one unread count as an int, which is zero until the setter is called.
 */
package com.zaltadex.activity.main.mi.event;

public class MiChatUnreadEvent {
    private int unreadNum;

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
