package com.zaltadex.activity.acount.login.phone.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.acount.login.phone.presenter.ILoginByPhonePresenter;
import com.zaltadex.base.BaseFragment;

/**
 * 手机号和验证码登录页; in bind mode the phone is added to the logged-in account and the other
 * login ways are hidden.
 */
public class LoginByPhoneFragment extends BaseFragment implements View.OnClickListener {

    private ILoginByPhonePresenter loginByPhonePresenter;
    private boolean mIsBind;

    public void setLoginByPhonePresenter(ILoginByPhonePresenter loginByPhonePresenter) {
        this.loginByPhonePresenter = loginByPhonePresenter;
    }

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
        view.findViewById(R.id.rl_login_by_wx).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_pwd).setOnClickListener(this);
        showBindState();
    }

    private void showBindState() {
        if (!mIsBind || mMainView == null) {
            return;
        }
        mMainView.findViewById(R.id.ll_switch_login_channel).setVisibility(View.INVISIBLE);
        ((Button) mMainView.findViewById(R.id.tv_button_ok)).setText("绑定手机号");
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        switch (v.getId()) {
            case R.id.tv_button_ok:
                if (loginByPhonePresenter != null) {
                    String phone = ((EditText) mMainView.findViewById(R.id.edit_text_phone)).getText().toString().trim();
                    String code = ((EditText) mMainView.findViewById(R.id.edit_text_code)).getText().toString().trim();
                    loginByPhonePresenter.doLogin(mIsBind, phone, code);
                }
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
