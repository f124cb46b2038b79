/*
 * Turns on the live-reading feature. On its first press the confirm button only plays a tutorial
 * video. Later presses enable the live accessibility flag, ask for the overlay permission and,
 * once it is granted, check that the accessibility service is on. With the service on, a non-VIP
 * user past the trial count is sent to the VIP page; otherwise the floating window appears,
 * reading turns on, and the selected choice button decides whether another app opens or this task
 * moves back. With the service off, a dialog leads to system settings and onActivityResult repeats
 * the check.
 */
package com.zaltadex.activity.main.accessibility;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.WXAccessibilityFloatWindowManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.service.AccessibilityUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.share.CMSendActionHelper;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityActivity extends BaseActivity {

    private static final String TAG = "AccessibilityActivity";

    /**
     * Plain launcher with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AccessibilityActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(CMAndroidViewUtil.getString(R.string.main_home_app_22_2));

        // Clicks from all these views go to this activity's onClick, which switches on the view
        // id.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_read_tips).setOnClickListener(this);
        findViewById(R.id.tv_read_set).setOnClickListener(this);
        findViewById(R.id.tv_dy_tips).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(CMAndroidViewUtil.getString(R.string.text_hot_line));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        tv_button_go_wx = findViewById(R.id.tv_button_go_wx);
        tv_button_go_wx.setOnClickListener(this);
        // The tv_button_go_wx choice starts selected, so the confirm path opens the other app
        // unless the user picks tv_button_go_desk.
        tv_button_go_wx.setSelected(true);
        tv_button_go_desk = findViewById(R.id.tv_button_go_desk);
        tv_button_go_desk.setOnClickListener(this);
    }

    /**
     * Preference key recording that the tutorial video was opened, either by the first press of
     * the confirm button or by the tv_dy_tips link.
     */
    private static final String IS_READ_DY_TIPS = "IS_READ_DY_TIPS";
    /**
     * Two mutually exclusive choice buttons; checkTryOpenSystemAccessibility reads their selected
     * state.
     */
    private View tv_button_go_wx;
    private View tv_button_go_desk;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_button_ok:
                // The first press only saves the flag and plays the tutorial video. The feature is
                // enabled from the second press onward, or from the first press if tv_dy_tips was
                // tapped earlier.
                boolean isReadTips = PersistTool.getBoolean(IS_READ_DY_TIPS, false);
                if (isReadTips) {
                    // The live flag is set before the permission request, so it stays set even if
                    // the overlay permission is refused.
                    AccessibilityUtil.setAccessibilityOnOfLive(true);

                    List<PermissionExplainInfo> infos = new ArrayList<>();
                    PermissionExplainInfo explainInfo0 = new PermissionExplainInfo(
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            "使用悬浮窗权限说明",
                            "朗读大师悬浮窗权限用于悬浮在其他应用，使用直播朗读功能");
                    infos.add(explainInfo0);
                    // If the permission is granted, it goes on to the accessibility check; if
                    // refused, it only shows a long toast.
                    PermissionManager.getInstance().requestPermissions(this, infos, new PermissionManager.PermissionListener() {
                        @Override
                        public void onPermissionResult(boolean ok, boolean fromSettings) {
                            if (!ok) {
                                ToastUtil.showLongTime("拒绝悬浮窗权限，将无法使用直播朗读功能");
                            } else {
                                checkTryOpenSystemAccessibility();
                            }
                        }
                    });
                } else {
                    PersistTool.saveBoolean(IS_READ_DY_TIPS, true);
                    String path = "https://videos.example/douyin_live_off3.mp4";
                    PlayVideoGsyActivity.startActivity(this, path);
                }
                break;
            case R.id.tv_right:
                ProxyActivityManager.getInstance().startActivity(this, ContactUsActivity.class);
                break;
            case R.id.tv_read_tips:
                //直播语音播放 帮助页面
                String path = "https://videos.example/live_read_about.mp4";
                PlayVideoGsyActivity.startActivity(this, path);
                break;
            case R.id.tv_read_set:
                //直播语音播放 设置
                ProxyActivityManager.getInstance().startActivity(this, TTSActivity.class);
                break;
            case R.id.tv_dy_tips:
                PersistTool.saveBoolean(IS_READ_DY_TIPS, true);
                String path1 = "https://videos.example/douyin_live_off3.mp4";
                PlayVideoGsyActivity.startActivity(this, path1);
                break;
            case R.id.tv_button_go_wx:
                tv_button_go_wx.setSelected(true);
                tv_button_go_desk.setSelected(false);
                break;
            case R.id.tv_button_go_desk:
                tv_button_go_wx.setSelected(false);
                tv_button_go_desk.setSelected(true);
                break;
        }
    }

    /**
     * Acts only when the accessibility service is on, and reads a trial counter under this class's
     * name. For a non-VIP user a count above 6, e.g. 7, turns all accessibility reading off, hides
     * the float window and opens the VIP page. Otherwise it shows the float window if hidden,
     * turns reading on and speaks a confirmation.
     */
    private void checkTryOpenSystemAccessibility() {
        boolean isOn = AccessibilityUtil.isAccessibilityServiceBothOn(this);
        LogUtils.e(TAG, "checkTryOpenSystemAccessibility() isOn=" + isOn);
        if (isOn) {
            int usedTimes = PersistManager.getNormalAdd1Times("AccessibilityActivity");
            if (!AppAcountCache.isVip() && usedTimes > 6) {
                //关闭直播语音
                AccessibilityUtil.setAccessibilityOnOfAll(false);
                //隐藏浮窗
                WXAccessibilityFloatWindowManager.getInstance().dismiss();

                OpenVipActivity.startActivity();
                ToastUtil.show("试用次数用完，请开通会员");
            } else {
                // tryShow is called only when the window is hidden, so repeated checks do not show
                // it a second time.
                if (!WXAccessibilityFloatWindowManager.getInstance().isShowing()) {
                    //展示浮窗
                    WXAccessibilityFloatWindowManager.getInstance().tryShow();
                }

                AccessibilityUtil.setAccessibilityOnOfAll(true);
                //语音播报
                if (tv_button_go_wx.isSelected()) {
                    AccessibilityTextReadManager.getInstance().readTextContent(true,"直播朗读打开成功，请打开抖音直播间");

                    //直接跳转到抖音
                    CMSendActionHelper.getInstance().checkOpenApp("com.ss.android.ugc.aweme", "抖音");
                } else {
                    AccessibilityTextReadManager.getInstance().readTextContent(true,"直播朗读打开成功，请打开直播软件直播间");
                    // With the other choice selected, the app goes to the background so the user
                    // can switch to a live app.
                    moveTaskToBack(true);
                }
            }
        }else {
            //提示打开无障碍服务
            EaseDialogUtil.showConfirmDialog(this,
                    "请打开<br>已下载应用服务中<br><b>朗读大师</b>无障碍服务",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system accessibility settings page; the result callback
                            // runs the check again when the user returns.
                            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                            intent.setPackage("com.android.settings");
                            AccessibilityActivity.this.startActivityForResult(intent,0);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isOn = AccessibilityUtil.isAccessibilityServiceBothOn(this);
        LogUtils.e(TAG, "onActivityResult() isOn=" + isOn);
        if (isOn) {
            checkTryOpenSystemAccessibility();
        } else {
            ToastUtil.show("请打开[朗读大师]无障碍服务");
        }
    }
}
