/*
 * Describes the page the web screen opens as a mutable bean and moves it between screens as a
 * Parcelable whose whole content is one Gson JSON string of its six fields.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * What the web screen opens: the url, its title and logo, how it opens it (openWebType bits) and
 * whether it starts reading aloud by itself.
 */
public class OpenWebInfo implements Parcelable {
    private int openWebType;
    /**
     * Has a setter but no getter; it still travels in the parcel because Gson writes every
     * non-transient field.
     */
    private int openWebSiteType;
    private String openWebOriginUrl;
    private String openWebLogoUrl;
    /**
     * Nothing in this class sets the title, so it stays null unless Gson fills it from JSON.
     */
    private String openWebTitle;
    private boolean openWebReadAuto;

    public int getOpenWebType() {
        return openWebType;
    }

    public void setOpenWebType(int openWebType) {
        this.openWebType = openWebType;
    }

    public void setOpenWebSiteType(int openWebSiteType) {
        this.openWebSiteType = openWebSiteType;
    }

    public String getOpenWebOriginUrl() {
        return openWebOriginUrl;
    }

    public void setOpenWebOriginUrl(String openWebOriginUrl) {
        this.openWebOriginUrl = openWebOriginUrl;
    }

    public String getOpenWebLogoUrl() {
        return openWebLogoUrl;
    }

    public void setOpenWebLogoUrl(String openWebLogoUrl) {
        this.openWebLogoUrl = openWebLogoUrl;
    }

    public String getOpenWebTitle() {
        return openWebTitle;
    }

    public boolean isOpenWebReadAuto() {
        return openWebReadAuto;
    }

    public void setOpenWebReadAuto(boolean openWebReadAuto) {
        this.openWebReadAuto = openWebReadAuto;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<OpenWebInfo> CREATOR = new Creator<OpenWebInfo>() {
        @Override
        public OpenWebInfo createFromParcel(Parcel in) {
            // A null string in the parcel makes Gson return null instead of an object.
            return new Gson().fromJson(in.readString(), OpenWebInfo.class);
        }

        @Override
        public OpenWebInfo[] newArray(int size) {
            return new OpenWebInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since the parcel holds just one string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
