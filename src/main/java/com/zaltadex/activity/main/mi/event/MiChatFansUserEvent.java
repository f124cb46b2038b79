/*
 * Mutable holder for one FansUserInfo, set through its setter and read back by whoever receives
 * the event.
 */
package com.zaltadex.activity.main.mi.event;

import com.zaltadex.bean.FansUserInfo;

public class MiChatFansUserEvent {
    private FansUserInfo fansUserInfo;

    public void setFansUserInfo(FansUserInfo fansUserInfo) {
        this.fansUserInfo = fansUserInfo;
    }

    public FansUserInfo getFansUserInfo() {
        return fansUserInfo;
    }
}
