/*
 * excuteFollowInfo writes the new follow state to the device first and only then sends the
 * request. Screens reading isFollowProductUserId therefore see the change at once, and a failed or
 * rejected request puts the old value back. The state lives in PersistTool under a key built from
 * the logged-in user id and the target user id, so two accounts on one device keep separate
 * answers. Nothing reports back to the caller; the outcome is only logged.
 */
package com.zaltadex.manager.net;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Follows or unfollows a user (fansStatus 1 follows, 2 not) and keeps the logged-in user's follow
 * state per user on the device, so screens can show it without asking the server.
 */
public class FansNetController {
    private static final String TAG = "FansNetController";
    private static FansNetController mInstance;

    public static FansNetController getInstance() {
        if (mInstance == null) {
            synchronized (FansNetController.class) {
                if (mInstance == null) {
                    mInstance = new FansNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Example: logged-in user 7 following user 42 is stored under fans_follow_7_42; the login id
     * is read on each call, so switching accounts changes which keys are used.
     */
    private static String key(int toUserId) {
        return "fans_follow_" + AppAcountCache.getLoginUserId() + "_" + toUserId;
    }

    public boolean isFollowProductUserId(int toUserId) {
        // A user never stored reads as not followed.
        return PersistTool.getBoolean(key(toUserId), false);
    }

    public void setFollowProductUserId(boolean isFollow, int toUserId) {
        PersistTool.saveBoolean(key(toUserId), isFollow);
    }

    public void excuteFollowInfo(boolean isFollow, int fromUserId, int toUserId) {
        // Keeps the prior value so that a failed request can restore it.
        final boolean wasFollow = isFollowProductUserId(toUserId);
        final int followToUserId = toUserId;
        // The optimistic update, made before the request goes out.
        setFollowProductUserId(isFollow, toUserId);
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("fansFromUserId", fromUserId);
            jsonobj.put("fansToUserId", toUserId);
            // 1 follows and 2 unfollows.
            jsonobj.put("fansStatus", isFollow ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().addOrUpdateFansInfo(manager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    // Logs the server's retCode, or the HTTP code when there is no body.
                    LogUtils.d(TAG, "excuteFollowInfo() code=" + (bean == null ? response.code() : bean.retCode));
                    // Any outcome other than an HTTP success with retCode "0000" restores the
                    // previous value.
                    if (!response.isSuccessful() || bean == null || !"0000".equals(bean.retCode)) {
                        setFollowProductUserId(wasFollow, followToUserId);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    LogUtils.e(TAG, "excuteFollowInfo() " + t);
                    // A transport failure also restores the value saved before the request.
                    setFollowProductUserId(wasFollow, followToUserId);
                }
            });
        }
    }
}
