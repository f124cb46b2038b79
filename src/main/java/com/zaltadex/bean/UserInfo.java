/*
 * Carries one user's account, profile, location, counters, VIP data and usage data as plain
 * fields, each with a getter and a setter. Nothing here checks or derives a value, so each field
 * holds whatever the last setter call, or whatever built the object, put there. The introduction
 * text has two accessor pairs, getUserSign/setUserSign and getUserIntroduce/setUserIntroduce, over
 * the one userIntroduce field. Unset numbers read as 0 and unset strings as null.
 */
package com.zaltadex.bean;

/**
 * A user's account and profile as the server gives it (the login answer and user pages).
 */
public class UserInfo {
    private int userId;
    private String userName;
    private String userToken;
    private String userPassword;
    private String userPhone;
    private String userWxId;
    private int userType;
    /**
     * userType, userPermissions and userAuthStatus are bare ints with no named constants and no
     * range checks in this class, so any value is accepted and stored as given.
     */
    private int userPermissions;
    private int userAuthStatus;
    /**
     * Stored beside userAuthStatus, but nothing here keeps the result text and the status
     * consistent with each other.
     */
    private String userAuthResult;
    private String userHeadImage;
    /**
     * Independent of userHeadImage; setting one picture leaves the other unchanged.
     */
    private String userHeadImageBg;
    /**
     * Shared by two accessor pairs. setUserSign("a") makes getUserIntroduce() return "a", and a
     * later setUserIntroduce("b") makes getUserSign() return "b", so the last write through either
     * pair wins.
     */
    private String userIntroduce;
    private String userGroup;
    /**
     * A bare int with no range check; its meaning is not defined in this class.
     */
    private int userSex;
    /**
     * Stored apart from userMyBirthday. Neither is computed from the other here, so updating one
     * leaves the other as it was.
     */
    private int userAge;
    private long userMyBirthday;
    /**
     * The full location string and the province and city fields are independent; setting the
     * province and city does not rebuild userLocation.
     */
    private String userLocation;
    private String userLocationProvince;
    private String userLocationCity;
    /**
     * A String, unlike the int counters below, so callers must parse it if they need a number.
     */
    private String userIntegral;
    /**
     * The counters accept any int, negative included, with no overflow check. A caller that
     * changes a count locally must write it back through the setter for later reads to see it.
     */
    private int userFansNum;
    private int userFollowNum;
    private int userPraiseNum;
    private int userProductNumTotal;
    private int userAlbumNum;
    /**
     * Independent of userAlbumNum; no code here keeps the two in any relation.
     */
    private int userAlbumNumTotal;
    private int userVipType;
    /**
     * A long like the other dates; it reads 0 when never set.
     */
    private long userVipDate;
    private long userCreateDate;
    private long userLastUsedDate;
    /**
     * A plain counter; setUserLastUsedDate does not increase it.
     */
    private int userLastUsedTimes;

    public int getUserId() {
        return userId;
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

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserWxId() {
        return userWxId;
    }

    public void setUserWxId(String userWxId) {
        this.userWxId = userWxId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserPermissions() {
        return userPermissions;
    }

    public void setUserPermissions(int userPermissions) {
        this.userPermissions = userPermissions;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    public String getUserAuthResult() {
        return userAuthResult;
    }

    public void setUserAuthResult(String userAuthResult) {
        this.userAuthResult = userAuthResult;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public String getUserHeadImageBg() {
        return userHeadImageBg;
    }

    public void setUserHeadImageBg(String userHeadImageBg) {
        this.userHeadImageBg = userHeadImageBg;
    }

    /** The user's introduction, shown under the name (the same value as getUserIntroduce). */
    public String getUserSign() {
        return userIntroduce;
    }

    public void setUserSign(String userSign) {
        this.userIntroduce = userSign;
    }

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public long getUserMyBirthday() {
        return userMyBirthday;
    }

    public void setUserMyBirthday(long userMyBirthday) {
        this.userMyBirthday = userMyBirthday;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getUserLocationProvince() {
        return userLocationProvince;
    }

    public void setUserLocationProvince(String userLocationProvince) {
        this.userLocationProvince = userLocationProvince;
    }

    public String getUserLocationCity() {
        return userLocationCity;
    }

    public void setUserLocationCity(String userLocationCity) {
        this.userLocationCity = userLocationCity;
    }

    public String getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }

    public int getUserFansNum() {
        return userFansNum;
    }

    public void setUserFansNum(int userFansNum) {
        this.userFansNum = userFansNum;
    }

    public int getUserFollowNum() {
        return userFollowNum;
    }

    public void setUserFollowNum(int userFollowNum) {
        this.userFollowNum = userFollowNum;
    }

    public int getUserPraiseNum() {
        return userPraiseNum;
    }

    public void setUserPraiseNum(int userPraiseNum) {
        this.userPraiseNum = userPraiseNum;
    }

    public int getUserProductNumTotal() {
        return userProductNumTotal;
    }

    public void setUserProductNumTotal(int userProductNumTotal) {
        this.userProductNumTotal = userProductNumTotal;
    }

    public int getUserAlbumNum() {
        return userAlbumNum;
    }

    public void setUserAlbumNum(int userAlbumNum) {
        this.userAlbumNum = userAlbumNum;
    }

    public int getUserAlbumNumTotal() {
        return userAlbumNumTotal;
    }

    public void setUserAlbumNumTotal(int userAlbumNumTotal) {
        this.userAlbumNumTotal = userAlbumNumTotal;
    }

    public int getUserVipType() {
        return userVipType;
    }

    public void setUserVipType(int userVipType) {
        this.userVipType = userVipType;
    }

    public long getUserVipDate() {
        return userVipDate;
    }

    public void setUserVipDate(long userVipDate) {
        this.userVipDate = userVipDate;
    }

    public long getUserCreateDate() {
        return userCreateDate;
    }

    public void setUserCreateDate(long userCreateDate) {
        this.userCreateDate = userCreateDate;
    }

    public long getUserLastUsedDate() {
        return userLastUsedDate;
    }

    public void setUserLastUsedDate(long userLastUsedDate) {
        this.userLastUsedDate = userLastUsedDate;
    }

    public int getUserLastUsedTimes() {
        return userLastUsedTimes;
    }

    public void setUserLastUsedTimes(int userLastUsedTimes) {
        this.userLastUsedTimes = userLastUsedTimes;
    }
}
