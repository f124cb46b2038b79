/*
 * Plain mutable record of one text sent for synthesis, filled through setters with no checks or
 * defaults: ints and longs start at 0, the boolean at false and the strings at null until set. A
 * getter returns exactly what the matching setter stored.
 */
package com.zaltadex.manager.tts.synthesizer.microsoft;

/**
 * One text for the Microsoft speech service: the voice and prosody to use, where the MP3 goes and
 * its state (1 synthesizing, 2 ready).
 */
public class TtsTaskInfo {
    private int ttsTaskEngineType;
    private String ttsTaskContentText;
    private String ttsTaskReqeustId;
    /**
     * Stored as the caller supplies it; nothing here computes it from ttsTaskContentText or keeps
     * the two in step.
     */
    private String ttsTaskContentMd5;
    private long ttsTaskCreateDate;
    private long ttsTaskUpdateDate;
    private String ttsTaskRoleName;
    private String ttsTaskVoiceName;
    private String ttsTaskVoiceLocale;
    /**
     * Pitch, rate and volume are kept as strings and passed on unchanged; no range or format is
     * checked here.
     */
    private String ttsTaskVoicePitch;
    private String ttsTaskVoiceRate;
    private String ttsTaskVoiceVolume;
    private int ttsTaskRoleNo;
    private boolean ttsTaskNeedRead;
    /**
     * Starts at 0, which is neither of the two states named above until a caller sets it; the
     * setter accepts any int.
     */
    private int ttsTaskStatus;
    /**
     * File name and path are separate fields, so setting one does not update the other; callers
     * must set both.
     */
    private String ttsTaskFileName;
    private String ttsTaskFilePath;

    public void setTtsTaskEngineType(int ttsTaskEngineType) {
        this.ttsTaskEngineType = ttsTaskEngineType;
    }

    public String getTtsTaskContentText() {
        return ttsTaskContentText;
    }

    public void setTtsTaskContentText(String ttsTaskContentText) {
        this.ttsTaskContentText = ttsTaskContentText;
    }

    public void setTtsTaskReqeustId(String ttsTaskReqeustId) {
        this.ttsTaskReqeustId = ttsTaskReqeustId;
    }

    public String getTtsTaskContentMd5() {
        return ttsTaskContentMd5;
    }

    public void setTtsTaskContentMd5(String ttsTaskContentMd5) {
        this.ttsTaskContentMd5 = ttsTaskContentMd5;
    }

    public void setTtsTaskCreateDate(long ttsTaskCreateDate) {
        this.ttsTaskCreateDate = ttsTaskCreateDate;
    }

    public void setTtsTaskUpdateDate(long ttsTaskUpdateDate) {
        this.ttsTaskUpdateDate = ttsTaskUpdateDate;
    }

    public void setTtsTaskRoleName(String ttsTaskRoleName) {
        this.ttsTaskRoleName = ttsTaskRoleName;
    }

    public String getTtsTaskVoiceName() {
        return ttsTaskVoiceName;
    }

    public void setTtsTaskVoiceName(String ttsTaskVoiceName) {
        this.ttsTaskVoiceName = ttsTaskVoiceName;
    }

    public void setTtsTaskVoiceLocale(String ttsTaskVoiceLocale) {
        this.ttsTaskVoiceLocale = ttsTaskVoiceLocale;
    }

    public String getTtsTaskVoicePitch() {
        return ttsTaskVoicePitch;
    }

    public void setTtsTaskVoicePitch(String ttsTaskVoicePitch) {
        this.ttsTaskVoicePitch = ttsTaskVoicePitch;
    }

    public String getTtsTaskVoiceRate() {
        return ttsTaskVoiceRate;
    }

    public void setTtsTaskVoiceRate(String ttsTaskVoiceRate) {
        this.ttsTaskVoiceRate = ttsTaskVoiceRate;
    }

    public void setTtsTaskVoiceVolume(String ttsTaskVoiceVolume) {
        this.ttsTaskVoiceVolume = ttsTaskVoiceVolume;
    }

    public int getTtsTaskRoleNo() {
        return ttsTaskRoleNo;
    }

    public void setTtsTaskRoleNo(int ttsTaskRoleNo) {
        this.ttsTaskRoleNo = ttsTaskRoleNo;
    }

    public void setTtsTaskNeedRead(boolean ttsTaskNeedRead) {
        this.ttsTaskNeedRead = ttsTaskNeedRead;
    }

    public int getTtsTaskStatus() {
        return ttsTaskStatus;
    }

    public void setTtsTaskStatus(int ttsTaskStatus) {
        this.ttsTaskStatus = ttsTaskStatus;
    }

    public String getTtsTaskFileName() {
        return ttsTaskFileName;
    }

    public void setTtsTaskFileName(String ttsTaskFileName) {
        this.ttsTaskFileName = ttsTaskFileName;
    }

    public String getTtsTaskFilePath() {
        return ttsTaskFilePath;
    }

    public void setTtsTaskFilePath(String ttsTaskFilePath) {
        this.ttsTaskFilePath = ttsTaskFilePath;
    }
}
