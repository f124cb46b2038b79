package com.zaltadex.activity.main.mi.bean;

/**
 * One conversation of the logged-in user: with whom (account, or "group" + id), its last message
 * and how many messages came in unread.
 */
public class MiConversation {
    private String targetAccount;
    private String targetName;
    private MiChatMsg lastMsg;
    private int unreadNum;

    public MiConversation(String targetAccount, String targetName, MiChatMsg lastMsg, int unreadNum) {
        this.targetAccount = targetAccount;
        this.targetName = targetName;
        this.lastMsg = lastMsg;
        this.unreadNum = unreadNum;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public String getTargetName() {
        return targetName;
    }

    public MiChatMsg getLastMsg() {
        return lastMsg;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
