/*
 * Validates WeChat user details and sends them to the login API. doLogin rejects an empty wxId or
 * avatar URL by reporting an error to the ILoginView; otherwise it signals the start with 2 and
 * calls excuteLogin. That builds the base parameter JSON from OKHttpManager, adds the five user
 * fields, encrypts it with RequRespUtil and enqueues the loginByWX call with the view's callback,
 * so the response is handled by the view rather than here.
 */
package com.zaltadex.activity.acount.login.weichat.presenter;

import android.text.TextUtils;

import com.zaltadex.activity.acount.login.ILoginView;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 通过微信登陆实现类
 */

public class LoginByWXPresenterCompl implements ILoginByWXPresenter {

    private ILoginView mILoginView;
    private static final String TAG = "LoginByPhonePresenterCompl";

    public LoginByWXPresenterCompl(ILoginView LoginView) {
        this.mILoginView = LoginView;
    }

    @Override
    public void doLogin(String wxId, String userName, int userSex, String userWXHeadUrl, String unionId) {
        // Only the id and avatar URL are required; an empty nickname or unionid still goes
        // through.
        if(TextUtils.isEmpty(wxId) || TextUtils.isEmpty(userWXHeadUrl)){
            if (mILoginView != null) {
                mILoginView.onTryLoginError("获取微信wxId为空数据");
            }
            return;
        }

        if (mILoginView != null) {
            mILoginView.onTryLoginStart(2);
        }
        excuteLogin(wxId,userName,userSex,userWXHeadUrl,unionId);

    }

    private void excuteLogin(String wxId, String userName, int userSex, String userWXHeadUrl, String unionId) {
        LogUtils.e(TAG, "excuteLogin() wxId=" + wxId + " userSex=" + userSex + " unionid=" + unionId);

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject entityJson = okHttpManager.buildRequstParamJson();
        // A JSONException is only printed, and the request still goes out with whatever fields
        // were put before the failure.
        try {
            entityJson.put("userWxId", wxId);
            entityJson.put("userWxUnionid", unionId);
            entityJson.put("userName", userName);
            entityJson.put("userSex", userSex);
            entityJson.put("userWXHeadUrl", userWXHeadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = RequRespUtil.encryptReqJson(entityJson);

        Call<AppBean<AppData>> apiCall = okHttpManager.getLoginAccountApi().loginByWX(
                okHttpManager.buildRequestFormBody(jsonObject.toString()));

        // A Retrofit Call does nothing until enqueued, so with no view attached no request is sent
        // at all.
        if (apiCall != null) {
            if (mILoginView != null) {
                apiCall.enqueue(mILoginView.getCallBack());
            }
        }
        LogUtils.e(TAG, "LoginByPhonePresenterCompl excuteLogin() url=");
    }



}
