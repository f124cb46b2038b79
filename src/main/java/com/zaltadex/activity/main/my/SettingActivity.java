/*
 * Builds the settings screen. onCreate inflates the layout, gives each listed row this activity as
 * its click listener, and decides which optional rows show, based on an ad setting and the
 * logged-in account's permissions. onClick routes each row id to another screen through
 * ProxyActivityManager, to an outside action, or to a confirmation dialog. The privacy dialog can
 * store an agreement flag. The logout dialog clears the cached account, notifies observers and
 * posts a MyHomeDataEvent before closing this screen.
 */
package com.zaltadex.activity.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.MyselfInfoActivity;
import com.zaltadex.activity.main.my.report.ReportTimeActivity;
import com.zaltadex.activity.main.my.review.AppManagerActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.event.MyHomeDataEvent;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.share.CMSendActionHelper;
import com.zaltadex.util.share.ShareUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_settings);

        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("设置");

        // All rows share one listener, and onClick tells them apart by view id, so a new row needs
        // both a registration here and a case in the switch.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_tts_set).setOnClickListener(this);
        findViewById(R.id.rl_read_mater_alert).setOnClickListener(this);
        findViewById(R.id.rl_read_mater_mini).setOnClickListener(this);
        findViewById(R.id.rl_my_apps).setOnClickListener(this);
        findViewById(R.id.rl_edit_person_info).setOnClickListener(this);
        findViewById(R.id.rl_account_security).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        findViewById(R.id.rl_auth).setOnClickListener(this);
        findViewById(R.id.rl_contact_us).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);

        findViewById(R.id.rl_manager).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        // rl_auth is always hidden on this screen, whatever the login state.
        View view = findViewById(R.id.rl_auth);
        view.setVisibility(View.GONE);

        //管理员
        View rl_manager = findViewById(R.id.rl_manager);
        // The apps row is only made visible when isAdOnlyOn(false) returns true; otherwise it
        // keeps the visibility set in the layout.
        if(AdsMangers.isAdOnlyOn(false)) {
            findViewById(R.id.rl_my_apps).setVisibility(View.VISIBLE);
        }
        LogUtils.e(TAG,"oncreate");
        // When no one is logged in, rl_manager also keeps its layout visibility; only a logged-in
        // account can switch it on or off.
        if(AppAcountCache.getLoginIsLogined()) {
            LogUtils.e(TAG,"getLoginIsLogined");
            // The account is checked against these eight flag values; the manager row shows when
            // hasThePermission returns true and is hidden otherwise.
            boolean hasManagerPermission = AppAcountCache.hasThePermission(32,
                    64,
                    128,
                    256,
                    512,
                    1024,
                    2048,
                    2);
            LogUtils.e(TAG,"hasManagerPermission=" + hasManagerPermission);
            rl_manager.setVisibility(hasManagerPermission ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ids with no case below, such as rl_auth, match nothing and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_tts_set:
                ProxyActivityManager.getInstance().startActivity(getActivity(), TTSActivity.class);
                break;
            case R.id.rl_read_mater_alert:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReportTimeActivity.class);
                break;
            case R.id.rl_read_mater_mini:
                // Hands off to ShareUtils to open a mini program; this screen stays open.
                ShareUtils.getInstance(getActivity()).openWXMiniProgram();
                break;
            case R.id.rl_my_apps:
                // Opens a fixed address in the browser through CMSendActionHelper; nothing on this
                // screen changes.
                CMSendActionHelper.getInstance().openAppDetailOnBrowser("https://apps.example");
                break;
            case R.id.rl_contact_us:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.rl_about:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.rl_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AppManagerActivity.class);
                break;
            case R.id.rl_edit_person_info:
                ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                break;
            case R.id.rl_account_security:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AccountSecurityActivity.class);
                break;
            case R.id.rl_privacy:
                // The message is HTML with two policy links. The first listener closes this
                // screen, and the second stores checkAppAgreement as true through PersistTool.
                EaseDialogUtil.showConfirmDialog(getActivity(), "感谢您选择使用朗读大师！在使用我们的服务前，请你阅读<a href='https://policy.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://policy.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自和选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersistTool.saveBoolean("checkAppAgreement", true);
                    }
                }, false);
                break;
            case R.id.tv_logout:
                // This dialog call passes only one listener, which holds the whole logout
                // sequence.
                EaseDialogUtil.showConfirmDialog(getActivity(), "退出确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account cache is cleared before observers and EventBus subscribers
                        // are told, so anything they read from AppAcountCache already reflects the
                        // logout.
                        AppAcountCache.logout();
                        UserNetController.mEaseObservable.notifyObservers();
                        // Both flags on the event are set, marking the main account data and the
                        // fragment as changed for subscribers.
                        MyHomeDataEvent event = new MyHomeDataEvent();
                        event.setMainAcountDataChange(true);
                        event.setFragmentChange(true);
                        EventBus.getDefault().post(event);
                        // The screen closes only after both notifications have gone out.
                        finish();
                    }
                });
                break;
        }
    }
}
