/*
 * Carries one album between the server reply, the list rows and other screens. The fields are
 * private with no setters or constructor, so only reflection-based JSON mapping fills them.
 * getItemType hands the adapter whatever itemType that mapping set.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

/**
 * An album of products (albumList of getAlbumsByTpye), with its author's name, head image and
 * introduction.
 */
public class AlbumInfo implements Parcelable, MultiItemEntity {
    private int albumId;
    private int albumType;
    private int albumStatus;
    private String albumName;
    private String albumImage;
    private String albumIntroduce;
    private int albumUserId;
    private String userName;
    private String userHeadImage;
    private String userIntroduce;
    /**
     * Picks the row layout in a multi-type adapter; with no setter it stays 0 unless the parsed
     * JSON carries an itemType.
     */
    private int itemType;

    public int getAlbumId() {
        return albumId;
    }

    public int getAlbumType() {
        return albumType;
    }

    public int getAlbumStatus() {
        return albumStatus;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public String getAlbumIntroduce() {
        return albumIntroduce;
    }

    public int getAlbumUserId() {
        return albumUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public String getUserIntroduce() {
        return userIntroduce;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote, so the two must keep one write
            // matched by one read.
            return new Gson().fromJson(in.readString(), AlbumInfo.class);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes every non-transient field, so a field added to the class crosses the parcel
        // with no change here; null Strings are left out of the JSON and come back null.
        dest.writeString(new Gson().toJson(this));
    }
}
