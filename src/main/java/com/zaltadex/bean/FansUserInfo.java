package com.zaltadex.bean;

/**
 * A follow relation with the users on both ends, and the name and head image of the user listed
 * (the followed one in a follow list, the follower in a fans list).
 */
public class FansUserInfo extends FansInfo {
    private int fansFromUserId;
    private int fansToUserId;
    private String userName;
    private String userHeadImage;

    public String getUserName() {
        return userName;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public int getFansFromUserId() {
        return fansFromUserId;
    }

    public void setFansFromUserId(int fansFromUserId) {
        this.fansFromUserId = fansFromUserId;
    }

    public int getFansToUserId() {
        return fansToUserId;
    }

    public void setFansToUserId(int fansToUserId) {
        this.fansToUserId = fansToUserId;
    }
}
