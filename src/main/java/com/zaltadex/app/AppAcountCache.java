/*
 * Keeps the signed-in account in persistent key-value storage through PersistTool and exposes it
 * to the rest of the app. login writes the token, name, id, raw user JSON and a password flag,
 * then parses that JSON into a static UserInfo cache. getUserInfo reparses lazily whenever the
 * cache is null. Most profile getters read the cached UserInfo and fall back to a fixed default
 * such as "", "0", 0 or 1 when no user is parsed. logout clears the login flag, name, token, JSON
 * and cache, but leaves the stored user id and set-password flag as they were. The VIP-only
 * options combine a stored switch with a live check of the VIP date.
 */
package com.zaltadex.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import java.util.HashMap;
import java.util.Map;

public class AppAcountCache {
    private static final String TAG = "AppAcountCache";

    private static final String LOGIN_TOKEN = "LOGIN_TOKEN";
    private static final String LOGIN_USER_NAME = "LOGIN_USER_NAME";
    private static final String LOGIN_USER_ID = "LOGIN_USER_ID";
    private static final String LOGIN_USER_ALL_JSON = "LOGIN_USER_ALL_JSON";
    private static final String LOGIN_IS_SET_PASSWORD = "LOGIN_IS_SET_PASSWORD";
    private static final String LOGIN_IS_LOGINED = "LOGIN_IS_LOGINED_70";


    /**
     * Holds the parsed form of LOGIN_USER_ALL_JSON. It is null until the first getUserInfo or
     * login call, and logout sets it back to null.
     */
    private static UserInfo mUserInfo;

