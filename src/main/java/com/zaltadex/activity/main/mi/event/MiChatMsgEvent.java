/*
 * Mutable holder for one MiChatMsg, filled through its setter and read back by the receiver.
 */
package com.zaltadex.activity.main.mi.event;

import com.zaltadex.activity.main.mi.bean.MiChatMsg;

public class MiChatMsgEvent {
    private MiChatMsg miChatMsg;

    public void setMiChatMsg(MiChatMsg miChatMsg) {
        this.miChatMsg = miChatMsg;
    }

    public MiChatMsg getMiChatMsg() {
        return miChatMsg;
    }
}
