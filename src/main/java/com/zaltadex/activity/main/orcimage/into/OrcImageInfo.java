/*
 * Carries one OCR image between Android components: id, position and total within its book, type,
 * status, local path, server URL, recognised text and two dates. It implements Parcelable so it
 * can travel in an Intent or Bundle. writeToParcel and CREATOR.createFromParcel form a pair that
 * must read fields in exactly the order they were written. Fields are public and also have getters
 * and setters, so both styles of access reach the same storage.
 */
package com.zaltadex.activity.main.orcimage.into;

import android.os.Parcel;
import android.os.Parcelable;

public class OrcImageInfo implements Parcelable {
    public int OrcImageId; //图像ID
    public int OrcImageIndex; // 当前图片在book中index
    public int OrcImageTotal; // 图片在book 中的总数
    public int OrcImageType;// 图片类型
    public int OrcImageStatus; // 图片状态: 是否识别
    public String OrcImageFilePath;// 本地路径
    public String OrcImageFileUrl;// 服务器上的图片
    public String OrcImageContent;// 图片OCR的结果
    public long OrcImageCreateDate; // 创建日期
    public long OrcImageUpdateDate; // 最后更新日期

    /**
     * Rebuilds an instance with the no-argument constructor and then fills its fields. Parcel
     * reads are positional, so reordering or adding a field here without the same change in
     * writeToParcel shifts every later value.
     */
    public static final Creator<OrcImageInfo> CREATOR = new Creator<OrcImageInfo>() {

        @Override
        public OrcImageInfo createFromParcel(Parcel source) {
            OrcImageInfo orcImageInfo = new OrcImageInfo();
            // The order is three strings, then five ints, then two longs, matching writeToParcel;
            // reading the id first would misread string data as the id.
            orcImageInfo.OrcImageFilePath = source.readString();
            orcImageInfo.OrcImageFileUrl = source.readString();
            orcImageInfo.OrcImageContent = source.readString();
            orcImageInfo.OrcImageId = source.readInt();
            orcImageInfo.OrcImageIndex = source.readInt();
            orcImageInfo.OrcImageTotal = source.readInt();
            orcImageInfo.OrcImageType = source.readInt();
            orcImageInfo.OrcImageStatus = source.readInt();
            orcImageInfo.OrcImageCreateDate = source.readLong();
            orcImageInfo.OrcImageUpdateDate = source.readLong();
            return orcImageInfo;
        }

        @Override
        public OrcImageInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays require.
            return new OrcImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and primitives and no file descriptors.
        return 0;
    }

    /**
     * 将数据写入序列化
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first and may be null; Parcel writes null strings, and readString gives back
        // null for them.
        dest.writeString(OrcImageFilePath);
        dest.writeString(OrcImageFileUrl);
        dest.writeString(OrcImageContent);
        dest.writeInt(OrcImageId);
        dest.writeInt(OrcImageIndex);
        dest.writeInt(OrcImageTotal);
        dest.writeInt(OrcImageType);
        dest.writeInt(OrcImageStatus);
        // The two dates are written last as longs; any new field must be appended at the same
        // position on both sides.
        dest.writeLong(OrcImageCreateDate);
        dest.writeLong(OrcImageUpdateDate);
    }

    public void setOrcImageId(int orcImageId) {
        OrcImageId = orcImageId;
    }

    public void setOrcImageIndex(int orcImageIndex) {
        OrcImageIndex = orcImageIndex;
    }

    public int getOrcImageTotal() {
        return OrcImageTotal;
    }

    public void setOrcImageTotal(int orcImageTotal) {
        OrcImageTotal = orcImageTotal;
    }

    public void setOrcImageType(int orcImageType) {
        OrcImageType = orcImageType;
    }

    public void setOrcImageStatus(int orcImageStatus) {
        OrcImageStatus = orcImageStatus;
    }

    public void setOrcImageFilePath(String orcImageFilePath) {
        OrcImageFilePath = orcImageFilePath;
    }

    public void setOrcImageFileUrl(String orcImageFileUrl) {
        OrcImageFileUrl = orcImageFileUrl;
    }


    public void setOrcImageContent(String orcImageContent) {
        OrcImageContent = orcImageContent;
    }

    public void setOrcImageCreateDate(long orcImageCreateDate) {
        OrcImageCreateDate = orcImageCreateDate;
    }

    public void setOrcImageUpdateDate(long orcImageUpdateDate) {
        OrcImageUpdateDate = orcImageUpdateDate;
    }

    public int getOrcImageId() {
        return OrcImageId;
    }

    public int getOrcImageIndex() {
        return OrcImageIndex;
    }


    public int getOrcImageType() {
        return OrcImageType;
    }

    public int getOrcImageStatus() {
        return OrcImageStatus;
    }

    public String getOrcImageFilePath() {
        return OrcImageFilePath;
    }

    public String getOrcImageFileUrl() {
        return OrcImageFileUrl;
    }


    public String getOrcImageContent() {
        return OrcImageContent;
    }

    public long getOrcImageCreateDate() {
        return OrcImageCreateDate;
    }

    public long getOrcImageUpdateDate() {
        return OrcImageUpdateDate;
    }
}
