/*
 * Holder for a list of MiChatMsg. The setter stores the given list reference as it is.
 */
package com.zaltadex.activity.main.mi.event;

import com.zaltadex.activity.main.mi.bean.MiChatMsg;

import java.util.List;

public class MiChatMsgListEvent {
    private List<MiChatMsg> list;
    public void setList(List<MiChatMsg> list){
        this.list = list;
    }
    public List<MiChatMsg> getList(){
        return list;
    }
}
