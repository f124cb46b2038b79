/*
 * Holds one file or folder shown in a file picker (name, path, MIME type, size, times and flags)
 * plus a set of wd-prefixed reading-progress fields, and carries it between Android components as
 * a Parcelable. A Parcel stores values by position, not by name, so writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. Public fields and the
 * getters and setters reach the same state, so callers may use either. Some fields are never
 * written to the parcel and come back at their Java defaults after a round trip.
 */
package com.zaltadex.activity.pickfile;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoFileInfo implements Parcelable {
    public String fileName;
    public String filePath;
    public String mimeType;
    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR has this as null.
     */
    public FileCategoryHelper.FileCategory fileTypes;

    /**
     * Shown by PickWDAdapter through FileUtil.formatFileSize.
     */
    public long fileSize;
    /**
     * PickWDAdapter passes this to new Date, so there it is read as milliseconds since the epoch.
     */
    public long ModifiedDate;
    //时长等
    public long duration;
    public long dbId;


    /**
     * Not written to the parcel, so it is 0 on a copy rebuilt by CREATOR.
     */
    public int Count;
    public boolean IsDir;
    public boolean Selected;

    /**
     * These flags, like IsDir and Selected, travel through the parcel as the ints 1 or 0.
     */
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;

    //WD

    private int wdId;
    private int position;
    private int wdPageCurrent;
    private int wdPageTotal;
    //段落页数
    private int wdParaPage;
    //段落索引
    private int wdParaIndex;
    /**
     * wdFileUsedFirstDate, wdFileUsedTimes, wdFileUri and wdStatus are not parcelled, so they
     * arrive as 0 or null on the receiving side.
     */
    private long wdFileUsedFirstDate;
    private long wdFileUsedLastDate;
    private int wdFileUsedTimes;
    //TEXT uri
    private String wdFileUri;
    //状态
    private int wdStatus;
    private String wdOther1;
    private String wdOther2;


    public void setFileTypes(FileCategoryHelper.FileCategory fileTypes) {
        this.fileTypes = fileTypes;
    }

    public FileCategoryHelper.FileCategory getFileTypes() {
        return fileTypes;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Reading one field out of order
     * shifts every later read onto the wrong bytes.
     */
    public static final Creator<DiscoFileInfo> CREATOR = new Creator<DiscoFileInfo>() {
        @Override
        public DiscoFileInfo createFromParcel(Parcel in) {
            // Starts from the no-argument constructor, so every field the parcel does not carry
            // keeps its default.
            DiscoFileInfo discoFileInfo = new DiscoFileInfo();
            discoFileInfo.setWdId(in.readInt());
            discoFileInfo.setPosition(in.readInt());
            discoFileInfo.setWdPageCurrent(in.readInt());
            discoFileInfo.setWdPageTotal(in.readInt());
            discoFileInfo.setWdParaPage(in.readInt());
            discoFileInfo.setWdParaIndex(in.readInt());
            discoFileInfo.setWdFileUsedLastDate(in.readLong());
            discoFileInfo.fileName=in.readString();
            discoFileInfo.filePath=in.readString();
            discoFileInfo.mimeType=in.readString();
            discoFileInfo.fileSize=in.readLong();
            discoFileInfo.ModifiedDate=in.readLong();
            discoFileInfo.duration=in.readLong();
            discoFileInfo.dbId=in.readLong();
            // Only the value 1 decodes to true. writeToParcel writes only 1 or 0, so a round trip
            // keeps each flag.
            discoFileInfo.IsDir=in.readInt()==1;
            discoFileInfo.Selected=in.readInt()==1;
            discoFileInfo.canRead=in.readInt()==1;
            discoFileInfo.canWrite=in.readInt()==1;
            discoFileInfo.isHidden=in.readInt()==1;
            discoFileInfo.wdOther1=in.readString();
            discoFileInfo.wdOther2=in.readString();
            return discoFileInfo;
        }

        @Override
        public DiscoFileInfo[] newArray(int size) {
            return new DiscoFileInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. For example, an extra writeInt before wdId would
        // make createFromParcel read that value as wdId and push every later field one slot along.
        dest.writeInt(wdId);
        dest.writeInt(position);
        dest.writeInt(wdPageCurrent);
        dest.writeInt(wdPageTotal);
        dest.writeInt(wdParaPage);
        dest.writeInt(wdParaIndex);
        dest.writeLong(wdFileUsedLastDate);
        // Parcel.writeString accepts null and readString returns it as null, so unset strings
        // survive the round trip.
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeLong(fileSize);
        dest.writeLong(ModifiedDate);
        dest.writeLong(duration);
        dest.writeLong(dbId);
        // Parcel is written with no boolean call here, so each flag is packed as an int: 1 for
        // true, 0 for false.
        dest.writeInt(IsDir?1:0);
        dest.writeInt(Selected?1:0);
        dest.writeInt(canRead?1:0);
        dest.writeInt(canWrite?1:0);
        dest.writeInt(isHidden?1:0);
        dest.writeString(wdOther1);
        dest.writeString(wdOther2);
    }

    public void setWdParaIndex(int wdParaIndex) {
        this.wdParaIndex = wdParaIndex;
    }

    public void setWdParaPage(int wdParaPage) {
        this.wdParaPage = wdParaPage;
    }

    public int getWdParaIndex() {
        return wdParaIndex;
    }

    public int getWdParaPage() {
        return wdParaPage;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isDir() {
        return IsDir;
    }

    public int getCount() {
        return Count;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getModifiedDate() {
        return ModifiedDate;
    }

    public boolean isSelected() {
        return Selected;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDir(boolean dir) {
        IsDir = dir;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setModifiedDate(long modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setWdFileUsedLastDate(long wdFileUsedLastDate) {
        this.wdFileUsedLastDate = wdFileUsedLastDate;
    }

    public void setWdFileUsedFirstDate(long wdFileUsedFirstDate) {
        this.wdFileUsedFirstDate = wdFileUsedFirstDate;
    }

    public long getWdFileUsedFirstDate() {
        return wdFileUsedFirstDate;
    }

    public long getWdFileUsedLastDate() {
        return wdFileUsedLastDate;
    }

    public void setWdStatus(int wdStatus) {
        this.wdStatus = wdStatus;
    }

    public int getWdStatus() {
        return wdStatus;
    }

    public void setWdFileUri(String wdFileUri) {
        this.wdFileUri = wdFileUri;
    }

    public String getWdFileUri() {
        return wdFileUri;
    }

    public void setWdFileUsedTimes(int wdFileUsedTimes) {
        this.wdFileUsedTimes = wdFileUsedTimes;
    }

    public int getWdFileUsedTimes() {
        return wdFileUsedTimes;
    }

    public int getWdPageTotal() {
        return wdPageTotal;
    }

    public int getWdPageCurrent() {
        return wdPageCurrent;
    }

    public void setWdPageTotal(int wdPageTotal) {
        this.wdPageTotal = wdPageTotal;
    }

    public void setWdPageCurrent(int wdPageCurrent) {
        this.wdPageCurrent = wdPageCurrent;
    }

    public void setWdOther1(String wdOther1) {
        this.wdOther1 = wdOther1;
    }

    public void setWdOther2(String wdOther2) {
        this.wdOther2 = wdOther2;
    }

    public String getWdOther1() {
        return wdOther1;
    }

    public String getWdOther2() {
        return wdOther2;
    }

    public void setWdId(int wdId) {
        this.wdId = wdId;
    }

    public int getWdId() {
        return wdId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
