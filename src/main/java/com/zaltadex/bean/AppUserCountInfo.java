/*
 * Plain holder for three user counts: an overall total and a split into VIP and non-VIP users. The
 * code does not check that the two parts add up to the total.
 */
package com.zaltadex.bean;

public class AppUserCountInfo {
    private int userCountAll;
    private int userCountVip;
    private int userCountNotVip;

    public int getUserCountAll() {
        return userCountAll;
    }

    public int getUserCountVip() {
        return userCountVip;
    }

    public int getUserCountNotVip() {
        return userCountNotVip;
    }

    public void setUserCountAll(int userCountAll) {
        this.userCountAll = userCountAll;
    }

    public void setUserCountVip(int userCountVip) {
        this.userCountVip = userCountVip;
    }

    public void setUserCountNotVip(int userCountNotVip) {
        this.userCountNotVip = userCountNotVip;
    }
}
