/*
 * Holds one comment as listed: the ids of its type, target, father and author, the author's name
 * and picture, the plain and HTML text of the comment and of its father, and the reply and praise
 * counts. The checked flag is this user's praise state. initCheckedStatusToInfo loads it from the
 * device store and setCheckedStatusToInfo writes it back, both under a key built from commentId,
 * so commentId must be set before either call. Instances move through parcels as one Gson JSON
 * string, which includes checked and itemType.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.zaltadex.util.PersistTool;

/**
 * A user's comment (or reply) on a text, product or oral, with its father comment and counts.
 * Whether the logged-in user praised it is kept on the device (see initCheckedStatusToInfo).
 */
public class UserCommentInfo implements Parcelable, MultiItemEntity {
    /**
     * Prefix of the store key: for commentId 42 the key is "comment_praised_42". Because it is
     * static, Gson leaves it out of the JSON.
     */
    private static final String PRAISE_KEY = "comment_praised_";

    private int commentId;
    private int commentType;
    private int commentTargetId;
    private int commentFatherId;
    private int commentUserId;
    private int userId;
    private String userName;
    private String userHeadImage;
    /**
     * Boxed, so getCommentDate returns null when no date was set.
     */
    private Long commentDate;
    private String commentContent;
    private String commentContentHtml;
    private String commentFatherContent;
    private String commentFatherContentHtml;
    private int commentReplayTimes;
    /**
     * Kept apart from checked: setCheckedStatusToInfo changes no field but checked, so the caller
     * adjusts this count itself.
     */
    private int commentPraiseTimes;
    private int itemType;
    /**
     * False until initCheckedStatusToInfo runs; a parcelled copy keeps the value held at the time
     * it was written.
     */
    private boolean checked;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setCommentTargetId(int commentTargetId) {
        this.commentTargetId = commentTargetId;
    }

    public void setCommentFatherId(int commentFatherId) {
        this.commentFatherId = commentFatherId;
    }

    public void setCommentUserId(int commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public Long getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(Long commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentContentHtml() {
        return commentContentHtml;
    }

    public void setCommentContentHtml(String commentContentHtml) {
        this.commentContentHtml = commentContentHtml;
    }

    public String getCommentFatherContent() {
        return commentFatherContent;
    }

    public void setCommentFatherContent(String commentFatherContent) {
        this.commentFatherContent = commentFatherContent;
    }

    public String getCommentFatherContentHtml() {
        return commentFatherContentHtml;
    }

    public void setCommentFatherContentHtml(String commentFatherContentHtml) {
        this.commentFatherContentHtml = commentFatherContentHtml;
    }

    public int getCommentReplayTimes() {
        return commentReplayTimes;
    }

    public void setCommentReplayTimes(int commentReplayTimes) {
        this.commentReplayTimes = commentReplayTimes;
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
        // The default false covers comments never praised on this device.
        checked = PersistTool.getBoolean(PRAISE_KEY + commentId, false);
    }

    /**
     * Sets the praise state and stores it for the comment.
     */
    public void setCheckedStatusToInfo(boolean checked) {
        // The field is set before the store write, so isChecked reflects the new state at once.
        this.checked = checked;
        PersistTool.saveBoolean(PRAISE_KEY + commentId, checked);
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<UserCommentInfo> CREATOR = new Creator<UserCommentInfo>() {
        @Override
        public UserCommentInfo createFromParcel(Parcel in) {
            // Rebuilds every field, checked included, from the JSON that writeToParcel wrote,
            // without reading the praise store.
            return new Gson().fromJson(in.readString(), UserCommentInfo.class);
        }

        @Override
        public UserCommentInfo[] newArray(int size) {
            return new UserCommentInfo[size];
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
