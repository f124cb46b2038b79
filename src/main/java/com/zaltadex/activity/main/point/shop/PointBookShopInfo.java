/*
 * Parcelable value for one shop channel: an int type, sent as pointBookOpenType in list requests,
 * and a name used as the tab title. The activity passes it to each fragment as an argument, so it
 * crosses a Parcel through writeToParcel and CREATOR.
 */
package com.zaltadex.activity.main.point.shop;

import android.os.Parcel;
import android.os.Parcelable;

public class PointBookShopInfo implements Parcelable {
    public int pointBookShopType;
    public String pointBookShopName;

    public PointBookShopInfo() {
    }

    public PointBookShopInfo(int pointBookShopType, String pointBookShopName) {
        this.pointBookShopType = pointBookShopType;
        this.pointBookShopName = pointBookShopName;
    }

    public static final Creator<PointBookShopInfo> CREATOR = new Creator<PointBookShopInfo>() {
        @Override
        public PointBookShopInfo createFromParcel(Parcel parcel) {
            PointBookShopInfo info = new PointBookShopInfo();
            // Reads in the same order writeToParcel writes, the int type first and then the name
            // string; changing either side alone would misread the fields.
            info.pointBookShopType = parcel.readInt();
            info.pointBookShopName = parcel.readString();
            return info;
        }

        @Override
        public PointBookShopInfo[] newArray(int i) {
            return new PointBookShopInfo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(pointBookShopType);
        parcel.writeString(pointBookShopName);
    }

    public int getPointBookShopType() {
        return pointBookShopType;
    }

    public void setPointBookShopType(int pointBookShopType) {
        this.pointBookShopType = pointBookShopType;
    }

    public String getPointBookShopName() {
        return pointBookShopName;
    }

    public void setPointBookShopName(String pointBookShopName) {
        this.pointBookShopName = pointBookShopName;
    }
}
