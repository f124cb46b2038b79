/*
 * Holds the fields of one authentication request as plain getter and setter pairs with no checks.
 * Each setter stores its argument as given, null or any int included, and each getter returns it
 * unchanged.
 */
package com.zaltadex.bean;

/**
 * An authentication request of a user or a group.
 */
public class AuthInfo {
    /**
     * Ints start at 0 and Strings at null, so a field that is never set reads back as that
     * default.
     */
    private int authType;
    private String authGroupName;
    private String authUserName;
    private int authUserLevel;
    private String authAddInfo;
    /**
     * Stored as a String, so leading zeros or a trailing letter in an identity number are kept.
     */
    private String authUserIdentityNo;
    private String authPersonalJob;
    /**
     * Three separate identity image slots, each set on its own; nothing in this class requires all
     * three.
     */
    private String authUserIdentityImage1;
    private String authUserIdentityImage2;
    private String authUserIdentityImage3;
    /**
     * One String holds all group images, unlike the three identity slots; this class neither
     * splits nor joins it.
     */
    private String authGroupImages;
    private int authGroupPeopelNumberType;

    public int getAuthType() {
        return authType;
    }

    /**
     * There is no range check: any int becomes the type.
     */
    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getAuthGroupName() {
        return authGroupName;
    }

    public void setAuthGroupName(String authGroupName) {
        this.authGroupName = authGroupName;
    }

    public String getAuthUserName() {
        return authUserName;
    }

    public void setAuthUserName(String authUserName) {
        this.authUserName = authUserName;
    }

    public int getAuthUserLevel() {
        return authUserLevel;
    }

    public void setAuthUserLevel(int authUserLevel) {
        this.authUserLevel = authUserLevel;
    }

    public String getAuthAddInfo() {
        return authAddInfo;
    }

    public void setAuthAddInfo(String authAddInfo) {
        this.authAddInfo = authAddInfo;
    }

    public String getAuthUserIdentityNo() {
        return authUserIdentityNo;
    }

    public void setAuthUserIdentityNo(String authUserIdentityNo) {
        this.authUserIdentityNo = authUserIdentityNo;
    }

    public String getAuthPersonalJob() {
        return authPersonalJob;
    }

    public void setAuthPersonalJob(String authPersonalJob) {
        this.authPersonalJob = authPersonalJob;
    }

    public String getAuthUserIdentityImage1() {
        return authUserIdentityImage1;
    }

    /**
     * Setting one image slot leaves the other two as they were.
     */
    public void setAuthUserIdentityImage1(String authUserIdentityImage1) {
        this.authUserIdentityImage1 = authUserIdentityImage1;
    }

    public String getAuthUserIdentityImage2() {
        return authUserIdentityImage2;
    }

    public void setAuthUserIdentityImage2(String authUserIdentityImage2) {
        this.authUserIdentityImage2 = authUserIdentityImage2;
    }

    public String getAuthUserIdentityImage3() {
        return authUserIdentityImage3;
    }

    public void setAuthUserIdentityImage3(String authUserIdentityImage3) {
        this.authUserIdentityImage3 = authUserIdentityImage3;
    }

    public String getAuthGroupImages() {
        return authGroupImages;
    }

    public void setAuthGroupImages(String authGroupImages) {
        this.authGroupImages = authGroupImages;
    }

    public int getAuthGroupPeopelNumberType() {
        return authGroupPeopelNumberType;
    }

    public void setAuthGroupPeopelNumberType(int authGroupPeopelNumberType) {
        this.authGroupPeopelNumberType = authGroupPeopelNumberType;
    }
}
