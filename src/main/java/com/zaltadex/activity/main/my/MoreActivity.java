/*
 * Menu of extra reading features. Each row starts another screen, opens a mini program through
 * ShareUtils with an analytics event, or turns on the monitor reading mode. Turning that mode on
 * first requests the overlay permission, then sets the accessibility flags. If the accessibility
 * check passes, it shows the floating monitor window and opens the default app. Otherwise a dialog
 * offers a tutorial video or the system accessibility settings. Returning from those settings with
 * REQUEST_CODE_TO_OPEN_FOR_MONITOR makes onActivityResult re-check and finish the same start-up,
 * or show a hint.
 */
package com.zaltadex.activity.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zaltadex.R;
import com.zaltadex.activity.main.accessibility.AccessibilityActivity;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.image2pdf.ImageToPDFListActivity;
import com.zaltadex.activity.main.my.novel.NovelActivity;
import com.zaltadex.activity.main.weixin.floatwindow.shot.ScreenAiMonitorFloatWindowManager;
import com.zaltadex.activity.main.weixin.wxcopy.AndroidAppManager;
import com.zaltadex.activity.oral.OralActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.service.AccessibilityUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Request code that ties the accessibility-settings launch to the check in onActivityResult.
     */
    public static final int REQUEST_CODE_TO_OPEN_FOR_MONITOR = 0x2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more);
        //设置导航标题
        TextView textViewTitle = findViewById(R.id.tv_title);
        textViewTitle.setText("更多朗读功能");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_action_image2pdf).setOnClickListener(this);
        findViewById(R.id.rl_action_0).setOnClickListener(this);
        findViewById(R.id.rl_action_1).setOnClickListener(this);
        findViewById(R.id.rl_action_2).setOnClickListener(this);
        findViewById(R.id.rl_action_3).setOnClickListener(this);
        findViewById(R.id.rl_action_4).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_action_4:
                ShareUtils.getInstance(getActivity()).openWXMiniProgram();
                // Logs an analytics event under the HomeFragment_Top id with a label naming the
                // row.
                MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "mini_app");
                break;
            case R.id.rl_action_image2pdf:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ImageToPDFListActivity.class);
                break;
            case R.id.rl_action_3:
                // This screen only ever calls it with true; the false branch turns monitoring off.
                tryOpenMonitorSwitchButton(true);
                break;
            case R.id.rl_action_2:
                // Started with a plain Activity intent, unlike the rows that go through
                // ProxyActivityManager or static start helpers.
                Intent intent = new Intent(getActivity(), OralActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_action_1:
                NovelActivity.startActivity(getActivity());
                break;
            case R.id.rl_action_0:
                AccessibilityActivity.startActivity(getActivity());
                MobclickAgent.onEvent(getActivity(), "HomeFragment_Top", "AccessibilityActivity");
                break;
            case R.id.tv_back:
                // There is no break here; it falls through to default, which only breaks, so the
                // result is the same.
                finish();
            default:
                break;
        }
    }

    /**
     * With true, it requests the overlay permission and starts monitoring; with false, it clears
     * the monitor flag and dismisses the window without any permission check.
     */
    private void tryOpenMonitorSwitchButton(boolean bOpen) {
        if (bOpen) {
            List<PermissionExplainInfo> list = new ArrayList<>();
            String permissionName = "朗读大师使用悬浮窗权限说明";
            String permissionDescription = "朗读大师悬浮窗权限，用于在微信或者其他应用上层进行朗读";
            // The explanation name and description travel with the permission string in a single
            // PermissionExplainInfo.
            list.add(new PermissionExplainInfo("android.permission.SYSTEM_ALERT_WINDOW", permissionName, permissionDescription));

            PermissionManager.getInstance().requestPermissions(getActivity(),  list, new PermissionManager.PermissionListener() {
                @Override
                public void onPermissionResult(boolean granted, boolean cantAskAnymore) {
                    // On denial, only a long toast is shown and the flags stay untouched.
                    if (!granted) {
                        //拒绝权限
                        String tipContent = "拒绝朗读大师悬浮窗权限，将无法使用监听朗读功能";
                        ToastUtil.showLongTime(tipContent);
                    } else {
                        // The flags are set before the service check: live off, monitor and all
                        // on. They are therefore already in place if the user enables the service
                        // later from settings, since onActivityResult does not set them.
                        AccessibilityUtil.setAccessibilityOnOfLive(false);
                        AccessibilityUtil.setAccessibilityOnOfMonitor(true);
                        AccessibilityUtil.setAccessibilityOnOfAll(true);

                        boolean check = AccessibilityUtil.isAccessibilityServiceBothOn(getActivity());
                        if (check) {
                            ScreenAiMonitorFloatWindowManager.getInstance().tryShow();
                            AndroidAppManager.getInstance().openDefaultApp();
                        } else {
                            // The tip text contains br and b markup for line breaks and bold.
                            String tipContent = "请打开" + "<br>" + "已下载应用服务中" + "<br>" + "<b>" + "朗读大师" + "</b>" + "无障碍服务";
                            EaseDialogUtil.showConfirmDialog(getActivity(), tipContent, "教程", "确定", new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     // The first button plays the tutorial video from
                                                                     // this address.
                                                                     String url = "https://videos.promo.example/wx_click_read_about3.mp4";
                                                                     PlayVideoGsyActivity.startActivity(MoreActivity.this.getActivity(), url);
                                                                 }
                                                             }, new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     // 到无障碍设置中打开朗读大师服务
                                                                     Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                                                     // Limits the intent to the com.android.settings
                                                                     // package, so it resolves only if that package
                                                                     // handles the action.
                                                                     intent.setPackage("com.android.settings");
                                                                     // The result comes back to onActivityResult, which
                                                                     // re-checks the service.
                                                                     startActivityForResult(intent, REQUEST_CODE_TO_OPEN_FOR_MONITOR);
                                                                 }
                                                             }
                                    , true);
                        }
                    }

                }
            });
        } else {
            // Turning off clears only the monitor flag; the live and all flags keep their values.
            AccessibilityUtil.setAccessibilityOnOfMonitor(false);
            ScreenAiMonitorFloatWindowManager.getInstance().dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check runs for every result, but only REQUEST_CODE_TO_OPEN_FOR_MONITOR uses it.
        // resultCode is not read, so the outcome is judged from the service state alone.
        boolean check = AccessibilityUtil.isAccessibilityServiceBothOn(getActivity());
        if (requestCode == REQUEST_CODE_TO_OPEN_FOR_MONITOR) {
            if (check) {
                ScreenAiMonitorFloatWindowManager.getInstance().tryShow();
                AndroidAppManager.getInstance().openDefaultApp();
            } else {
                // If the service is still off after returning from settings, only a toast explains
                // that it must be enabled.
                ToastUtil.show("在已下载应用服务中打开[朗读大师]无障碍服务,才可用监听朗读");
            }
        }
    }
}
