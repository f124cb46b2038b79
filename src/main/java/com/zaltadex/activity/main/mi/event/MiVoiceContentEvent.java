/*
 * Carries a recorded file's path, duration and type together with a message type and text content.
 * All five values are set by the constructor and can be replaced one by one through the setters
 * afterwards.
 */
package com.zaltadex.activity.main.mi.event;

public class MiVoiceContentEvent {
    private String recordFilePath;
    private long recordFileDuration;
    private int recordFileType;
    private int msgType;
    private String msgContent;

    /**
     * The parameter order differs from the field order, with type before duration. Callers must
     * pass the int type third-from-last and the long duration in the middle.
     */
    public MiVoiceContentEvent(String recordFilePath, int recordFileType, long recordFileDuration, int msgType, String msgContent) {
        this.msgContent = msgContent;
        this.recordFilePath = recordFilePath;
        this.msgType = msgType;
        this.recordFileType = recordFileType;
        this.recordFileDuration = recordFileDuration;
    }

    public int getRecordFileType() {
        return recordFileType;
    }

    public void setRecordFileType(int recordFileType) {
        this.recordFileType = recordFileType;
    }

    public void setRecordFileDuration(long recordFileDuration) {
        this.recordFileDuration = recordFileDuration;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public long getRecordFileDuration() {
        return recordFileDuration;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgContent() {
        return msgContent;
    }
}
