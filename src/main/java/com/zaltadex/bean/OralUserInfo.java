/*
 * Extends OralInfo with the creator's profile, the creation time and the raw scoring result, and
 * parcels through the Gson JSON string that OralInfo.writeToParcel writes from the runtime class.
 */
package com.zaltadex.bean;

import android.os.Parcel;

import com.google.gson.Gson;

/**
 * An oral recording together with the user who made it and the raw scoring result.
 */
public class OralUserInfo extends OralInfo {
    private long oralDateCreate;
    /**
     * Kept as the raw string; nothing here parses it into the scores OralInfo holds.
     */
    private String oralResult;
    private int userAuthStatus;
    private String userHeadImage;
    private String userName;

    public long getOralDateCreate() {
        return oralDateCreate;
    }

    public void setOralDateCreate(long oralDateCreate) {
        this.oralDateCreate = oralDateCreate;
    }

    public String getOralResult() {
        return oralResult;
    }

    public void setOralResult(String oralResult) {
        this.oralResult = oralResult;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Read back from the JSON string that OralInfo.writeToParcel writes.
     */
    public static final Creator<OralUserInfo> CREATOR = new Creator<OralUserInfo>() {
        // Declared again here because Android looks up CREATOR on the concrete class; without it
        // the lookup would reach OralInfo.CREATOR and rebuild a plain OralInfo, losing the fields
        // above.
        @Override
        public OralUserInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), OralUserInfo.class);
        }

        @Override
        public OralUserInfo[] newArray(int size) {
            return new OralUserInfo[size];
        }
    };
}
