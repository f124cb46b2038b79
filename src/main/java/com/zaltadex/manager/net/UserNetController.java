/*
 * Fetches user records from the server and sends two manager updates, the VIP type and end date
 * and the account status. Every request is a base parameter JSON from OKHttpManager plus its own
 * fields, passed through RequRespUtil.encryptReqJson and enqueued as a form body. Replies are
 * sorted the same way: HTTP failure or null body, then retCode "0000" for success, then
 * RequRespUtil.excuteRepsAppBean and Gson parsing into UserInfo. When a fetched record matches
 * AppAcountCache.getLoginUserId, AppAcountCache.login stores it, and excuteGetUserInfoById also
 * notifies the static mEaseObservable. UserNetControllerListener lives in a field shared by calls,
 * while UserNetListener is captured by each callback.
 */
package com.zaltadex.manager.net;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.EaseObservable;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserNetController {
    private static final String TAG = "UserNetController";


    private static UserNetController mInstance;

    /**
     * Lazy creation; the null check repeated inside the class lock keeps two racing threads from
     * building two instances.
     */
    public static UserNetController getInstance() {
        if (mInstance == null) {
            synchronized (UserNetController.class) {
                if (mInstance == null) {
                    mInstance = new UserNetController();
                }
            }
        }
        return mInstance;
    }
    /**
     * The int argument carries fansStatus from excuteGetUserInfoById and 0 from
     * excuteUserInfoVipDate.
     */
    public interface UserNetListener {
        void onGetUserInfoSuccess(UserInfo userInfo,int fansStatus);
        void onGetUserInfoError(String msg);
    }
    /**
     * Static, so it is shared by every caller; it is notified only after excuteGetUserInfoById has
     * stored the logged-in user's record in AppAcountCache.
     */
    public static EaseObservable mEaseObservable = new EaseObservable();

    /**
     * In the shown call the int argument of onGetUserSuccess receives the requested userId.
     */
    public interface UserNetControllerListener {
        void onGetUserSuccess(UserInfo userInfo,int fansStatus);

        void onGetUserError(String msg);
    }

    /**
     * Overwritten by each public excuteGetUserInfoStatus call; the callback reads the field at
     * response time, not a copy taken at send time.
     */
    private UserNetControllerListener userNetControllerListener;

    /**
     * The listener has to be stored before the private overload runs, since that overload's
     * callback reports through the field.
     */
    public void excuteGetUserInfoStatus(int userId, UserNetControllerListener userNetControllerListener) {
        this.userNetControllerListener = userNetControllerListener;
        excuteGetUserInfoStatus(userId);
    }

    private void excuteGetUserInfoStatus(final int userId) {
        //1、准备参数
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //2、设置回调
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    if (userNetControllerListener != null) {
                        // The message is "error=" plus the HTTP code, for example "error=404".
                        userNetControllerListener.onGetUserError("error=" + response.code());
                    }
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean != null && "0000".equals(appBean.retCode)) {
                    // Parsing and caching go ahead only when the decoded response has
                    // app_service_sign_check set.
                    AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                    LogUtils.e(TAG, "app_service_resp_de=" + appResponse.app_service_resp_de);
                    if (appResponse.app_service_sign_check) {
                        UserInfo userInfo = JsonParserManager.parserByGson(appResponse.app_service_resp_de, UserInfo.class);
                        if (userNetControllerListener != null) {
                            // The requested userId is passed as the int argument.
                            userNetControllerListener.onGetUserSuccess(userInfo, userId);
                        }
                        // The cache is refreshed only when the requested id equals
                        // AppAcountCache.getLoginUserId, and it is given both the parsed object
                        // and the raw decoded JSON text.
                        if(userId == AppAcountCache.getLoginUserId()){
                            AppAcountCache.login(userInfo,appResponse.app_service_resp_de);
                        }
                    }
                } else {
                    //返回错误信息
                    if (userNetControllerListener != null) {
                        // A null body with a success status gives "error=" plus the code, for
                        // example "error=200"; otherwise the server's retMsg is passed on.
                        userNetControllerListener.onGetUserError(appBean == null ? "error=" + response.code() : appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("\u7f51\u7edc\u51fa\u9519" + t.toString());
                if (userNetControllerListener != null) {
                    userNetControllerListener.onGetUserError(t.toString());
                }
            }
        };


        //3、加密
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getLoginAccountApi().getUserById(manager.buildRequestFormBody(jsonRQTarget.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }
    public void excuteGetUserInfoById(final int userId, final UserNetListener userNetListener) {
        LogUtils.e(TAG,"excuteGetUserInfoById() userId="+userId);
        // Ids below 2 return at once with no request and no callback, so for userId 0 or 1 neither
        // listener method is ever called.
        if(userId<2){
            return;
        }
        //1、准备参数
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //2、设置回调
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (userNetListener != null) {
                        // On an HTTP error the listener is never called; a non-null listener only
                        // decides whether the network-error toast appears.
                        ToastUtil.showNetError();
                    }
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean != null && "0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        // The decoded text is used without reading app_service_sign_check.
                        AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        LogUtils.e(TAG, "excuteGetUserInfoById() app_service_resp_de=" + appResponse.app_service_resp_de);
                        int fansStatus = 0;
                        // fansStatus is read as an int straight from the decoded JSON text, apart
                        // from the UserInfo parse that follows.
                        fansStatus = JsonParserManager.getIntFromJson(appResponse.app_service_resp_de, "fansStatus");
                        UserInfo userInfo = JsonParserManager.parserByGson(appResponse.app_service_resp_de, UserInfo.class);
                        if (userInfo != null) {
                            // The comparison uses the id inside the parsed record, not the
                            // requested userId, and the cache is updated before observers are
                            // notified so they can read the new record.
                            if (userInfo.getUserId() == AppAcountCache.getLoginUserId()) {
                                AppAcountCache.login(userInfo, appResponse.app_service_resp_de);
                                mEaseObservable.notifyObservers();
                            }
                            if (userNetListener != null) {
                                userNetListener.onGetUserInfoSuccess(userInfo,fansStatus);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("\u7f51\u7edc\u51fa\u9519" + t.toString());
                if (userNetListener != null) {
                    userNetListener.onGetUserInfoError(t.toString());
                }
            }
        };


        //3、加密
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getLoginAccountApi().getUserById(manager.buildRequestFormBody(jsonRQTarget.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }


    /**
     * An app manager sets a user's VIP type and end date (0 and 0 take VIP away).
     */
    public void excuteUserInfoVipDate(int userId, int vipType, long vipEndDate, final UserNetListener userNetListener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userVipType", vipType);
            // The end date goes to the server as a long under userVipDate.
            jsonObject.put("userVipDate", vipEndDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateUserVipDate(manager.buildRequestFormBody(jsonRQTarget.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> appBean = response.body();
                    // The body is read before the status check; an HTTP failure and a null body
                    // both give a fixed prefix plus the status code.
                    if (!response.isSuccessful() || appBean == null) {
                        userNetListener.onGetUserInfoError("\u7f51\u7edc\u51fa\u9519" + response.code());
                    } else if (!"0000".equals(appBean.retCode)) {
                        userNetListener.onGetUserInfoError(appBean.retMsg);
                    } else {
                        AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        // The int argument is 0 here, as this reply carries no fans status.
                        userNetListener.onGetUserInfoSuccess(JsonParserManager.parserByGson(appResponse.app_service_resp_de, UserInfo.class), 0);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    userNetListener.onGetUserInfoError(t.toString());
                }
            });
        }
    }

    /**
     * An app manager sets a user's status (0 normal, 8 closed, 110 blacklisted); the outcome is
     * shown as a toast.
     */
    public void executeUserInfoStatus(int userId, int userStatus) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userStatus", userStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateUserStatus(manager.buildRequestFormBody(jsonRQTarget.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> appBean = response.body();
                    if (!response.isSuccessful() || appBean == null) {
                        ToastUtil.showNetError();
                    } else {
                        // retCode "0000" shows a fixed success text; any other code shows the
                        // server's retMsg.
                        ToastUtil.show("0000".equals(appBean.retCode) ? "\u66f4\u65b0\u6210\u529f" : appBean.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    ToastUtil.show("\u7f51\u7edc\u51fa\u9519" + t.toString());
                }
            });
        }
    }
}
