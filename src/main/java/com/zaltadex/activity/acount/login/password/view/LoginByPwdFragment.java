/*
 * Login page for phone number and password. The OK button hands both fields to the presenter set
 * on it, and the two other buttons ask the hosting LoginActivity to show its Weichat or SMS login
 * fragment.
 */
package com.zaltadex.activity.acount.login.password.view;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.acount.login.password.presenter.ILoginByPwdPresenter;
import com.zaltadex.base.BaseFragment;

/**
 * 手机号和密码登录页.
 */
public class LoginByPwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from outside; without it the OK button does nothing.
     */
    private ILoginByPwdPresenter loginByPwdPresenter;

    public void setLoginByPwdPresenter(ILoginByPwdPresenter loginByPwdPresenter) {
        this.loginByPwdPresenter = loginByPwdPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_password;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_button_ok).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_wx).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_sms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        switch (v.getId()) {
            case R.id.tv_button_ok:
                if (loginByPwdPresenter != null) {
                    // The phone is trimmed but the password is sent as typed, so leading or
                    // trailing spaces in it count.
                    String phone = ((EditText) mMainView.findViewById(R.id.edit_text_phone)).getText().toString().trim();
                    String password = ((EditText) mMainView.findViewById(R.id.edit_text_password)).getText().toString();
                    loginByPwdPresenter.doLogin(phone, password);
                }
                break;
            case R.id.rl_login_by_wx:
                // Switching works only inside LoginActivity; in any other host the click is
                // ignored.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginByWeichatFragment();
                }
                break;
            case R.id.rl_login_by_sms:
                // Same rule as above: outside LoginActivity the SMS button does nothing.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showLoginBySmsFragment();
                }
                break;
        }
    }
}
