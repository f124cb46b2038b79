/*
 * Holds one book of OCR images as a plain bean: title, cover URL and local path, PDF and DOC
 * paths, integer id, type, status, open count and image count, two long dates, two spare strings,
 * and the images both as a JSON string and as a list of OrcImageInfo. No method derives one field
 * from another, so callers must keep related fields consistent themselves.
 */
package com.zaltadex.activity.main.orcimage.into;

import java.util.List;

public class OrcBookInfo {

    private String OrcBookCoverUrl;

    private String OrcBookCoverPath;

    private String OrcBookTitle;

    private String OrcBookPDFPath;

    private String OrcBookDOCPath;

    private int OrcBookId;

    private int OrcBookType;

    /**
     * Any int is accepted; nothing in this class checks the value.
     */
    private int OrcBookStatus;

    private int OrcBookOpenTimes;

    /**
     * Stored as given and not computed from the list, so it can differ from
     * orcImageItemInfoList.size().
     */
    private int OrcBookImagesNum;

    /**
     * Kept apart from orcImageItemInfoList; setting one does not update the other.
     */
    private String OrcBookImagesJson;

    private List<OrcImageInfo> orcImageItemInfoList;

    /**
     * Both dates are raw long values, stored and returned without any conversion.
     */
    private long OrcBookCreateDate;

    private long OrcBookUpdateDate;

    /**
     * Two spare string fields with no behaviour attached; they are stored and returned as they
     * are.
     */
    private String OrcBookOther1;

    private String OrcBookOther2;


    public void setOrcBookCoverPath(String orcBookCoverPath) {
        OrcBookCoverPath = orcBookCoverPath;
    }

    public String getOrcBookCoverPath() {
        return OrcBookCoverPath;
    }

    public String getOrcBookCoverUrl() {
        return OrcBookCoverUrl;
    }

    public void setOrcBookCoverUrl(String orcBookCoverUrl) {
        OrcBookCoverUrl = orcBookCoverUrl;
    }

    public void setOrcBookTitle(String orcBookTitle) {
        OrcBookTitle = orcBookTitle;
    }

    public void setOrcBookPDFPath(String orcBookPDFPath) {
        OrcBookPDFPath = orcBookPDFPath;
    }

    public void setOrcBookDOCPath(String orcBookDOCPath) {
        OrcBookDOCPath = orcBookDOCPath;
    }

    public void setOrcBookId(int orcBookId) {
        OrcBookId = orcBookId;
    }

    public void setOrcBookType(int orcBookType) {
        OrcBookType = orcBookType;
    }

    public void setOrcBookStatus(int orcBookStatus) {
        OrcBookStatus = orcBookStatus;
    }

    public void setOrcBookOpenTimes(int orcBookOpenTimes) {
        OrcBookOpenTimes = orcBookOpenTimes;
    }

    public void setOrcBookImagesNum(int orcBookImagesNum) {
        OrcBookImagesNum = orcBookImagesNum;
    }

    public void setOrcBookImagesJson(String orcBookImagesJson) {
        OrcBookImagesJson = orcBookImagesJson;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through the getter.
     */
    public void setOrcImageItemInfoList(List<OrcImageInfo> orcImageItemInfoList) {
        this.orcImageItemInfoList = orcImageItemInfoList;
    }

    public void setOrcBookCreateDate(long orcBookCreateDate) {
        OrcBookCreateDate = orcBookCreateDate;
    }

    public void setOrcBookUpdateDate(long orcBookUpdateDate) {
        OrcBookUpdateDate = orcBookUpdateDate;
    }

    public void setOrcBookOther1(String orcBookOther1) {
        OrcBookOther1 = orcBookOther1;
    }

    public void setOrcBookOther2(String orcBookOther2) {
        OrcBookOther2 = orcBookOther2;
    }

    public String getOrcBookTitle() {
        return OrcBookTitle;
    }

    public String getOrcBookPDFPath() {
        return OrcBookPDFPath;
    }

    public String getOrcBookDOCPath() {
        return OrcBookDOCPath;
    }

    public int getOrcBookId() {
        return OrcBookId;
    }

    public int getOrcBookType() {
        return OrcBookType;
    }

    public int getOrcBookStatus() {
        return OrcBookStatus;
    }

    public int getOrcBookOpenTimes() {
        return OrcBookOpenTimes;
    }

    public int getOrcBookImagesNum() {
        return OrcBookImagesNum;
    }

    public String getOrcBookImagesJson() {
        return OrcBookImagesJson;
    }

    /**
     * Returns the stored reference itself, or null if the setter was never called.
     */
    public List<OrcImageInfo> getOrcImageItemInfoList() {
        return orcImageItemInfoList;
    }

    public long getOrcBookCreateDate() {
        return OrcBookCreateDate;
    }

    public long getOrcBookUpdateDate() {
        return OrcBookUpdateDate;
    }

    public String getOrcBookOther1() {
        return OrcBookOther1;
    }

    public String getOrcBookOther2() {
        return OrcBookOther2;
    }
}