    /**
     * Builds a fresh map on each call. Token is the empty string when no login token is stored,
     * and the other three values are fixed.
     */
    public static Map<String, String> getWebHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Request-From", getRequestFrom());
        headers.put("Api-Version", getAppApiVersion());
        headers.put("Token", getLoginToken());
        headers.put("Content-Type", getContentType());
        return headers;
    }

    /***
     * 获取登陆后的Token
     */
    public synchronized static String getLoginToken() {
        // Returns "" when the token was never set or after logout; the log records the calling
        // thread and only whether the token is empty.
        String token = PersistTool.getString(LOGIN_TOKEN, "");
        LogUtils.e(TAG, Thread.currentThread().getName() + "getLoginToken isEmpty=" + TextUtils.isEmpty(token));
        return token;
    }

    public static void setLoginUserName(String username) {
        PersistTool.saveString(LOGIN_USER_NAME, username);
    }

    public static String getLoginUserName() {
        return PersistTool.getString(LOGIN_USER_NAME, "");
    }

    public static void setLoginToken(String token) {
        LogUtils.e(TAG, Thread.currentThread().getName() + "setLoginToken isEmpty=" + TextUtils.isEmpty(token));
        PersistTool.saveString(LOGIN_TOKEN, token);
    }

    public static int getLoginUserId() {
        int myUserId = PersistTool.getInt(AppAcountCache.LOGIN_USER_ID, 0);
        LogUtils.e(TAG, "getLoginUserId() myUserId=" + myUserId);
        return myUserId;
    }

    public static void setLoginUserId(int userId) {
        LogUtils.e(TAG, "setLoginUserId() id=" + userId);
        PersistTool.saveInt(AppAcountCache.LOGIN_USER_ID, userId);
    }

    public static void setLoginIsLogined(boolean isLogined) {
        PersistTool.saveBoolean(LOGIN_IS_LOGINED, isLogined);
    }

    public static boolean getLoginIsLogined() {
        return PersistTool.getBoolean(LOGIN_IS_LOGINED, false);
    }

    public static void setLoginIsSetPassword(boolean isSetPassword) {
        PersistTool.saveBoolean(LOGIN_IS_SET_PASSWORD, isSetPassword);
    }

    public static boolean getLoginIsSetPassword() {
        return PersistTool.getBoolean(LOGIN_IS_SET_PASSWORD, false);
    }

    public static void setLoginUserJson(String userJson) {
        PersistTool.saveString(LOGIN_USER_ALL_JSON, userJson);
    }

    public static String getLoginUserJson() {
        return PersistTool.getString(LOGIN_USER_ALL_JSON, "");
    }

    /***
     * 退出登录后的操作
     */
    public static void logout() {
        // The JSON is cleared before mUserInfo is nulled, so the next getUserInfo finds empty JSON
        // and returns null instead of reparsing the old profile. The read-loop switch and the
        // stored initWebSiteOK flag are also reset.
        AppAcountCache.setLoginIsLogined(false);
        AppAcountCache.setLoginUserName("");
        AppAcountCache.setLoginToken("");
        AppAcountCache.setLoginUserJson("");
        mUserInfo = null;
        setReadLoopOn(false);//取消循环朗读
        PersistTool.saveBoolean("initWebSiteOK", false);

    }

    /**
     * myUser must be non-null. The password flag is true only when the user object carries a
     * non-empty password. initUserInfo runs last, so the cache is parsed from the JSON just saved
     * rather than taken from myUser.
     */
    public static void login(UserInfo myUser, String userJson) {
        AppAcountCache.setLoginIsLogined(true);
        AppAcountCache.setLoginToken(myUser.getUserToken());
        AppAcountCache.setLoginUserName(myUser.getUserName());
        AppAcountCache.setLoginUserId(myUser.getUserId());
        AppAcountCache.setLoginUserJson(userJson);
        AppAcountCache.setLoginIsSetPassword(myUser != null && !TextUtils.isEmpty(myUser.getUserPassword()));
        initUserInfo();
    }

    private static void initUserInfo() {
        // With empty JSON the cache is left as it is, so getUserInfo keeps returning null and
        // retries the parse on every call.
        if (!TextUtils.isEmpty(getLoginUserJson())) {
            mUserInfo = JsonParserManager.parserByGson(getLoginUserJson(), UserInfo.class);
        }
    }

    public static UserInfo getUserInfo() {
        if (mUserInfo == null) {
            initUserInfo();
        }
        return mUserInfo;
    }

    /**
     * 获取用户的所有权限
     */
    public static int getUserPermissions() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserPermissions();
        }
        return 0;
    }

    /**
     * 是否拥有某些权限，权限值为1时拥有全部权限
     */
    public static boolean hasThePermission(int... permission) {
        // A mask of 1 grants everything; otherwise the result turns true as soon as any argument
        // shares a bit with the mask. For example, mask 6 with arguments (1, 4) gives 1 & 6 = 0,
        // then 4 & 6 = 4 > 0, so the result is true. With no arguments and a mask other than 1 the
        // result is false, and no user means mask 0.
        int UserPermissions = getUserPermissions();
        boolean permissionRight = true;
        if (UserPermissions == 1) {
            permissionRight = true;
        } else {
            permissionRight = false;
            for (int item : permission) {
                if ((item & UserPermissions) > 0) {
                    permissionRight = true;
                } else {
                    permissionRight = false;
                }
                if (permissionRight) {
                    break;
                }
            }
        }
        return permissionRight;
    }



    /**
     * 获取用户的的认证结果
     */
    public static String getUserAuthResult() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {

            return userInfo.getUserAuthResult();
        }

        return "";
    }

    /**
     * 返回用户认证状态
     */
    public static int getAuthStatus() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserAuthStatus();
        }

        return 0;
    }

    public static String getLoginHeadUrl() {

        UserInfo userInfo = getUserInfo();
        if (userInfo != null && userInfo.getUserHeadImage() != null) {
            return userInfo.getUserHeadImage();
        }
        return "";
    }

    //生日截止时间，单位毫秒
    public static long getBrithDay() {

        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserMyBirthday();
        }
        return 0L;
    }

    public static long getUserVipDate() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserVipDate();
        }
        return 0L;
    }

    /***
     * 是否打开循环朗读，仅VIP有效
     */
    public static boolean isReadLoopOn() {
        // The stored switch defaults to the VIP state, so a VIP who never changed it gets true.
        // The trailing isVip() makes the result false for every non-VIP whatever is stored, and an
        // expired VIP loses the option without the stored value changing.
        return PersistTool.getBoolean("isReadLoopOn", AppAcountCache.isVip()) && AppAcountCache.isVip();
    }

    public static boolean isIntervalMp3On() {
        return PersistTool.getBoolean("isIntervalMp3On", AppAcountCache.isVip()) && AppAcountCache.isVip();
    }

    /**
     * 设置是否打开VIP选项
     */
    public static void setReadLoopOn(boolean isOn) {
        PersistTool.saveBoolean("isReadLoopOn", isOn);
    }

    public static void setIntervalMp3On(boolean isOn) {
        PersistTool.saveBoolean("isIntervalMp3On", isOn);
    }

    /**
     * 用户的地址信息
     */
    public static String getUserLocation() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            LogUtils.e(TAG, "getUserLocation=" + userInfo.getUserLocation());
            return userInfo.getUserLocation();
        }
        return "";

    }

    /**
     * Changes the cached object and writes the whole object back as Gson JSON, so a later reparse
     * keeps the new URL. With no parsed user nothing is stored.
     */
    public static void setLoginHeadUrl(String headUrl) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.setUserHeadImage(headUrl);
            //保存到缓存中
            String userJson = new Gson().toJson(userInfo);
            AppAcountCache.setLoginUserJson(userJson);
        }
    }

    public static String getLoginPhone() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            LogUtils.e(TAG, "userInfo=" + userInfo.getUserPhone());
            return userInfo.getUserPhone();
        }
        return "";
    }

    public static String getLoginUserIntergral() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserIntegral();
        }
        return "";
    }

    //用户个人页面背景图
    public static String getLoginHeadBgUrl() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserHeadImageBg())) {
            return userInfo.getUserHeadImageBg();
        }
        // This fallback is used when there is no user or the background field is empty.
        return "http://images.example/my_banner_bg.jpg";
    }

    public static String getLoginUserSign() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserSign();
        }
        return "0";
    }

    public static String getLoginUserFansNum() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserFansNum() + "";
        }
        return "0";
    }

    public static String getLoginUserFollowNum() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserFollowNum() + "";
        }
        return "0";
    }

    public static int getUserType() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserType();
        }
        return 0;
    }

    public static int getLoginUserProductNumTotal() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserProductNumTotal();
        }
        return 0;
    }

    public static String getLoginUserAlbumNum() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserAlbumNum() + "";
        }
        return "0";
    }

    public static String getLoginUserAlbumNumTotal() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserAlbumNumTotal() + "";
        }
        return "0";
    }

    public static String getLoginUserPraiseNum() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserPraiseNum() + "";
        }
        return "0";
    }

    public static String getLoginUserAge() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            LogUtils.e(TAG, "getLoginUserAge=" + userInfo.getUserAge());
            return userInfo.getUserAge() + "";
        }
        return "";
    }

    public static String getLoginUserIndroduce() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserIntroduce();
        }
        return "";
    }


    public static int getLoginUserSex() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserSex();
        }
        // Sex defaults to 1 when no user is parsed.
        return 1;
    }

    public static String getLoginUserWxid() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserWxId() + "";
        }
        return "";
    }


    /**
     * 是否属于vip
     */
    public static boolean isVip() {

        // The VIP date is compared with the current time in epoch milliseconds. The default of 0
        // when there is no user makes this false.
        return AppAcountCache.getUserVipDate() > System.currentTimeMillis();

    }

    public static boolean isAppManager() {
        // Passing 1 makes this true for the all-permissions value 1 or any odd mask.
        return hasThePermission(1);
    }

    /**
     * These fixed values feed the Api-Version, Content-Type and Request-From headers in
     * getWebHeaders.
     */
    public static String getAppApiVersion() {
        return "1";
    }

    public static String getContentType() {
        return "application/json";
    }

    public static String getRequestFrom() {
        return "1";
    }

}
