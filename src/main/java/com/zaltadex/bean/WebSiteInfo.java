/*
 * Holds one site entry: its id, type, order position, name, main host, main URL and logo, each
 * with a getter and a setter. Parcelling runs through Gson: writeToParcel writes all seven fields
 * as one JSON string and CREATOR builds a new instance from it, so the pair must stay matched.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A web site of the user's site list.
 */
public class WebSiteInfo implements Parcelable {
    private int webSiteId;
    private int webSiteType;
    /**
     * A plain int kept as given; nothing here sorts entries by it or keeps the values unique.
     */
    private int webSiteOrderId;
    private String webSiteName;
    private String webSiteMainHost;
    /**
     * Set independently of webSiteMainHost; changing the URL does not update the host, or the
     * other way round.
     */
    private String webSiteMainUrl;
    private String webSiteLogoSeted;

    public int getWebSiteId() {
        return webSiteId;
    }

    public void setWebSiteId(int webSiteId) {
        this.webSiteId = webSiteId;
    }

    public int getWebSiteType() {
        return webSiteType;
    }

    public void setWebSiteType(int webSiteType) {
        this.webSiteType = webSiteType;
    }

    public int getWebSiteOrderId() {
        return webSiteOrderId;
    }

    public void setWebSiteOrderId(int webSiteOrderId) {
        this.webSiteOrderId = webSiteOrderId;
    }

    public String getWebSiteName() {
        return webSiteName;
    }

    public void setWebSiteName(String webSiteName) {
        this.webSiteName = webSiteName;
    }

    public String getWebSiteMainHost() {
        return webSiteMainHost;
    }

    public void setWebSiteMainHost(String webSiteMainHost) {
        this.webSiteMainHost = webSiteMainHost;
    }

    public String getWebSiteMainUrl() {
        return webSiteMainUrl;
    }

    public void setWebSiteMainUrl(String webSiteMainUrl) {
        this.webSiteMainUrl = webSiteMainUrl;
    }

    public String getWebSiteLogoSeted() {
        return webSiteLogoSeted;
    }

    public void setWebSiteLogoSeted(String webSiteLogoSeted) {
        this.webSiteLogoSeted = webSiteLogoSeted;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<WebSiteInfo> CREATOR = new Creator<WebSiteInfo>() {
        @Override
        public WebSiteInfo createFromParcel(Parcel in) {
            // Input that is not valid JSON for this class makes Gson throw instead of returning a
            // partial object.
            return new Gson().fromJson(in.readString(), WebSiteInfo.class);
        }

        @Override
        public WebSiteInfo[] newArray(int size) {
            return new WebSiteInfo[size];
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
