/*
 * Settings screen where each row either opens another screen through ProxyActivityManager or runs
 * an action in a dialog. onCreate registers every row with the activity's click handler. When the
 * user is logged in, it also shows or hides the management row according to account permissions.
 * Logout is a two-step dialog: log out and broadcast a MyHomeDataEvent, then offer to delete
 * locally stored reading history, and either choice closes the screen. The privacy row shows the
 * agreement text in Chinese or English depending on the system language.
 */
package com.zaltadex.activity.main.my.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.MyselfInfoActivity;
import com.zaltadex.activity.main.my.APPShareActivity;
import com.zaltadex.activity.main.my.AboutActivity;
import com.zaltadex.activity.main.my.AccountSecurityActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.review.AppManagerActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.AppSdksManager;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.event.MyHomeDataEvent;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.share.ShareUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseProxyActivity implements View.OnClickListener {

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(CMAndroidViewUtil.getString(R.string.text_system_set));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_tts_set).setOnClickListener(this);
        findViewById(R.id.rl_read_mater_mini).setOnClickListener(this);
        findViewById(R.id.rl_edit_person_info).setOnClickListener(this);
        findViewById(R.id.rl_account_security).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        findViewById(R.id.rl_videos_about).setOnClickListener(this);
        findViewById(R.id.rl_app_share).setOnClickListener(this);
        findViewById(R.id.rl_contact_us).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_manager).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);


        // The same view already registered above, fetched again so its visibility can be set.
        View rlManager = findViewById(R.id.rl_manager);

        LogUtils.e(TAG, "oncreate");

        // When nobody is logged in, the management row keeps the visibility set in the layout.
        if (AppAcountCache.getLoginIsLogined()) {

            LogUtils.e(TAG, "getLoginIsLogined");

            // 任一管理角色可见管理入口
            boolean hasManagerPermission = AppAcountCache.hasThePermission(32,
                    64,
                    128,
                    256,
                    512,
                    1024,
                    2048,
                    2
            );
            // hasThePermission receives the whole set of permission values; a true result shows
            // the row, and false removes it from layout with GONE.
            rlManager.setVisibility(hasManagerPermission ? View.VISIBLE : View.GONE);

            LogUtils.e(TAG, "hasManagerPermission=" + hasManagerPermission);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_read_mater_mini:
                // Opens the mini program through the ShareUtils instance built for this activity.
                ShareUtils.getInstance(getActivity()).openWXMiniProgram();
                break;
            case R.id.rl_tts_set:
                ProxyActivityManager.startActivity(getActivity(), TTSActivity.class);
                break;
            case R.id.rl_videos_about:
                ProxyActivityManager.startActivity(getActivity(), VideoAboutListActivity.class);
                break;
            case R.id.rl_about:
                ProxyActivityManager.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.rl_app_share:
                ProxyActivityManager.startActivity(getActivity(), APPShareActivity.class);
                break;
            case R.id.rl_edit_person_info:
                ProxyActivityManager.startActivity(getActivity(), MyselfInfoActivity.class);
                break;
            case R.id.rl_account_security:
                ProxyActivityManager.startActivity(getActivity(), AccountSecurityActivity.class);
                break;
            case R.id.rl_contact_us:
                ProxyActivityManager.startActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.tv_logout:
                // Nothing is logged out until the user confirms this first dialog.
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定退出?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The account is cleared before the event is posted, so subscribers that
                        // reload account data already see the logged-out state.
                        AppAcountCache.logout();

                        MyHomeDataEvent event = new MyHomeDataEvent();
                        event.setMainAcountDataChange(true);
                        event.setFragmentChange(true);
                        // Both flags are set so subscribers on the default EventBus refresh
                        // account data and switch fragments.
                        EventBus.getDefault().post(event);


                        // Second dialog, shown only after logout has finished. Both buttons close
                        // the screen, and only "删除数据" also wipes history.
                        EaseDialogUtil.showConfirmDialog(getActivity(), "退出已经成功了。是否删除手机本地朗读数据？", "删除数据", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Deletes the read-text history through the shared database
                                // manager, then closes settings.
                                DBAllManager.getInstance().getReadTextModel().deleteHistory();
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, true);
                    }
                });
                break;
            case R.id.rl_privacy:
                // isSystemLanguageZh picks the text. Both versions embed anchor tags linking to
                // the privacy policy and the service agreement.
                String sourceStr = AppSdksManager.getInstance().isSystemLanguageZh() ? "感谢您选择使用朗读大师！在使用我们的服务前，" +
                        "请你阅读<a href='https://appsite.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://appsite.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，" +
                        "了解您的个人信息的使用情况与自由选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。" :
                        "Thank you for choosing Reading Master! Before using our services, please read the entire content of " +
                                "the <a href='https://appsite.example/privacy_policy.html'>Privacy Protection Guidelines</a> " +
                                "and <a href='https://appsite.example/privacy_agreement.html'>Service License Agreement</a> " +
                                "to understand how your personal information is used and your right to make free choices.";
                // The first listener closes settings. The second saves checkAppAgreement as true
                // without closing.
                EaseDialogUtil.showConfirmDialog(getActivity(), sourceStr,
                        new View.OnClickListener() {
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
            case R.id.rl_manager:
                // Reachable only when the row was made visible by the permission check in
                // onCreate.
                ProxyActivityManager.startActivity(getActivity(), AppManagerActivity.class);
                break;
            default:
                break;
        }
    }
}
