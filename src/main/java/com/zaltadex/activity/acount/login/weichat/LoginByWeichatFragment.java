/*
 * Shows the WeChat login screen, from which the user can switch the host LoginActivity to SMS or
 * password login or start a WeChat authorization. The confirm button sends a SendAuth request
 * through AppWXApi and shows a progress dialog; the result comes back later as a WXInfo event on
 * EventBus, which dismisses the dialog and hands the user's openid, nickname, sex, avatar URL and
 * unionid to the injected ILoginByWXPresenter. The fragment registers with EventBus in initView
 * and unregisters in onDestroy, and the presenter must be set before the event arrives or the
 * login is dropped. A PARAM_INT_CODE argument equal to LoginActivity.INT_CODE_BIND_WX switches the
 * texts to bind mode.
 */
package com.zaltadex.activity.acount.login.weichat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.acount.login.weichat.presenter.ILoginByWXPresenter;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.wxapi.AppWXApi;
import com.zaltadex.wxapi.WXInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆界面fragment
 *
 */

public class LoginByWeichatFragment extends BaseFragment implements  View.OnClickListener{

    /**
     * Progress dialog shown while waiting for WeChat; it is dismissed when the WXInfo event
     * arrives or the fragment is destroyed.
     */
    private Dialog mDialog;
    private ILoginByWXPresenter loginByWXPresenter;

    /**
     * Only acts when isBind is true and the layout exists, so calling it before the view is built
     * does nothing.
     */
    public void setIsBind(boolean isBind) {
        if (!isBind || mMainView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the space of the hidden channel switch, so the rest of
        // the layout does not shift.
        mMainView.findViewById(R.id.ll_switch_login_channel).setVisibility(View.INVISIBLE);
        ((TextView) mMainView.findViewById(R.id.tv_chat_tips)).setText("绑定微信完成登录");
        ((Button) mMainView.findViewById(R.id.tv_button_ok)).setText(" 绑定微信");
    }

    /**
     * If this is still null when WXInfo arrives, the event only closes the dialog and no login
     * request is made.
     */
    public void setLoginByWXPresenter(ILoginByWXPresenter loginByWXPresenter) {
        this.loginByWXPresenter = loginByWXPresenter;

    }
    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from delivering WXInfo to a destroyed fragment, whose
        // dialog and presenter would no longer be valid.
        EventBus.getDefault().unregister(this);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice, which would happen if initView runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initViews();
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing key reads as 0, so the fragment stays in login mode unless the caller
            // passes the bind code.
            if(bundle.getInt("PARAM_INT_CODE") == LoginActivity.INT_CODE_BIND_WX){
                setIsBind(true);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_weichat;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_login_by_sms:
                FragmentActivity activity = getActivity();
                // The instanceof test also rules out null, so switching only happens when the host
                // is LoginActivity.
                if (activity != null && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginBySmsFragment();
                }
                break;
            case R.id.rl_login_by_pwd:
                FragmentActivity activity1 = getActivity();
                if (activity1 != null && activity1 instanceof LoginActivity) {
                    ((LoginActivity) activity1).showLoginByPwdFragment();
                }
                break;
            case R.id.tv_button_ok:

                // Without a network the request is not sent and no dialog is shown.
                if(!PhoneManager.getInstance().checkNetworkEnable()){
                    ToastUtil.show("网络错误，请检查网络");
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                // Asks for the user-info scope, which the WXInfo event later supplies (openid,
                // nickname, sex, avatar, unionid).
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                AppWXApi.getWXAPI().sendReq(req);
                // The dialog stays up until the WXInfo event arrives; if no event comes, it is
                // only closed in onDestroy.
                mDialog = EaseDialogUtil.showProgressDialog(getActivity(), "跳转微信…", true);
                break;
        }
    }

    /*初始化控件*/
    private void initViews() {
        mMainView.findViewById(R.id.rl_login_by_sms).setOnClickListener(this);
        mMainView.findViewById(R.id.rl_login_by_pwd).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_button_ok).setOnClickListener(this);
    }

    /**
     * MAIN thread mode lets the handler touch the dialog even when the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadWXInfo(WXInfo wxInfo){
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if(loginByWXPresenter != null){
            loginByWXPresenter.doLogin( wxInfo.openid,  wxInfo.nickname,  wxInfo.sex,  wxInfo.headimgurl,  wxInfo.unionid);
        }
    }


}
