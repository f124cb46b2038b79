/*
 * Holds one read-aloud sample with its type, text and like and use counts, and serves both as an
 * item of a multi-type list, through getItemType, and as a Parcelable. Parcelling goes through
 * Gson: writeToParcel turns the whole object into one JSON string, and CREATOR reads that string
 * back into a new instance, so the two must stay paired.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

/**
 * A sample text that users read aloud for oral scoring.
 */
public class SampleInfo implements Parcelable, MultiItemEntity {
    private int sampleId;
    private int sampleType;
    private String sampleContent;
    private int sampleTimesLiked;
    private int sampleTimesUsed;
    /**
     * No setter exists in this class, so the value stays 0 unless it is set from JSON; it survives
     * a parcel because Gson writes every non-static field.
     */
    private int itemType;

    public int getSampleId() {
        return sampleId;
    }

    public void setSampleId(int sampleId) {
        this.sampleId = sampleId;
    }

    public int getSampleType() {
        return sampleType;
    }

    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    public String getSampleContent() {
        return sampleContent;
    }

    public void setSampleContent(String sampleContent) {
        this.sampleContent = sampleContent;
    }

    public int getSampleTimesLiked() {
        return sampleTimesLiked;
    }

    public void setSampleTimesLiked(int sampleTimesLiked) {
        this.sampleTimesLiked = sampleTimesLiked;
    }

    public int getSampleTimesUsed() {
        return sampleTimesUsed;
    }

    public void setSampleTimesUsed(int sampleTimesUsed) {
        this.sampleTimesUsed = sampleTimesUsed;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<SampleInfo> CREATOR = new Creator<SampleInfo>() {
        @Override
        public SampleInfo createFromParcel(Parcel in) {
            // Expects exactly the single string writeToParcel wrote; a null string gives Gson null
            // input and so a null result.
            return new Gson().fromJson(in.readString(), SampleInfo.class);
        }

        @Override
        public SampleInfo[] newArray(int size) {
            return new SampleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
