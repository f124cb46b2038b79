/*
 * Holds one page of a point-read book, and can be written into a Parcel and rebuilt from one.
 * Fifteen scalar fields travel through Parcelable: writeToParcel writes the seven ints and then
 * the eight strings, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The parsed box list stays in memory only and is left out of the parcel, while its
 * string form pointPageContentBoxs does travel. This class never converts one into the other, so
 * whoever fills the list keeps the two in step.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltadex.activity.main.point.box.PageBoxInfo;

import java.util.List;

/**
 * Being Parcelable, an instance can go into a Parcel or Bundle and be rebuilt on the other side;
 * the setters store any value as given, null included, with no checks.
 */
public class PointPageInfo implements Parcelable {
    private int pointPageId;
    private int pointPageBookId;
    private int pointPageNum;
    private int pointPageType; //点读书文件类型
    private int pointPageStatus; //页面解析记录状态
    private int pointPageOcrType; //点读pdf页面ocr类型
    private int pointPageOcrStatus; //点读pdf页面ocr类型状态
    private String pointPageFilePath;
    private String pointPageFileUrl;
    private String pointPageMp3Url;

    private String pointPageContentText;
    /**
     * Box data as a single string; this is the form that survives parcelling, unlike
     * pointPageContentBoxList.
     */
    private String pointPageContentBoxs;
    private String pointPageContentHtml;

    /**
     * After a round trip through a Parcel the new instance holds null here, so code that reads the
     * list from a rebuilt page has to set it again first.
     */
    private List<PageBoxInfo> pointPageContentBoxList; //不参与Parcel序列化

    private String pointPageOther1;
    private String pointPageOther2;

    /**
     * Leaves every int at 0 and every string and the list at null until the setters fill them.
     */
    public PointPageInfo() {
    }

    /**
     * Parcel keeps no field names, so the reads are positional and must match the order in
     * writeToParcel exactly. If a field is added on only one side, every later value shifts; for
     * example, an extra int written after pointPageNum would be read into pointPageType.
     */
    protected PointPageInfo(Parcel in) {
        pointPageId = in.readInt();
        pointPageBookId = in.readInt();
        pointPageNum = in.readInt();
        pointPageType =  in.readInt();
        pointPageStatus = in.readInt();
        pointPageOcrType = in.readInt();
        pointPageOcrStatus = in.readInt();
        pointPageFilePath = in.readString();
        pointPageFileUrl = in.readString();
        pointPageMp3Url = in.readString();
        pointPageContentText = in.readString();
        pointPageContentBoxs = in.readString();
        pointPageContentHtml = in.readString();
        pointPageOther1 = in.readString();
        pointPageOther2 = in.readString();
    }

    /**
     * Android looks for this static field to rebuild instances; createFromParcel hands the parcel
     * to the protected constructor, and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<PointPageInfo> CREATOR = new Creator<PointPageInfo>() {
        @Override
        public PointPageInfo createFromParcel(Parcel in) {
            return new PointPageInfo(in);
        }

        @Override
        public PointPageInfo[] newArray(int size) {
            return new PointPageInfo[size];
        }
    };


    /**
     * 0 means the flattened data holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored; the ints are written first, then the strings, and the box
     * list is skipped.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.pointPageId);
        parcel.writeInt(this.pointPageBookId);
        parcel.writeInt(this.pointPageNum);
        parcel.writeInt(this.pointPageType);
        parcel.writeInt(this.pointPageStatus);
        parcel.writeInt(this.pointPageOcrType);
        parcel.writeInt(this.pointPageOcrStatus);
        // writeString accepts null and readString gives null back, so unset strings survive the
        // round trip as null.
        parcel.writeString(this.pointPageFilePath);
        parcel.writeString(this.pointPageFileUrl);
        parcel.writeString(this.pointPageMp3Url);
        parcel.writeString(this.pointPageContentText);
        parcel.writeString(this.pointPageContentBoxs);
        parcel.writeString(this.pointPageContentHtml);
        parcel.writeString(this.pointPageOther1);
        parcel.writeString(this.pointPageOther2);
    }

    public int getPointPageId() {
        return pointPageId;
    }

    public void setPointPageId(int pointPageId) {
        this.pointPageId = pointPageId;
    }

    public int getPointPageBookId() {
        return pointPageBookId;
    }

    public void setPointPageBookId(int pointPageBookId) {
        this.pointPageBookId = pointPageBookId;
    }

    public void setPointPageMp3Url(String pointPageMp3Url) {
        this.pointPageMp3Url = pointPageMp3Url;
    }

    public String getPointPageMp3Url() {
        return pointPageMp3Url;
    }

    public int getPointPageNum() {
        return pointPageNum;
    }

    public void setPointPageNum(int pointPageNum) {
        this.pointPageNum = pointPageNum;
    }

    public int getPointPageType() {
        return pointPageType;
    }

    public void setPointPageType(int pointPageType) {
        this.pointPageType = pointPageType;
    }

    public int getPointPageStatus() {
        return pointPageStatus;
    }

    public void setPointPageStatus(int pointPageStatus) {
        this.pointPageStatus = pointPageStatus;
    }

    public int getPointPageOcrType() {
        return pointPageOcrType;
    }

    public void setPointPageOcrType(int pointPageOcrType) {
        this.pointPageOcrType = pointPageOcrType;
    }

    public int getPointPageOcrStatus() {
        return pointPageOcrStatus;
    }

    public void setPointPageOcrStatus(int pointPageOcrStatus) {
        this.pointPageOcrStatus = pointPageOcrStatus;
    }

    public String getPointPageFilePath() {
        return pointPageFilePath;
    }

    public void setPointPageFilePath(String pointPageFilePath) {
        this.pointPageFilePath = pointPageFilePath;
    }

    public String getPointPageFileUrl() {
        return pointPageFileUrl;
    }

    public void setPointPageFileUrl(String pointPageFileUrl) {
        this.pointPageFileUrl = pointPageFileUrl;
    }

    public String getPointPageContentText() {
        return pointPageContentText;
    }

    public void setPointPageContentText(String pointPageContentText) {
        this.pointPageContentText = pointPageContentText;
    }

    public String getPointPageContentBoxs() {
        return pointPageContentBoxs;
    }

    public void setPointPageContentBoxs(String pointPageContentBoxs) {
        this.pointPageContentBoxs = pointPageContentBoxs;
    }

    public String getPointPageContentHtml() {
        return pointPageContentHtml;
    }

    public void setPointPageContentHtml(String pointPageContentHtml) {
        this.pointPageContentHtml = pointPageContentHtml;
    }

    public List<PageBoxInfo> getPointPageContentBoxList() {
        return pointPageContentBoxList;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later edits to that list
     * show through this object.
     */
    public void setPointPageContentBoxList(List<PageBoxInfo> pointPageContentBoxList) {
        this.pointPageContentBoxList = pointPageContentBoxList;
    }

    public String getPointPageOther1() {
        return pointPageOther1;
    }

    public void setPointPageOther1(String pointPageOther1) {
        this.pointPageOther1 = pointPageOther1;
    }

    public String getPointPageOther2() {
        return pointPageOther2;
    }

    public void setPointPageOther2(String pointPageOther2) {
        this.pointPageOther2 = pointPageOther2;
    }
}
