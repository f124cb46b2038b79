package com.zaltadex.bean;

/**
 * A follow relation with the users on both ends.
 */
public class FansUserInfo extends FansInfo {
    private int fansFromUserId;
    private int fansToUserId;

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
