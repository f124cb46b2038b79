/*
 * Holds one channel's display name, numeric code, status, id and checked flag, and can be passed
 * through a Parcel. writeToParcel writes the name, the code and the checked flag in that order,
 * and CREATOR reads them back in the same order; channelStatus and channelId are not written, so a
 * copy rebuilt from a Parcel has 0 for both.
 */
package com.zaltadex.activity.main.product.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述: 频道信息
 */
public class ChannelInfo implements Parcelable {
    private String channelName;           //频道名称
    private int channelCode;              //频道代号
    private int channelStatus;            //频道状态
    private boolean isChecked;            //频道是否被选中
    private int     channelId;

    public ChannelInfo() {

    }

    /**
     * Sets only the name and code, leaving status, id and checked at their defaults (0, 0, false).
     */
    public ChannelInfo(String channelname,int code){
        this.channelName=channelname;
        this.channelCode=code;
    }
    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelName);
        dest.writeInt(channelCode);
        // The flag goes in as an int, 1 or 0, and createFromParcel treats only 1 as true.
        dest.writeInt(isChecked ? 1 : 0);
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            // The reads must follow the write order (string, int, int), or the fields would pick
            // up each other's values.
            ChannelInfo channel = new ChannelInfo();
            channel.channelName = source.readString();
            channel.channelCode = source.readInt();
            channel.isChecked = source.readInt() == 1;
            return channel;
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}
