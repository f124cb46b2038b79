/*
 * Holds one article or web page as a mutable bean of ids, text, urls, counters and timestamps,
 * with a plain getter and setter per field and no checks, so unset references read as null and
 * unset numbers as 0. It is not Parcelable itself; NewsUserInfo extends it and parcels the whole
 * object through Gson, which writes these private fields too, so every field here must stay
 * serializable by Gson. The one field with logic is newsItemLogos, kept as JSON text and parsed
 * with fastjson on each read.
 */
package com.zaltadex.bean;

import com.alibaba.fastjson.JSON;
import com.zaltadex.activity.play.util.info.PInfo;

import java.util.List;

/**
 * An article or web page as the server sends it, also serialized for the reading page.
 * newsContentList holds the text split into paragraphs; contentList the parsed paragraphs read
 * aloud.
 */
public class NewsInfo {

    /**
     * Zero when the source gave no id; nothing here tells a real id from an unset one.
     */
    private int newsId;
    private String newsTitle;
    private String newsContents;
    private String newsUrl;
    private String newsLogoUrl;
    private String newsAuthor;
    private String newsAuthorLogo;
    private String newsOrigin;
    private String newsLevel;
    private int newsType;
    private int newsStatus;
    private int newsItemType;
    private int newsCommenTimes;
    private int newsPraiseTimes;
    private int newsReadTimes;
    /**
     * The three timestamps are plain longs copied in and out unchanged; nothing here converts or
     * checks their unit.
     */
    private long newsCreateData;
    private long newsUpdateData;
    private long newsCreateDaystamp;
    private String newsHtmlLabel;
    private String newsHtmlJson;
    private String newsOther1;
    /**
     * Both lists are null until set and are stored and handed out by reference, so a caller that
     * edits the returned list edits this object's list.
     */
    private List<String> newsContentList;
    private List<PInfo> contentList;
    /**
     * Stored as the raw JSON array text rather than a list, so Gson keeps it as a string when
     * NewsUserInfo is parcelled.
     */
    private String newsItemLogos;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsContents() {
        return newsContents;
    }

    public void setNewsContents(String newsContents) {
        this.newsContents = newsContents;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getNewsLogoUrl() {
        return newsLogoUrl;
    }

    public void setNewsLogoUrl(String newsLogoUrl) {
        this.newsLogoUrl = newsLogoUrl;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        this.newsAuthor = newsAuthor;
    }

    public String getNewsAuthorLogo() {
        return newsAuthorLogo;
    }

    public void setNewsAuthorLogo(String newsAuthorLogo) {
        this.newsAuthorLogo = newsAuthorLogo;
    }

    public String getNewsOrigin() {
        return newsOrigin;
    }

    public void setNewsOrigin(String newsOrigin) {
        this.newsOrigin = newsOrigin;
    }

    public String getNewsLevel() {
        return newsLevel;
    }

    public void setNewsLevel(String newsLevel) {
        this.newsLevel = newsLevel;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getNewsStatus() {
        return newsStatus;
    }

    public void setNewsStatus(int newsStatus) {
        this.newsStatus = newsStatus;
    }

    public int getNewsItemType() {
        return newsItemType;
    }

    public void setNewsItemType(int newsItemType) {
        this.newsItemType = newsItemType;
    }

    public int getNewsCommenTimes() {
        return newsCommenTimes;
    }

    public void setNewsCommenTimes(int newsCommenTimes) {
        this.newsCommenTimes = newsCommenTimes;
    }

    public int getNewsPraiseTimes() {
        return newsPraiseTimes;
    }

    public void setNewsPraiseTimes(int newsPraiseTimes) {
        this.newsPraiseTimes = newsPraiseTimes;
    }

    public int getNewsReadTimes() {
        return newsReadTimes;
    }

    public void setNewsReadTimes(int newsReadTimes) {
        this.newsReadTimes = newsReadTimes;
    }

    public long getNewsCreateData() {
        return newsCreateData;
    }

    public void setNewsCreateData(long newsCreateData) {
        this.newsCreateData = newsCreateData;
    }

    public long getNewsUpdateData() {
        return newsUpdateData;
    }

    public void setNewsUpdateData(long newsUpdateData) {
        this.newsUpdateData = newsUpdateData;
    }

    public long getNewsCreateDaystamp() {
        return newsCreateDaystamp;
    }

    public void setNewsCreateDaystamp(long newsCreateDaystamp) {
        this.newsCreateDaystamp = newsCreateDaystamp;
    }

    public String getNewsHtmlLabel() {
        return newsHtmlLabel;
    }

    public void setNewsHtmlLabel(String newsHtmlLabel) {
        this.newsHtmlLabel = newsHtmlLabel;
    }

    public String getNewsHtmlJson() {
        return newsHtmlJson;
    }

    public void setNewsHtmlJson(String newsHtmlJson) {
        this.newsHtmlJson = newsHtmlJson;
    }

    public String getNewsOther1() {
        return newsOther1;
    }

    public void setNewsOther1(String newsOther1) {
        this.newsOther1 = newsOther1;
    }

    public List<String> getNewsContentList() {
        return newsContentList;
    }

    public void setNewsContentList(List<String> newsContentList) {
        this.newsContentList = newsContentList;
    }

    public List<PInfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<PInfo> contentList) {
        this.contentList = contentList;
    }

    /**
     * The logos are kept as the JSON array text the server sends.
     */
    public List<String> getNewsItemLogos() {
        // Null text gives null; otherwise each call parses the text anew, e.g. ["a.png","b.png"]
        // yields a two-element list, and changes to that list never reach the stored text, which
        // only setNewsItemLogos replaces.
        return newsItemLogos == null ? null : JSON.parseArray(newsItemLogos, String.class);
    }

    /**
     * Takes already-serialized JSON text, not a list, so a caller holding a list must encode it
     * first for getNewsItemLogos to read it back.
     */
    public void setNewsItemLogos(String newsItemLogos) {
        this.newsItemLogos = newsItemLogos;
    }
}
