/*
 * Holds one chat group's fields, with a bean-style getter and setter for each field and no logic,
 * so code such as a JSON mapper can fill and read it field by field.
 */
package com.zaltadex.activity.main.chat.bean;

/**
 * A chat group as the server keeps it: its id (gid), name, description, avatar and member count.
 */
public class ChatGroupInfo {
    /**
     * A long, so group ids beyond the int range still fit.
     */
    private long chatGroupGid;
    private String chatGroupName;
    private String chatGroupDesc;
    private String chatGroupAvatar;
    private int chatGroupMaxmembercount;

    public long getChatGroupGid() {
        return chatGroupGid;
    }

    public void setChatGroupGid(long chatGroupGid) {
        this.chatGroupGid = chatGroupGid;
    }

    public String getChatGroupName() {
        return chatGroupName;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    public String getChatGroupDesc() {
        return chatGroupDesc;
    }

    public void setChatGroupDesc(String chatGroupDesc) {
        this.chatGroupDesc = chatGroupDesc;
    }

    public String getChatGroupAvatar() {
        return chatGroupAvatar;
    }

    public void setChatGroupAvatar(String chatGroupAvatar) {
        this.chatGroupAvatar = chatGroupAvatar;
    }

    public int getChatGroupMaxmembercount() {
        return chatGroupMaxmembercount;
    }

    public void setChatGroupMaxmembercount(int chatGroupMaxmembercount) {
        this.chatGroupMaxmembercount = chatGroupMaxmembercount;
    }
}
