/*
 * Updates one field of the logged-in user's profile per call and refreshes the locally cached
 * account from the answer. Each public update method picks a request key and value and calls
 * excuteUpdate, which posts the encrypted single-field JSON. A "0000" reply is decoded and parsed
 * into a UserInfo, stored through AppAcountCache.login together with its raw JSON, and then passed
 * to the listener. mListener is read only when a reply arrives, so results of requests sent
 * earlier go to whichever listener is set then. With no listener set, results and errors are
 * dropped, but the cache is still refreshed.
 */
package com.zaltadex.manager.net;

import com.zaltadex.activity.location.LocationPoi;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes one field of the logged-in user's profile on the server; the answer (the whole user)
 * replaces the account cache and goes to the listener set last.
 */
public class UpdateMyUserInfoController {
    private static UpdateMyUserInfoController mInstance;
    /**
     * May be null, in which case successful updates are only cached.
     */
    private UserNetController.UserNetControllerListener mListener;

    public static UpdateMyUserInfoController getInstance() {
        if (mInstance == null) {
            synchronized (UpdateMyUserInfoController.class) {
                if (mInstance == null) {
                    mInstance = new UpdateMyUserInfoController();
                }
            }
        }
        return mInstance;
    }

    public void setUserNetListener(UserNetController.UserNetControllerListener listener) {
        mListener = listener;
    }

    public void updateUserBirthday(long birthday) {
        // Sent under userMyBirthday as a JSON number.
        excuteUpdate("userMyBirthday", birthday);
    }

    /**
     * 1 male, 2 female.
     */
    public void updateUserSex(int sex) {
        excuteUpdate("userSex", sex);
    }

    public void updateUserName(String name) {
        excuteUpdate("userName", name);
    }

    public void updateUserIntroduce(String introduce) {
        excuteUpdate("userIntroduce", introduce);
    }

    /**
     * The place's name becomes the user's location; type 1 ("no location") clears it.
     */
    public void updateUserLocationPoi(LocationPoi poi) {
        // An empty string is sent rather than leaving the field out. A null poi throws a
        // NullPointerException here, before any request is made.
        excuteUpdate("userLocation", poi.getType() == 1 ? "" : poi.getName());
    }

    /**
     * isHead: the head image, else the banner background behind it.
     */
    public void updateUserHeadImage(String url, boolean isHead) {
        // Both images go through the same request; only the key differs.
        excuteUpdate(isHead ? "userHeadImage" : "userHeadImageBg", url);
    }

    /**
     * value is a Number or a String, both of which JSONObject.put accepts. A failed put is only
     * printed and the request is sent anyway.
     */
    private void excuteUpdate(String key, Object value) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateUserInfo(manager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        onError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        onError(bean.retMsg);
                    } else {
                        // Here the decoded text is the whole user JSON, not one member of it as in
                        // the single-item controllers.
                        AppDataDe de = RequRespUtil.excuteRepsAppBean(bean.data, true);
                        UserInfo userInfo = JsonParserManager.parserByGson(de.app_service_resp_de, UserInfo.class);
                        // A reply that parses to nothing is reported as an empty-service-answer
                        // error, and the cache is left untouched.
                        if (userInfo == null) {
                            onError("服务返回为空");
                            return;
                        }
                        // The cache is written before the listener is called, and whether or not a
                        // listener is set.
                        AppAcountCache.login(userInfo, de.app_service_resp_de);
                        if (mListener != null) {
                            // Reuses UserNetController's get-user success callback, passing the
                            // user's id as the second argument.
                            mListener.onGetUserSuccess(userInfo, userInfo.getUserId());
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    onError("网络错误");
                }
            });
        }
    }

    /**
     * Errors are dropped silently when no listener is set.
     */
    private void onError(String msg) {
        if (mListener != null) {
            mListener.onGetUserError(msg);
        }
    }
}
