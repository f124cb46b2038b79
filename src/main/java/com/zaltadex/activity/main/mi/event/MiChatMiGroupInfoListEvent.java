/*
 * Message that carries a list of MiGroupInfo. GroupActivity subscribes to it and builds a
 * GroupListAdapter from the list, which may be null.
 */
package com.zaltadex.activity.main.mi.event;

import com.zaltadex.activity.main.mi.bean.MiGroupInfo;

import java.util.List;

public class MiChatMiGroupInfoListEvent {
    private List<MiGroupInfo> list;
    public void setList(List<MiGroupInfo> list){
        this.list = list;
    }
    public List<MiGroupInfo> getList(){
        return list;
    }
}
