/*
 * Holds one oral recording of a reference text with its play, like and comment counters and its AI
 * scores, as a mutable bean. It is both a list item, whose layout comes from itemType, and a
 * Parcelable written as one Gson JSON string. writeToParcel serializes the runtime class, so
 * OralUserInfo, which inherits it, parcels its own fields as well and reads them back through its
 * own CREATOR.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.zaltadex.activity.oral.play.info.OralWordInfo;
import java.util.List;

/**
 * One oral recording of a sample text with its AI scores (overall, phone, tone, integrity,
 * fluency and per-word details), as the server lists it.
 */
public class OralInfo implements Parcelable, MultiItemEntity {
    private int oralId;
    private int oralUserId;
    private int oralSampleId;
    private int oralStatus;
    private String oralRefText;
    private String oralFileLink;
    private String oralTaskId;
    /**
     * The scores are plain ints copied in and out unchanged; nothing here checks their range or
     * how they relate to each other.
     */
    private int oralOverall;
    private int oralTimesPlay;
    private int oralTimesLiked;
    private int oralTimesComment;
    private int phn;
    private int tone;
    /**
     * integrity, fluency and details have setters but no getters here; they still travel in the
     * parcel JSON because Gson writes every field, including the details list of OralWordInfo.
     */
    private int integrity;
    private int fluency;
    private List<OralWordInfo> details;
    /**
     * No setter for itemType exists in this class, so a constructed instance reports layout 0 and
     * another value arrives through parsed JSON, such as the parcel's.
     */
    private int itemType;

    public int getOralId() {
        return oralId;
    }

    public void setOralId(int oralId) {
        this.oralId = oralId;
    }

    public int getOralUserId() {
        return oralUserId;
    }

    public void setOralUserId(int oralUserId) {
        this.oralUserId = oralUserId;
    }

    public int getOralSampleId() {
        return oralSampleId;
    }

    public void setOralSampleId(int oralSampleId) {
        this.oralSampleId = oralSampleId;
    }

    public int getOralStatus() {
        return oralStatus;
    }

    public void setOralStatus(int oralStatus) {
        this.oralStatus = oralStatus;
    }

    public String getOralRefText() {
        return oralRefText;
    }

    public void setOralRefText(String oralRefText) {
        this.oralRefText = oralRefText;
    }

    public String getOralFileLink() {
        return oralFileLink;
    }

    public void setOralFileLink(String oralFileLink) {
        this.oralFileLink = oralFileLink;
    }

    public String getOralTaskId() {
        return oralTaskId;
    }

    public void setOralTaskId(String oralTaskId) {
        this.oralTaskId = oralTaskId;
    }

    public int getOralOverall() {
        return oralOverall;
    }

    public void setOralOverall(int oralOverall) {
        this.oralOverall = oralOverall;
    }

    public int getOralTimesPlay() {
        return oralTimesPlay;
    }

    public void setOralTimesPlay(int oralTimesPlay) {
        this.oralTimesPlay = oralTimesPlay;
    }

    public int getOralTimesLiked() {
        return oralTimesLiked;
    }

    public void setOralTimesLiked(int oralTimesLiked) {
        this.oralTimesLiked = oralTimesLiked;
    }

    public int getOralTimesComment() {
        return oralTimesComment;
    }

    public void setOralTimesComment(int oralTimesComment) {
        this.oralTimesComment = oralTimesComment;
    }

    public int getPhn() {
        return phn;
    }

    public void setPhn(int phn) {
        this.phn = phn;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public void setDetails(List<OralWordInfo> details) {
        this.details = details;
    }

    @Override
    public int getItemType() {
        // The adapter picks the row layout from this value, so the JSON that built the object
        // decides it.
        return itemType;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<OralInfo> CREATOR = new Creator<OralInfo>() {
        @Override
        public OralInfo createFromParcel(Parcel in) {
            // Gson builds the object from its fields, so the JSON keys are the field names; a null
            // string gives null.
            return new Gson().fromJson(in.readString(), OralInfo.class);
        }

        @Override
        public OralInfo[] newArray(int size) {
            return new OralInfo[size];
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
