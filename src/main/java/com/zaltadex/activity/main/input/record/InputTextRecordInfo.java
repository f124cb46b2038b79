/*
 * Carries one finished recording (file path, title, the text that was read, and duration in
 * milliseconds) as a Parcelable so it can travel in an Intent extra. writeToParcel and CREATOR
 * must handle the four fields in the same order, or the values land in the wrong fields.
 */
package com.zaltadex.activity.main.input.record;

import android.os.Parcel;
import android.os.Parcelable;

public class InputTextRecordInfo implements Parcelable {

    public String recordPath;
    /**
     * The recording screen's finish handler does not set it, so its results carry null here.
     */
    public String recordTitle;
    public String recordContent;
    public long recordDuration;

    public InputTextRecordInfo() {
    }

    /**
     * Reads path, title, content, then duration, exactly the order in which writeToParcel writes
     * them.
     */
    public static final Parcelable.Creator<InputTextRecordInfo> CREATOR = new Parcelable.Creator<InputTextRecordInfo>() {
        public InputTextRecordInfo createFromParcel(Parcel in) {
            InputTextRecordInfo mInputTextRecordInfo = new InputTextRecordInfo();
            mInputTextRecordInfo.recordPath = in.readString();
            mInputTextRecordInfo.recordTitle = in.readString();
            mInputTextRecordInfo.recordContent = in.readString();
            mInputTextRecordInfo.recordDuration = in.readLong();
            return mInputTextRecordInfo;
        }

        public InputTextRecordInfo[] newArray(int size) {
            return new InputTextRecordInfo[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordPath);
        dest.writeString(recordTitle);
        dest.writeString(recordContent);
        dest.writeLong(recordDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //get-set

    public String getRecordPath() {
        return recordPath;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }
}
