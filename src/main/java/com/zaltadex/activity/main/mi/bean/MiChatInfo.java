/*
 * Describes the other side of a chat screen and carries it between Android components as a
 * Parcelable. The group constructor sets targetIsGroup and derives targetUserAccount from the
 * group id through groupAccount, so both kinds of chat expose one conversation account through
 * getTargetUserAccount. The user constructor leaves the group fields at their defaults (false, 0,
 * null). Parcelling goes through Gson: writeToParcel writes all fields as one JSON string and
 * CREATOR reads that string back, so the two must stay paired.
 */
package com.zaltadex.activity.main.mi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Who a chat screen talks to: one user (by message account) or a group. A group's conversation is
 * kept under the account "group" + its id.
 */
public class MiChatInfo implements Parcelable {
    private boolean targetIsGroup;
    private long targetGroupId;
    private String targetGroupName;
    private String targetGroupHead;
    private String targetUserAccount;
    private String targetUserName;
    private String targetUserHead;
    private boolean targetUserIsMale;

    public MiChatInfo(long groupId, String groupName, String groupHead) {
        targetIsGroup = true;
        targetGroupId = groupId;
        targetGroupName = groupName;
        targetGroupHead = groupHead;
        // For group 42 this gives "group42", the same key MiChatMsg.getTargetAccount builds from
        // msgGroupId, so the screen and the stored messages meet in one conversation.
        targetUserAccount = groupAccount(groupId);
    }

    public MiChatInfo(String userName, String userHead, String userAccount, boolean isMale) {
        targetUserName = userName;
        targetUserHead = userHead;
        targetUserAccount = userAccount;
        targetUserIsMale = isMale;
    }

    /**
     * Used here and by MiChatMsg.getTargetAccount; changing the prefix moves every group's
     * conversation key.
     */
    public static String groupAccount(long groupId) {
        return "group" + groupId;
    }

    public boolean isTargetIsGroup() {
        return targetIsGroup;
    }

    public long getTargetGroupId() {
        return targetGroupId;
    }

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public String getTargetGroupHead() {
        return targetGroupHead;
    }

    public String getTargetUserAccount() {
        return targetUserAccount;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getTargetUserHead() {
        return targetUserHead;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<MiChatInfo> CREATOR = new Creator<MiChatInfo>() {
        @Override
        public MiChatInfo createFromParcel(Parcel in) {
            // Gson fills the fields directly, so the parcelled values come back without either
            // constructor running.
            return new Gson().fromJson(in.readString(), MiChatInfo.class);
        }

        @Override
        public MiChatInfo[] newArray(int size) {
            return new MiChatInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
