/*
 * Sends identity-verification (auth) add and update requests to the app server through the
 * Retrofit service that OKHttpManager provides. Each call starts from the common parameter JSON
 * and adds its own fields. It encrypts the result with RequRespUtil, posts its text as a form body
 * and enqueues the call, so results arrive later in a callback. A retCode of "0000" goes to the
 * listener's success method, and any other code passes the server's retMsg to its error method.
 * HTTP errors and failed calls show a toast and never reach the listener.
 */
package com.zaltadex.manager;

import android.media.AudioManager;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AuthInfo;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthNetController {

    private static final String TAG = "AuthNetController";
    private static AuthNetController mInstance = null;

    /**
     * 获得实例
     *
     * @return
     */
    public static AuthNetController getInstance() {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AuthNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * authInfo must be non-null, because its getters run before any request is built. The listener
     * hears of success (retCode "0000") and, with the server's retMsg, of any other code.
     */
    public void excuteAddAuth(final AuthInfo authInfo , final AddAuthNetListener addAuthNetListener) {
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // The base parameters come from OKHttpManager, and the auth fields are added on top of
        // them.
        final JSONObject jsonObjectFrom = okHttpManager.buildRequstParamJson();
        // A JSONException is only printed, so the request still goes out carrying the fields that
        // were put before it.
        try {
            jsonObjectFrom.put("authType",authInfo.getAuthType());
            jsonObjectFrom.put("authGroupName",authInfo.getAuthGroupName());
            jsonObjectFrom.put("authUserName",authInfo.getAuthUserName());
            jsonObjectFrom.put("authUserLevel",authInfo.getAuthUserLevel());
            jsonObjectFrom.put("authAddInfo",authInfo.getAuthAddInfo());
            jsonObjectFrom.put("authUserIdentityNo",authInfo.getAuthUserIdentityNo());
            jsonObjectFrom.put("authPersonalJob",authInfo.getAuthPersonalJob());
            jsonObjectFrom.put("authUserIdentityImage1",authInfo.getAuthUserIdentityImage1());
            jsonObjectFrom.put("authUserIdentityImage2",authInfo.getAuthUserIdentityImage2());
            jsonObjectFrom.put("authUserIdentityImage3",authInfo.getAuthUserIdentityImage3());
            jsonObjectFrom.put("authGroupImages",authInfo.getAuthGroupImages());
            jsonObjectFrom.put("authGroupPeopelNumberType",authInfo.getAuthGroupPeopelNumberType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 请求的回调类
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx status logs the code and shows the generic network-error toast, but
                // only when a listener was passed; the listener's own methods are not called.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if(addAuthNetListener != null) {
                        ToastUtil.showNetError();
                    }
                    return;
                }
                // The parsed body's retCode chooses between the listener's two methods; both calls
                // are skipped when no listener was given.
                AppBean appBean = response.body();
                //访问结果处理 操作成功
                if ("0000".equals(appBean.retCode)) {
                    if (addAuthNetListener != null) {
                        addAuthNetListener.onAddAuthSuccess(authInfo);
                    }
                }else{
                    if (addAuthNetListener != null) {
                        addAuthNetListener.onAddAuthError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable e) {
                ToastUtil.show("网络出错"+e.toString());
            }
        };

        // The plain parameters are encrypted first, and the encrypted JSON's text becomes the form
        // body of the request.
        JSONObject jsonObjectTo = RequRespUtil.encryptReqJson(jsonObjectFrom);
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().addOneAuth(okHttpManager.buildRequestFormBody(jsonObjectTo.toString()));
        // If the service gives back no Call, nothing is sent and no callback ever runs.
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * authtype is sent as "authStatus" and authSwitch as "authUserLevel". On success, authtype is
     * echoed back to the listener. As with the add call, any other retCode reaches
     * onUpdateAuthError with the server's retMsg.
     */
    public void excuteUpdateAuth(final int authid , final int authtype , final String infos ,final int authSwitch, final UpdateAuthNetListener updateAuthNetListener) {
        // Builds the update request the same way as the add request, with four fields on the base
        // parameters.
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        final JSONObject jsonObjectFrom = okHttpManager.buildRequstParamJson();
        try {
            jsonObjectFrom.put("authId",authid);
            jsonObjectFrom.put("authStatus",authtype);
            jsonObjectFrom.put("authInfos",infos);
            jsonObjectFrom.put("authUserLevel",authSwitch);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 请求的回调类
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if(updateAuthNetListener != null) {
                        ToastUtil.showNetError();
                    }
                    return;
                }
                AppBean appBean = response.body();
                //访问结果处理 操作成功
                if ("0000".equals(appBean.retCode)) {
                    if (updateAuthNetListener != null) {
                        // The status reported on success is the authtype passed in and captured by
                        // the callback, not a value read from the response.
                        updateAuthNetListener.onUpdateAuthSuccess(authtype);
                    }
                }else{
                    if (updateAuthNetListener != null) {
                        updateAuthNetListener.onUpdateAuthError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable e) {
                ToastUtil.show("网络出错"+e.toString());
            }
        };

        JSONObject jsonObjectTo = RequRespUtil.encryptReqJson(jsonObjectFrom);
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().updateAuthStatus(okHttpManager.buildRequestFormBody(jsonObjectTo.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }


    /**
     * Receives the result of excuteUpdateAuth: the status that was sent on success, or the
     * server's message otherwise.
     */
    public interface UpdateAuthNetListener {
        void onUpdateAuthSuccess(int authType);
        void onUpdateAuthError(String message);
    }
    /**
     * Receives the result of excuteAddAuth: the same AuthInfo object that was submitted, or the
     * server's message otherwise.
     */
    public interface AddAuthNetListener {
        void onAddAuthSuccess(AuthInfo authInfo);
        void onAddAuthError(String message);
    }

}
