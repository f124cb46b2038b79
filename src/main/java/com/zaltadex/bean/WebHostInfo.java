/*
 * Wraps one host URL string that is readable only through its getter, and passes between
 * components as a parcel holding that field as a Gson JSON string.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A web host under review.
 */
public class WebHostInfo implements Parcelable {
    /**
     * No setter exists, so the field is filled only by reflection, as the Gson read in CREATOR
     * does.
     */
    private String webHostUrl;

    public String getWebHostUrl() {
        return webHostUrl;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<WebHostInfo> CREATOR = new Creator<WebHostInfo>() {
        @Override
        public WebHostInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), WebHostInfo.class);
        }

        @Override
        public WebHostInfo[] newArray(int size) {
            return new WebHostInfo[size];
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
