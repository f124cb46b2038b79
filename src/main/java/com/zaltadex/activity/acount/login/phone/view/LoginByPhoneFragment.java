/*
 * Login page for a phone number and SMS code. Getting a code asks SMSSDK to send one. OK stores
 * the typed phone and code and asks SMSSDK to verify them, and only when the verify event reports
 * success are the stored values passed to the presenter. SMSSDK events are moved to the UI thread
 * before they are handled; the handler is registered in initView and unregistered in onDestroy.
 * Bind mode can be set before or after the view exists.
 */
package com.zaltadex.activity.acount.login.phone.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.acount.login.phone.presenter.ILoginByPhonePresenter;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.util.ToastUtil;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 手机号和验证码登录页; in bind mode the phone is added to the logged-in account and the other
 * login ways are hidden. The code is got and checked through SMSSDK; only a verified code logs in.
 */
public class LoginByPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Without it, a verified code goes nowhere.
     */
    private ILoginByPhonePresenter loginByPhonePresenter;
    private boolean mIsBind;
    /**
     * The phone and code exactly as submitted for verification, so the login uses the verified
     * values even if the fields are edited while SMSSDK answers.
     */
    private String mPhone;
    private String mCode;
    // SMSSDK reports on its own thread
    private final EventHandler mSmsHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // A null activity means the fragment is detached; the event is then dropped.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> onSmsEvent(event, result));
            }
        }
    };

    public void setLoginByPhonePresenter(ILoginByPhonePresenter loginByPhonePresenter) {
        this.loginByPhonePresenter = loginByPhonePresenter;
    }

    /**
     * May come before initView; then mMainView is null, and initView applies the state later.
     */
    public void setIsBind(boolean isBind) {
        mIsBind = isBind;
        showBindState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_button_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_get_code).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_wx).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_pwd).setOnClickListener(this);
        showBindState();
        // Registered here and removed in onDestroy, so events stop reaching a destroyed fragment.
        SMSSDK.registerEventHandler(mSmsHandler);
    }

    @Override
    public void onDestroy() {
        SMSSDK.unregisterEventHandler(mSmsHandler);
        super.onDestroy();
    }

    private void onSmsEvent(int event, int result) {
        // Any failure shows a toast chosen by the event: either a failed send or a failed verify.
        if (result != SMSSDK.RESULT_COMPLETE) {
            ToastUtil.show(event == SMSSDK.EVENT_GET_VERIFICATION_CODE ? "获取验证码失败" : "验证码校验失败");
        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            ToastUtil.show("验证码已发送");
        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE && loginByPhonePresenter != null) {
            loginByPhonePresenter.doLogin(mIsBind, mPhone, mCode);
        }
    }

    private void showBindState() {
        // Only turns bind mode on; setting it back to false leaves the views as they are.
        if (!mIsBind || mMainView == null) {
            return;
        }
        mMainView.findViewById(R.id.ll_switch_login_channel).setVisibility(View.INVISIBLE);
        ((Button) mMainView.findViewById(R.id.tv_button_ok)).setText("绑定手机号");
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Both fields are read on every click, including the switch buttons; the code field is
        // trimmed too.
        String phone = ((EditText) mMainView.findViewById(R.id.edit_text_phone)).getText().toString().trim();
        String code = ((EditText) mMainView.findViewById(R.id.edit_text_code)).getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_get_code:
                SMSSDK.getVerificationCode("86", phone);
                break;
            case R.id.tv_button_ok:
                // Stored before submitting, because the result arrives later through mSmsHandler.
                mPhone = phone;
                mCode = code;
                SMSSDK.submitVerificationCode("86", phone, code);
                break;
            case R.id.rl_login_by_wx:
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginByWeichatFragment();
                }
                break;
            case R.id.rl_login_by_pwd:
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginByPwdFragment();
                }
                break;
        }
    }
}
