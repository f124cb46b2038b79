/*
 * Holder for a list of MiConversation. The setter stores the given reference and the getter
 * returns that same reference.
 */
package com.zaltadex.activity.main.mi.event;

import com.zaltadex.activity.main.mi.bean.MiConversation;

import java.util.List;

public class MiConversationEvent {
    private List<MiConversation> list;
    public void setList(List<MiConversation> list){
        this.list = list;
    }
    public List<MiConversation> getList(){
        return list;
    }
}
