package com.zaltadex.bean;

/**
 * A follow relation between two users.
 */
public class FansInfo {
    private int fansStatus;

    public int getFansStatus() {
        return fansStatus;
    }

    public void setFansStatus(int fansStatus) {
        this.fansStatus = fansStatus;
    }
}
