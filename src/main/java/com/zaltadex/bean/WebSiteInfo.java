package com.zaltadex.bean;

/**
 * A web site of the user's site list.
 */
public class WebSiteInfo {
    private int webSiteId;
    private int webSiteType;
    private int webSiteOrderId;
    private String webSiteName;
    private String webSiteMainHost;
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

    public void setWebSiteMainUrl(String webSiteMainUrl) {
        this.webSiteMainUrl = webSiteMainUrl;
    }

    public String getWebSiteLogoSeted() {
        return webSiteLogoSeted;
    }

    public void setWebSiteLogoSeted(String webSiteLogoSeted) {
        this.webSiteLogoSeted = webSiteLogoSeted;
    }
}
