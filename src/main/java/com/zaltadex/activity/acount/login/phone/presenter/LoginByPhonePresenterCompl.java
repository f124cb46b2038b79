/*
 * Checks a phone number and SMS code, tells the view a phone login has started, then posts both to
 * the login-by-phone endpoint. When binding, the logged-in user's id is added to the request. The
 * parameter JSON is encrypted by RequRespUtil and sent as a form body, and the view's callback
 * handles the answer.
 */
package com.zaltadex.activity.acount.login.phone.presenter;

import android.text.TextUtils;

import com.zaltadex.activity.acount.login.ILoginView;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 通过手机号登陆（或绑定手机号）实现类; the answer goes to the view's callback.
 */
public class LoginByPhonePresenterCompl implements ILoginByPhonePresenter {

    /**
     * May be null; then nothing is shown and the request is not enqueued.
     */
    private ILoginView mILoginView;

    public LoginByPhonePresenterCompl(ILoginView loginView) {
        this.mILoginView = loginView;
    }

    @Override
    public void doLogin(boolean isBind, String phone, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            if (mILoginView != null) {
                mILoginView.onTryLoginError("请输入手机号和验证码");
            }
            return;
        }
        if (mILoginView != null) {
            mILoginView.onTryLoginStart(LoginActivity.LoginMode.LOGIN_MODE_BY_USER_PHONE);
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject entityJson = okHttpManager.buildRequstParamJson();
        try {
            entityJson.put("userPhone", phone);
            entityJson.put("userPhoneCode", code);
            // Binding goes to the same endpoint as a login and differs only by this userId field.
            if (isBind) {
                entityJson.put("userId", AppAcountCache.getLoginUserId());
            }
        } catch (JSONException e) {
            // A failed put is only printed, and the request still goes out.
            e.printStackTrace();
        }
        JSONObject jsonObject = RequRespUtil.encryptReqJson(entityJson);
        Call<AppBean<AppData>> apiCall = okHttpManager.getLoginAccountApi().loginByPhone(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        if (apiCall != null && mILoginView != null) {
            apiCall.enqueue(mILoginView.getCallBack());
        }
    }
}
