package com.zaltadex.activity.main.my.review.app;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.ILoginView;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.acount.login.phone.presenter.ILoginByPhonePresenter;
import com.zaltadex.activity.acount.login.phone.presenter.LoginByPhonePresenterCompl;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.event.MyHomeDataEvent;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwitchAccountActivity extends BaseProxyActivity implements View.OnClickListener, ILoginView, Callback<AppBean<AppData>> {
    private EditText edit_key_update_code;
    private ILoginByPhonePresenter loginByPhonePresenter;
    private Dialog mDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_praise:
                String nowCopyText = DiscoClipboardManager.getInstance().getNowCopyText();
                edit_key_update_code.setText(nowCopyText);
                break;
            case R.id.button1:
                LogUtils.e(TAG, "button1");
                String phone = edit_key_update_code.getText().toString();
                if (TextUtils.isEmpty(phone) || !CMStringFormat.isChinaPhoneNo(phone)) {
                    return;
                }
                AppAcountCache.logout();
                loginByPhonePresenter.doLogin(false, phone, "123456");
                LogUtils.e(TAG, "doLogin");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_switch_account);
        ((TextView) findViewById(R.id.tv_title)).setText("切换账号");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

        loginByPhonePresenter = new LoginByPhonePresenterCompl(this);
        edit_key_update_code = (EditText) findViewById(R.id.edit_key_update_code);
    }

    @Override
    public void onTryLoginError(String info) {

    }

    @Override
    public void onTryLoginStart(int mode) {
        LogUtils.e(TAG,"onTryLoginStart() loginMode="+mode);
        if (mode == LoginActivity.LoginMode.LOGIN_MODE_BY_USER_PHONE) {
            mDialog = EaseDialogUtil.showProgressDialog(getActivity(), "手机号登录中…", true);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        LogUtils.e(TAG,"onResponse()");
        EaseDialogUtil.destoryDialog(mDialog);
        if (response.isSuccessful()) {
            AppBean userBean = response.body();
            if (userBean == null) {
                return;
            }
            if ("0000".equals(userBean.retCode)) {
                LogUtils.e(TAG, "userType=");
                if (userBean.data != null) {
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean((AppData) userBean.data, true);
                    LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                    if (appDataDe.app_service_sign_check) {
                        UserInfo userInfo = JsonParserManager.parserByGson(appDataDe.app_service_resp_de, UserInfo.class);
                        if (userInfo != null) {
                            AppAcountCache.logout();
                            AppAcountCache.login(userInfo, appDataDe.app_service_resp_de);
                            MiChatManager.getInstance().checkLogin();
                            if (!TextUtils.isEmpty(userInfo.getUserName()) && !TextUtils.isEmpty(userInfo.getUserHeadImage())) {
                                finish();
                                ToastUtil.show("账号登录成功");
                            }

                            MyHomeDataEvent myHomeDataEvent = new MyHomeDataEvent();
                            myHomeDataEvent.setMainAcountDataChange(true);
                            myHomeDataEvent.setFragmentChange(true);
                            EventBus.getDefault().post(myHomeDataEvent);

                            LogUtils.d(TAG, "login is true");
                        }
                    }
                }
            } else {
                ToastUtil.showError(userBean.retMsg, "网络错误");
                LogUtils.e(TAG, "retMsg=" + userBean.retMsg);
            }
        } else {
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.e(TAG,"onFailure t="+t.toString());
        ToastUtil.showNetError();
        EaseDialogUtil.destoryDialog(mDialog);
    }

    @Override
    public Callback getCallBack() {
        return this;
    }
}
