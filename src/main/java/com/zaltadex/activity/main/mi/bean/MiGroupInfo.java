/*
 * Holds one group's id, name and avatar address, as MiChatManager.queryGroupsOfAccount builds it
 * from the server's group list; the values are fixed at construction.
 */
package com.zaltadex.activity.main.mi.bean;

/**
 * A chat group the logged-in user belongs to.
 */
public class MiGroupInfo {
    private long miGroupId;
    private String miGroupName;
    private String miGroupHead;

    public MiGroupInfo(long miGroupId, String miGroupName, String miGroupHead) {
        this.miGroupId = miGroupId;
        this.miGroupName = miGroupName;
        this.miGroupHead = miGroupHead;
    }

    public long getMiGroupId() {
        return miGroupId;
    }

    public String getMiGroupName() {
        return miGroupName;
    }

    public String getMiGroupHead() {
        return miGroupHead;
    }
}
