package com.zaltadex.bean;

/**
 * A label shown on a user page: a text and an optional icon on its left.
 */
public class UserLabelInfo {
    private String lebelName;
    private int lebelLeftIcon;

    public String getLebelName() {
        return lebelName;
    }

    public void setLebelName(String lebelName) {
        this.lebelName = lebelName;
    }

    public int getLebelLeftIcon() {
        return lebelLeftIcon;
    }

    public void setLebelLeftIcon(int lebelLeftIcon) {
        this.lebelLeftIcon = lebelLeftIcon;
    }

    public UserLabelInfo() {
    }

    public UserLabelInfo(String lebelName) {
        this.lebelName = lebelName;
    }
}
