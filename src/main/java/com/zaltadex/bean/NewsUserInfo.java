/*
 * Adds the author's profile fields and a web page title to NewsInfo and lets a multi-type list
 * adapter choose a row layout from the inherited newsItemType. For parcelling, the whole object,
 * inherited fields included, is written as one Gson JSON string and read back with Gson into a
 * NewsUserInfo.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

/**
 * An article with its author, as listed and read. The list item type is newsItemType. webTitle is
 * the title of the web page the article was taken from; ad rows carry their feed ad.
 */
public class NewsUserInfo extends NewsInfo implements MultiItemEntity, Parcelable {

    /**
     * An Integer, unlike the other ids, so it can be null when the source sends no user; unboxing
     * it into an int would then throw.
     */
    private Integer userId;
    private String userName;
    private int userType;
    private String userHeadImage;
    private String userHeadImageBg;
    private int userAuthStatus;
    private String webTitle;
    /**
     * Transient, so Gson leaves it out of the parcel JSON and an unparcelled copy has a null ad.
     */
    private transient TTFeedAd ttFeedAd;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public String getUserHeadImageBg() {
        return userHeadImageBg;
    }

    public void setUserHeadImageBg(String userHeadImageBg) {
        this.userHeadImageBg = userHeadImageBg;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    @Override
    public int getItemType() {
        // The row layout follows the server's item type; changing newsItemType with
        // setNewsItemType moves the item to another layout.
        return getNewsItemType();
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<NewsUserInfo> CREATOR = new Creator<NewsUserInfo>() {
        @Override
        public NewsUserInfo createFromParcel(Parcel in) {
            // A null string in the parcel makes Gson return null rather than an object.
            return new Gson().fromJson(in.readString(), NewsUserInfo.class);
        }

        @Override
        public NewsUserInfo[] newArray(int size) {
            return new NewsUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the parcel carries only one string, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
