/*
 * Holds one comment on a played product, with its author, as a multi-type list item and a
 * Parcelable written as one Gson JSON string. Besides the server's fields it keeps a checked flag
 * for whether this device has praised the comment, read from and written to persistent storage
 * under a key built from the comment id; ad rows carry a feed ad instead, which is left out of the
 * parcel.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.zaltadex.util.PersistTool;

/**
 * A comment on a played product, with its author; the praise state of the logged-in user is kept
 * on the device like UserCommentInfo's.
 */
public class ProductPlayInfo implements Parcelable, MultiItemEntity {
    /**
     * Static, so Gson leaves it out of the parcel; the id is appended, e.g. id 42 gives the key
     * product_comment_praised_42.
     */
    private static final String PRAISE_KEY = "product_comment_praised_";

    /**
     * No setter here, so the id comes from parsed JSON; the praise key depends on it.
     */
    private int id;
    private int commentNewsId;
    private int commentUserId;
    private String userName;
    private String userHeadImage;
    private long commentData;
    private String commentContent;
    private int commentPraiseTimes;
    private int itemType;
    /**
     * False until initCheckedStatusToInfo or setCheckedStatusToInfo runs; not transient, so a
     * parcelled copy keeps it.
     */
    private boolean checked;
    /**
     * The feed ad an ad item shows; not parcelled.
     */
    private transient TTFeedAd ttFeedAd;

    public int getId() {
        return id;
    }

    public int getCommentNewsId() {
        return commentNewsId;
    }

    public void setCommentNewsId(int commentNewsId) {
        this.commentNewsId = commentNewsId;
    }

    public int getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(int commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public long getCommentData() {
        return commentData;
    }

    public void setCommentData(long commentData) {
        this.commentData = commentData;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getCommentPraiseTimes() {
        return commentPraiseTimes;
    }

    public void setCommentPraiseTimes(int commentPraiseTimes) {
        this.commentPraiseTimes = commentPraiseTimes;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Reads the praise state this device stored for the comment.
     */
    public void initCheckedStatusToInfo() {
        // Must run after id is filled, or it reads the key for id 0; with nothing stored the flag
        // becomes false.
        checked = PersistTool.getBoolean(PRAISE_KEY + id, false);
    }

    /**
     * Sets the praise state and stores it for the comment.
     */
    public void setCheckedStatusToInfo(boolean checked) {
        // The field and the stored value are both set, so a later initCheckedStatusToInfo for the
        // same id reads this back; commentPraiseTimes is left unchanged.
        this.checked = checked;
        PersistTool.saveBoolean(PRAISE_KEY + id, checked);
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<ProductPlayInfo> CREATOR = new Creator<ProductPlayInfo>() {
        @Override
        public ProductPlayInfo createFromParcel(Parcel in) {
            // A null string gives null; the rebuilt comment has a null feed ad.
            return new Gson().fromJson(in.readString(), ProductPlayInfo.class);
        }

        @Override
        public ProductPlayInfo[] newArray(int size) {
            return new ProductPlayInfo[size];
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
