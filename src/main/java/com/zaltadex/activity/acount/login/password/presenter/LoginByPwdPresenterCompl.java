/*
 * Checks a phone number and password, tells the view a password login has started, then sends both
 * to the login-by-password endpoint and lets the view's callback handle the answer. The parameter
 * JSON from OKHttpManager is filled in, encrypted by RequRespUtil and sent as a form body.
 */
package com.zaltadex.activity.acount.login.password.presenter;

import android.text.TextUtils;

import com.zaltadex.activity.acount.login.ILoginView;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 通过手机号和密码登陆实现类; the answer goes to the view's callback.
 */
public class LoginByPwdPresenterCompl implements ILoginByPwdPresenter {

    /**
     * May be null; then no messages are shown and the request is never enqueued.
     */
    private ILoginView mILoginView;

    public LoginByPwdPresenterCompl(ILoginView loginView) {
        this.mILoginView = loginView;
    }

    @Override
    public void doLogin(String phone, String password) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            if (mILoginView != null) {
                mILoginView.onTryLoginError("请输入手机号和密码");
            }
            return;
        }
        if (mILoginView != null) {
            mILoginView.onTryLoginStart(LoginActivity.LoginMode.LOGIN_MODE_BY_USER_PASSWORD);
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject entityJson = okHttpManager.buildRequstParamJson();
        try {
            entityJson.put("userPhone", phone);
            entityJson.put("userPassword", password);
        } catch (JSONException e) {
            // A failed put is only printed; the request still goes out with whatever fields were
            // set.
            e.printStackTrace();
        }
        JSONObject jsonObject = RequRespUtil.encryptReqJson(entityJson);
        Call<AppBean<AppData>> apiCall = okHttpManager.getLoginAccountApi().loginByPassword(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        if (apiCall != null && mILoginView != null) {
            apiCall.enqueue(mILoginView.getCallBack());
        }
    }
}
