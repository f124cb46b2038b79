package com.zaltadex.activity.pickfile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a file picker list (path, name, size, modified time in ms, MIME type). It goes back
 * to the caller as the Parcelable extra PARAM_FILE_INFO, which callers read as FileInfo or as
 * DiscoFileInfo (the media-to-text screen), so it is one.
 */
public class FileInfo extends DiscoFileInfo {

    public FileInfo() {
    }

    protected FileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        mimeType = in.readString();
        fileSize = in.readLong();
        ModifiedDate = in.readLong();
        IsDir = in.readInt() == 1;
        isHidden = in.readInt() == 1;
        dbId = in.readLong();
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeLong(fileSize);
        dest.writeLong(ModifiedDate);
        dest.writeInt(IsDir ? 1 : 0);
        dest.writeInt(isHidden ? 1 : 0);
        dest.writeLong(dbId);
    }

    @Override
    public String toString() {
        return "FileInfo{" + filePath + ", " + mimeType + ", " + fileSize + "}";
    }
}
