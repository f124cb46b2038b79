package com.zaltadex.activity.main.mi.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat message. msgType is the row kind, odd when the logged-in user sent it and the next even
 * number when received: 1/2 text, 3/4 image, 5/6 video, 7/8 voice, 9/10 location, 11/12 product,
 * 13/14 file, 15/16 card. msgTargetAccount and msgTargetName name the receiver as the sender saw it
 * (the group's name for a group). Stored and sent as JSON of its fields.
 */
public class MiChatMsg implements MultiItemEntity {
    private String msgId;
    private int msgNo;
    private int msgType;
    private String msgContent;
    private long msgTime;
    private String msgFromUserAccount;
    private String msgFromUserName;
    private String msgFromUserHead;
    private boolean msgFromUserIsMale;
    private String msgTargetAccount;
    private String msgTargetName;
    private long msgGroupId;
    private String msgTargetInfo;
    private MiFileInfo msgFileInfo;

    /**
     * The file of an image, video, voice or file message: local path until uploaded, then its
     * address; status 1 new, 2 uploading, 3 sent, 4 failed; duration in seconds.
     */
    public static class MiFileInfo {
        private String msgFilePath;
        private String msgFileUrl;
        private int msgFileStatus;
        private long msgFileDuration;
        private int msgFileType;

        public MiFileInfo(String msgFilePath, int msgFileType, long msgFileDuration, int msgFileStatus) {
            this.msgFilePath = msgFilePath;
            this.msgFileType = msgFileType;
            this.msgFileDuration = msgFileDuration;
            this.msgFileStatus = msgFileStatus;
        }

        public String getMsgFilePath() {
            return msgFilePath;
        }

        public void setMsgFilePath(String msgFilePath) {
            this.msgFilePath = msgFilePath;
        }

        public String getMsgFileUrl() {
            return msgFileUrl;
        }

        public void setMsgFileUrl(String msgFileUrl) {
            this.msgFileUrl = msgFileUrl;
        }

        public int getMsgFileStatus() {
            return msgFileStatus;
        }

        public void setMsgFileStatus(int msgFileStatus) {
            this.msgFileStatus = msgFileStatus;
        }

        public long getMsgFileDuration() {
            return msgFileDuration;
        }
    }

    public MiChatMsg(String msgId, int msgType, String msgContent) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.msgTime = System.currentTimeMillis();
    }

    @Override
    public int getItemType() {
        return msgType;
    }

    public boolean isSend() {
        return msgType % 2 == 1;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgNo() {
        return msgNo;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgFromUserAccount() {
        return msgFromUserAccount;
    }

    public void setMsgFrom(String account, String name, String head, boolean isMale) {
        msgFromUserAccount = account;
        msgFromUserName = name;
        msgFromUserHead = head;
        msgFromUserIsMale = isMale;
    }

    public String getMsgFromUserName() {
        return msgFromUserName;
    }

    public String getMsgFromUserHead() {
        return msgFromUserHead;
    }

    public boolean isMsgFromUserIsMale() {
        return msgFromUserIsMale;
    }

    public void setMsgTarget(String msgTargetAccount, String msgTargetName) {
        this.msgTargetAccount = msgTargetAccount;
        this.msgTargetName = msgTargetName;
    }

    public long getMsgGroupId() {
        return msgGroupId;
    }

    public void setMsgGroupId(long msgGroupId) {
        this.msgGroupId = msgGroupId;
    }

    public String getMsgTargetInfo() {
        return msgTargetInfo;
    }

    public void setMsgTargetInfo(String msgTargetInfo) {
        this.msgTargetInfo = msgTargetInfo;
    }

    public MiFileInfo getMiFileInfo() {
        return msgFileInfo;
    }

    public void setMiFileInfo(MiFileInfo miFileInfo) {
        this.msgFileInfo = miFileInfo;
    }

    /**
     * Where the image or video is: its address once uploaded, else the local file.
     */
    public String getTargetUrl() {
        if (msgFileInfo == null) {
            return null;
        }
        return TextUtils.isEmpty(msgFileInfo.msgFileUrl) ? msgFileInfo.msgFilePath : msgFileInfo.msgFileUrl;
    }

    /**
     * The conversation the message belongs to: the group's ("group" + id), else the other user's
     * account.
     */
    public String getTargetAccount() {
        return msgGroupId > 0 ? MiChatInfo.groupAccount(msgGroupId) : isSend() ? msgTargetAccount : msgFromUserAccount;
    }

    /**
     * The conversation's name: the group's, else the other user's.
     */
    public String getTargetName() {
        return msgGroupId > 0 || isSend() ? msgTargetName : msgFromUserName;
    }
}
