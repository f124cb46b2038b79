/*
 * Holds a recording's state as it moves between screens. writeToParcel turns the whole object into
 * one Gson JSON string, and CREATOR parses that string back into a new instance. So every
 * non-static, non-transient field travels, including setter-only ones, and there is no field order
 * to keep in step between writing and reading. Everything else is plain getters and setters; no
 * method checks a value or links one field to another.
 */
package com.zaltadex.activity.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * What a recording (or a synthesized ad) carries from step to step up to publishing: the text,
 * the background music and image, the speech and mix files, the role and the product fields sent
 * to the server. Parcelled as one JSON string of all its fields.
 */
public class RecordStepInfo implements Parcelable {
    /**
     * News id of the text, from RecordStep1Activity; it is 0 when the recording is started without
     * a text.
     */
    private int recordArticleId;
    private String recordTitle;
    private String recordAuthor;
    private String recordContent;
    private int recordMode;
    /**
     * Purpose from RecordStep1Activity, whose code sends 0 to the text picker first and sends
     * every other value straight to SaleAdCreateActivity.
     */
    private int recordFor;
    private int recordType;
    private int recordProductStatus;
    /**
     * There is no setter for this field or recommentHtml in this class, so they get a value only
     * when CREATOR reads one from the JSON.
     */
    private String recommentString;
    private String recommentHtml;
    private String bgImageUrl;
    /**
     * RecordStep3Activity sets this with musicName only when a MusicInfo is passed; otherwise they
     * stay 0 and null.
     */
    private int musicId;
    private String musicName;
    private String musicPcmFilePath;
    private long musicPcmFileTimeLength;
    private String srcPcmFilePath;
    private String mixMp3FilePath;
    private long mixMp3FileTimeLength;
    private String mixMp3FileUrl;
    private String mixLrcText;
    private int roleNO;
    /**
     * headsetOn and speechStartNeedOn have setters but no getters here; they still travel in the
     * JSON.
     */
    private boolean headsetOn;
    private boolean speechStartNeedOn;

    public RecordStepInfo() {
    }

    /**
     * The framework rebuilds instances through this; both methods must stay in step with
     * writeToParcel's single string.
     */
    public static final Creator<RecordStepInfo> CREATOR = new Creator<RecordStepInfo>() {
        @Override
        public RecordStepInfo createFromParcel(Parcel in) {
            // Reads the one string writeToParcel wrote; a null string gives null from Gson rather
            // than an instance.
            return new Gson().fromJson(in.readString(), RecordStepInfo.class);
        }

        @Override
        public RecordStepInfo[] newArray(int size) {
            return new RecordStepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are inside, since the whole object is a single string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new Gson is made on each call; a field added to the class is parcelled without any
        // change to this method.
        dest.writeString(new Gson().toJson(this));
    }

    public int getRecordArticleId() {
        return recordArticleId;
    }

    public void setRecordArticleId(int recordArticleId) {
        this.recordArticleId = recordArticleId;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public void setRecordAuthor(String recordAuthor) {
        this.recordAuthor = recordAuthor;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getRecordFor() {
        return recordFor;
    }

    public void setRecordFor(int recordFor) {
        this.recordFor = recordFor;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordProductStatus() {
        return recordProductStatus;
    }

    public void setRecordProductStatus(int recordProductStatus) {
        this.recordProductStatus = recordProductStatus;
    }

    public String getRecommentString() {
        return recommentString;
    }

    public String getRecommentHtml() {
        return recommentHtml;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicPcmFilePath() {
        return musicPcmFilePath;
    }

    public void setMusicPcmFilePath(String musicPcmFilePath) {
        this.musicPcmFilePath = musicPcmFilePath;
    }

    public void setMusicPcmFileTimeLength(long musicPcmFileTimeLength) {
        this.musicPcmFileTimeLength = musicPcmFileTimeLength;
    }

    public String getSrcPcmFilePath() {
        return srcPcmFilePath;
    }

    public void setSrcPcmFilePath(String srcPcmFilePath) {
        this.srcPcmFilePath = srcPcmFilePath;
    }

    public String getMixMp3FilePath() {
        return mixMp3FilePath;
    }

    public void setMixMp3FilePath(String mixMp3FilePath) {
        this.mixMp3FilePath = mixMp3FilePath;
    }

    public long getMixMp3FileTimeLength() {
        return mixMp3FileTimeLength;
    }

    public void setMixMp3FileTimeLength(long mixMp3FileTimeLength) {
        this.mixMp3FileTimeLength = mixMp3FileTimeLength;
    }

    public String getMixMp3FileUrl() {
        return mixMp3FileUrl;
    }

    public void setMixMp3FileUrl(String mixMp3FileUrl) {
        this.mixMp3FileUrl = mixMp3FileUrl;
    }

    public String getMixLrcText() {
        return mixLrcText;
    }

    public void setMixLrcText(String mixLrcText) {
        this.mixLrcText = mixLrcText;
    }

    public int getRoleNO() {
        return roleNO;
    }

    public void setRoleNO(int roleNO) {
        this.roleNO = roleNO;
    }

    public void setHeadsetOn(boolean headsetOn) {
        this.headsetOn = headsetOn;
    }

    public void setSpeechStartNeedOn(boolean speechStartNeedOn) {
        this.speechStartNeedOn = speechStartNeedOn;
    }
}
