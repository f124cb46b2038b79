/*
 * Shows whether a phone and a WeChat account are bound, reading both from AppAcountCache. Tapping
 * an unbound row opens the login screen in the matching bind mode; the delete row opens
 * LogoutActivity through ProxyActivityManager.
 */
package com.zaltadex.activity.main.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.my.logout.LogoutActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;

/**
 * 账号与安全: the account's phone and WeChat (each bound through the login screen's bind flow)
 * and the request to delete the account.
 */
public class AccountSecurityActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_security);
        ((TextView) findViewById(R.id.tv_title)).setText("账号与安全");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_bind_phone).setOnClickListener(this);
        findViewById(R.id.rl_bind_wx).setOnClickListener(this);
        findViewById(R.id.rl_logout_account).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Read in onResume rather than onCreate, so coming back from a bind flow shows the new
        // state.
        String phone = AppAcountCache.getLoginPhone();
        ((TextView) findViewById(R.id.tv_phone)).setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
        ((TextView) findViewById(R.id.tv_wx)).setText(TextUtils.isEmpty(AppAcountCache.getLoginUserWxid()) ? "未绑定" : "已绑定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_bind_phone:
                // With a phone bound, the tap does nothing; the login screen is opened only to
                // bind.
                if (TextUtils.isEmpty(AppAcountCache.getLoginPhone())) {
                    // The request code picks the login screen's phone-binding mode.
                    LoginActivity.startLoginActivity(getActivity(), LoginActivity.INT_CODE_BIND_PHONE);
                }
                break;
            case R.id.rl_bind_wx:
                // Same rule for WeChat: only an unbound account opens the bind flow.
                if (TextUtils.isEmpty(AppAcountCache.getLoginUserWxid())) {
                    LoginActivity.startLoginActivity(getActivity(), LoginActivity.INT_CODE_BIND_WX);
                }
                break;
            case R.id.rl_logout_account:
                // Opened through the proxy manager, the same way as the other screens in this
                // module.
                ProxyActivityManager.getInstance().startActivity(getActivity(), LogoutActivity.class);
                break;
        }
    }
}
