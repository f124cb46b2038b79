/*
 * A plain mutable holder: each field is read and written through its own getter and setter with no
 * checks, so the strings stay null until a caller sets them. The natural ordering, used when
 * records are sorted, looks only at isFolder, position and title. Every other field is ignored
 * there, so two different records can compare as equal. Toward the adapter library's multi-item
 * lists it reports one fixed item type.
 */
package com.zaltadex.database.readtext;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One read-text record: a local history row of ReadTextDatabase, a bookmark row of
 * BookmarkDatabase, or a text sent by the server (parsed by property name). Bookmarks use the
 * folder, position and bitmap fields; folders are entries with isFolder set.
 */
public class ReadTextInfo implements Comparable<ReadTextInfo>, MultiItemEntity {

    /**
     * Row id of the record; stays 0 until a caller sets it.
     */
    private int readTextId;
    private int readTextType;
    private int readTextNewsId;
    private String readTextTitle;
    private String readTextContent;
    private String readTextContentHtmlLabel;
    private String readTextContentHtmlJson;
    private String readTextContentLrc;
    private String readTextOriginUrl;
    private String readTextMp3OriginPath;
    private int readTextMp3OriginStatus;
    private String readTextMp3DownPath;
    private int readTextMp3DownRoleId;
    private String readTextOther1;
    private int readTextLastPosition;
    private int readTextCommentTimes;
    private int readTextPraiseTimes;
    /**
     * Create and update dates are plain longs; nothing in this class sets or checks them, so their
     * unit and range come from whoever fills the record.
     */
    private long readTextCreateDate;
    private long readTextUpdateDate;
    private int visitTimes;
    private String faviconUrl;

    /**
     * Starts as an empty string rather than null, so a record whose folder was never set still
     * returns a non-null value from getFolder.
     */
    private String folder = "";
    /**
     * Sort key used by compareTo after the folder check, in ascending order; it defaults to 0, so
     * records that never got a position tie here and fall through to the title.
     */
    private int position;
    /**
     * Defaults to false, so a record counts as a non-folder unless setIsFolder is called;
     * compareTo reads the field directly.
     */
    private boolean isFolder;
    /**
     * Bitmap object held in memory only; the getter for it is named getReadTextBitmap while the
     * setter is setBitmap.
     */
    private Bitmap bitmap;

    public int getReadTextId() {
        return readTextId;
    }

    public void setReadTextId(int readTextId) {
        this.readTextId = readTextId;
    }

    public int getReadTextType() {
        return readTextType;
    }

    public void setReadTextType(int readTextType) {
        this.readTextType = readTextType;
    }

    public int getReadTextNewsId() {
        return readTextNewsId;
    }

    public void setReadTextNewsId(int readTextNewsId) {
        this.readTextNewsId = readTextNewsId;
    }

    public String getReadTextTitle() {
        return readTextTitle;
    }

    public void setReadTextTitle(String readTextTitle) {
        this.readTextTitle = readTextTitle;
    }

    public String getReadTextContent() {
        return readTextContent;
    }

    public void setReadTextContent(String readTextContent) {
        this.readTextContent = readTextContent;
    }

    public String getReadTextContentHtmlLabel() {
        return readTextContentHtmlLabel;
    }

    public void setReadTextContentHtmlLabel(String readTextContentHtmlLabel) {
        this.readTextContentHtmlLabel = readTextContentHtmlLabel;
    }

    public String getReadTextContentHtmlJson() {
        return readTextContentHtmlJson;
    }

    public void setReadTextContentHtmlJson(String readTextContentHtmlJson) {
        this.readTextContentHtmlJson = readTextContentHtmlJson;
    }

    public String getReadTextContentLrc() {
        return readTextContentLrc;
    }

    public void setReadTextContentLrc(String readTextContentLrc) {
        this.readTextContentLrc = readTextContentLrc;
    }

    public String getReadTextOriginUrl() {
        return readTextOriginUrl;
    }

    public void setReadTextOriginUrl(String readTextOriginUrl) {
        this.readTextOriginUrl = readTextOriginUrl;
    }

    public String getReadTextMp3OriginPath() {
        return readTextMp3OriginPath;
    }

    public void setReadTextMp3OriginPath(String readTextMp3OriginPath) {
        this.readTextMp3OriginPath = readTextMp3OriginPath;
    }

    public int getReadTextMp3OriginStatus() {
        return readTextMp3OriginStatus;
    }

    public void setReadTextMp3OriginStatus(int readTextMp3OriginStatus) {
        this.readTextMp3OriginStatus = readTextMp3OriginStatus;
    }

    public String getReadTextMp3DownPath() {
        return readTextMp3DownPath;
    }

    public void setReadTextMp3DownPath(String readTextMp3DownPath) {
        this.readTextMp3DownPath = readTextMp3DownPath;
    }

    public int getReadTextMp3DownRoleId() {
        return readTextMp3DownRoleId;
    }

    public void setReadTextMp3DownRoleId(int readTextMp3DownRoleId) {
        this.readTextMp3DownRoleId = readTextMp3DownRoleId;
    }

    public String getReadTextOther1() {
        return readTextOther1;
    }

    public void setReadTextOther1(String readTextOther1) {
        this.readTextOther1 = readTextOther1;
    }

    public int getReadTextLastPosition() {
        return readTextLastPosition;
    }

    public void setReadTextLastPosition(int readTextLastPosition) {
        this.readTextLastPosition = readTextLastPosition;
    }

    public int getReadTextCommentTimes() {
        return readTextCommentTimes;
    }

    public void setReadTextCommentTimes(int readTextCommentTimes) {
        this.readTextCommentTimes = readTextCommentTimes;
    }

    public int getReadTextPraiseTimes() {
        return readTextPraiseTimes;
    }

    public void setReadTextPraiseTimes(int readTextPraiseTimes) {
        this.readTextPraiseTimes = readTextPraiseTimes;
    }

    public long getReadTextCreateDate() {
        return readTextCreateDate;
    }

    public void setReadTextCreateDate(long readTextCreateDate) {
        this.readTextCreateDate = readTextCreateDate;
    }

    public long getReadTextUpdateDate() {
        return readTextUpdateDate;
    }

    public void setReadTextUpdateDate(long readTextUpdateDate) {
        this.readTextUpdateDate = readTextUpdateDate;
    }

    public int getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(int visitTimes) {
        this.visitTimes = visitTimes;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The only way to change isFolder from outside; the value takes effect the next time records
     * are sorted.
     */
    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public Bitmap getReadTextBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Local records are always ordinary rows (item type 0).
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Folders come before bookmarks, then position, then title ignoring case.
     */
    @Override
    public int compareTo(ReadTextInfo another) {
        // A folder compared with a non-folder returns -1, and the reverse returns 1, whatever
        // their positions or titles.
        if (isFolder != another.isFolder) {
            return isFolder ? -1 : 1;
        }
        // Compares with < instead of subtracting, so extreme values cannot overflow; for example,
        // positions 3 and 7 give -1 and 7 and 3 give 1.
        if (position != another.position) {
            return position < another.position ? -1 : 1;
        }
        // Null titles are compared as empty strings, so a record with no title sorts before any
        // record with a non-empty title and ties with another untitled one.
        String title = readTextTitle == null ? "" : readTextTitle;
        String anotherTitle = another.readTextTitle == null ? "" : another.readTextTitle;
        // Case is ignored, so "Apple" and "apple" compare as 0 and "b" against "A" is positive.
        return title.compareToIgnoreCase(anotherTitle);
    }
}
