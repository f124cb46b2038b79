/*
 * Holds one coupon offer: its value, display text, tips and an on/off flag, each with a getter and
 * a setter. It crosses components as a parcel carrying one Gson JSON string of those four fields.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A VIP coupon: its value (in fen, taken off the price), text, tips and whether it is offered.
 */
public class VipCouponInfo implements Parcelable {
    /**
     * A plain int with no range check here; a value of 0 takes nothing off.
     */
    private int couponValue;
    private String couponContent;
    private String couponTips;
    /**
     * False by default, so a coupon built without this field counts as not offered.
     */
    private boolean couponIsOpenOn;

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponContent() {
        return couponContent;
    }

    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public void setCouponTips(String couponTips) {
        this.couponTips = couponTips;
    }

    public boolean isCouponIsOpenOn() {
        return couponIsOpenOn;
    }

    public void setCouponIsOpenOn(boolean couponIsOpenOn) {
        this.couponIsOpenOn = couponIsOpenOn;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<VipCouponInfo> CREATOR = new Creator<VipCouponInfo>() {
        @Override
        public VipCouponInfo createFromParcel(Parcel in) {
            // Reads back the one string writeToParcel wrote; the pair must change together.
            return new Gson().fromJson(in.readString(), VipCouponInfo.class);
        }

        @Override
        public VipCouponInfo[] newArray(int size) {
            return new VipCouponInfo[size];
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
