/*
 * Holds a topic's id, type, name and keyword, all read-only through getters, and moves between
 * components as a parcel holding one Gson JSON string.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A topic that comments and articles can tag.
 */
public class TopicInfo implements Parcelable {
    private int topicId;
    private int topicType;
    private String topicName;
    /**
     * With no setters, the fields are filled only by reflection, as the Gson read in CREATOR does.
     */
    private String topicKeyWord;

    public int getTopicId() {
        return topicId;
    }

    public int getTopicType() {
        return topicType;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicKeyWord() {
        return topicKeyWord;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel in) {
            // Reads back the one string writeToParcel wrote; the two methods must stay in step.
            return new Gson().fromJson(in.readString(), TopicInfo.class);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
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
