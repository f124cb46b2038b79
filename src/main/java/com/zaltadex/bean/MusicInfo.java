package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A background music for a recording: where to fetch it (mp3 and pcm), the local files once
 * fetched and its length.
 */
public class MusicInfo implements Parcelable {
    public int musicId;
    public String musicName;
    public String musicAuthor;
    public String musicFileUrl;
    public String musicFilePcmUrl;
    public String musicFilePcmPath;
    public String musicMp3File;
    public long musicTimeLength;

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), MusicInfo.class);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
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
