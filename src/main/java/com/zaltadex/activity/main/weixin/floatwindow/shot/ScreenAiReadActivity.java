/*
 * Settings screen for reading the screen aloud: it shows the stored speech speed, the two reading
 * intervals and the digit-reading style, and saves a change when a seek bar is released or a style
 * is picked. Both start buttons set mIsOpenScreenRead and then follow the same chain:
 * requestPermission, then startProjection, then onActivityResult. That last step starts
 * ScreenShotService with the capture grant, opens either the reading float window or the
 * screenshot window depending on the flag, and then switches to the default app or sends this task
 * to the background.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.weixin.AppReadManager;
import com.zaltadex.activity.main.weixin.wxcopy.AndroidAppManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenAiReadActivity extends BaseProxyActivity implements View.OnClickListener, OnSeekChangeListener {

    private TextView tv_button_go_wx;
    private TextView tv_number_read_type_name;


    /**
     * Matched in onActivityResult so that only the screen-capture consent result is handled.
     */
    private static final int REQUEST_CODE = 111;
    private MediaProjectionManager mProjectionManager;
    /**
     * Set just before requestPermission and read only when the capture result returns, so it picks
     * which floating window opens.
     */
    private boolean mIsOpenScreenRead;//是否开启屏幕朗读,false 是关闭的截屏和监视的界面

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
                break;
            }
            // Opens the screenshot window path.
            case R.id.tv_button_ok_dialog: {
                mIsOpenScreenRead = false;
                requestPermission(v);
                break;
            }
            // Opens the reading float window path.
            case R.id.tv_button_ok_screen: {
                mIsOpenScreenRead = true;
                requestPermission(v);
                break;
            }
            // The tips text and the title-bar button both open the tutorial video.
            case R.id.tv_read_tips:
            case R.id.tv_right:{
                //视频教程
                PlayVideoGsyActivity.startActivity(getActivity(), "https://media.example/about_video.mp4");
                break;
            }
            case R.id.rl_number_read_type:{
                //选择数字朗读方式
                String[] readDigitalTypes = new String[]{"单数字读法(1234读一二三四)", "整数读法(1234读一千二百三十四)"};
                // The tapped position is stored directly as the digit-reading type, and the label
                // is then refreshed from the stored value.
                SingleDialogUtil.showListDialogToChose2(getActivity(), readDigitalTypes, "选择读数字类型", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //保存数字朗读方式
                        AppReadManager.getInstance().setCurrentDigitalReadType(position);
                        showCurrentDigital();
                    }
                });
                break;
            }
        }
    }

    /**
     * 展示当前的数字朗读方式,只有两种方式
     */
    private void showCurrentDigital(){
        //读数字节点
        int currentDigitalReadType = AppReadManager.getInstance().getCurrentDigitalReadType();
        // A stored value that matches neither constant leaves the label text unchanged.
        if(currentDigitalReadType == AppReadManager.DigitalReadType.DIGITAL_READ_TYPE_SINGLE){
            tv_number_read_type_name.setText("单数字读法(1234读一二三四)");
        }else if(currentDigitalReadType == AppReadManager.DigitalReadType.DIGITAL_READ_TYPE_INTEGER){
            tv_number_read_type_name.setText("整数读法(1234读一千二百三十四)");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wx_ai_read_screen);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok_dialog).setOnClickListener(this);
        findViewById(R.id.tv_button_ok_screen).setOnClickListener(this);
        findViewById(R.id.rl_number_read_type).setOnClickListener(this);
        findViewById(R.id.tv_read_tips).setOnClickListener(this);

        // A long press reveals the hidden second-interval row; returning false leaves the long
        // press unconsumed.
        findViewById(R.id.tv_number_read_type_delay).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                findViewById(R.id.rl_number_read_type_delay2).setVisibility(View.VISIBLE);
                return false;
            }
        });


        tv_button_go_wx = findViewById(R.id.tv_button_go_wx);
        tv_number_read_type_name = findViewById(R.id.tv_number_read_type_name);
        //默认打开APP设置
        String defaultAppName = AndroidAppManager.getInstance().getDefaultAppName();
        if(!TextUtils.isEmpty(defaultAppName)){
            tv_button_go_wx.setText("默认跳转:" +  defaultAppName);
        }else {
            tv_button_go_wx.setText("默认跳转:" + "桌面");
        }

        //标题
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(CMAndroidViewUtil.getString(R.string.main_home_app_22));
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(CMAndroidViewUtil.getString(R.string.text_video_about));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);


        IndicatorSeekBar speedSeekBar = findViewById(R.id.read_seekBar_speed);
        IndicatorSeekBar delaySeekBar = findViewById(R.id.read_seekBar_delay);
        IndicatorSeekBar delay2SeekBar = findViewById(R.id.read_seekBar_delay2);
        // The speed bar shows its tick label, while both delay bars show their progress followed
        // by a seconds suffix.
        speedSeekBar.setIndicatorTextFormat("${TICK_TEXT}");
        delaySeekBar.setIndicatorTextFormat("${PROGRESS}秒");
        delay2SeekBar.setIndicatorTextFormat("${PROGRESS}秒");
        //当前朗读速度
        speedSeekBar.setProgress(SpeechManager.getInstance().getCurrentSpeed());
        //朗读间隔
        delaySeekBar.setProgress(AppReadManager.getInstance().getCurrentIntervalDuration());
        //二级朗读间隔
        delay2SeekBar.setProgress(AppReadManager.getInstance().getCurrentIntervalDuration2());
        // The listeners are attached after the bars are set from stored values, and values are
        // saved only on release in onStopTrackingTouch.
        delaySeekBar.setOnSeekChangeListener(this);
        delay2SeekBar.setOnSeekChangeListener(this);
        speedSeekBar.setOnSeekChangeListener(this);

        //读数字节点
        int currentDigitalReadType = AppReadManager.getInstance().getCurrentDigitalReadType();
        if(currentDigitalReadType == AppReadManager.DigitalReadType.DIGITAL_READ_TYPE_SINGLE){
            tv_number_read_type_name.setText("单数字读法(1234读一二三四)");
        }else if(currentDigitalReadType == AppReadManager.DigitalReadType.DIGITAL_READ_TYPE_INTEGER){
            tv_number_read_type_name.setText("整数读法(1234读一千二百三十四)");
        }
    }




    /**
     * 滚动时的监听
     */
    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * 松手时的监听
     */

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Speed is saved as an integer progress, while both intervals are saved as floats, so
        // fractional seconds are kept.
        if (null != seekBar) {
            if (seekBar.getId() == R.id.read_seekBar_speed) {
                //当前朗读速度
                SpeechManager.getInstance().setCurrentSpeed(seekBar.getProgress());
            } else if (seekBar.getId() == R.id.read_seekBar_delay) {
                //当前朗读间隔
                AppReadManager.getInstance().setCurrentIntervalDuration(seekBar.getProgressFloat());
            } else if (seekBar.getId() == R.id.read_seekBar_delay2) {
                //二级朗读间隔
                AppReadManager.getInstance().setCurrentIntervalDuration2(seekBar.getProgressFloat());
            }
        }
    }


    /**
     * Both the storage and overlay permissions go to PermissionManager in a single request, and
     * capture starts only when every one of them is granted.
     */
    private void requestPermission(View view) {
        //申请权限
        List<PermissionExplainInfo> permissionExplainInfoList = new ArrayList<>();
        //所有权限得到了才进行悬浮窗的展示,不单独请求悬浮窗权限
        String NEED_PERMISSION_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String content = "使用存储权限说明";
        String contentDetail = "用于暂时存储截屏或选框图片文件";
        PermissionExplainInfo permissionExplainInfo = new PermissionExplainInfo(NEED_PERMISSION_STORAGE, content, contentDetail);
        permissionExplainInfoList.add(permissionExplainInfo);

        String NEED_PERMISSION_SYSTEM_ALERT_WINDOW = android.Manifest.permission.SYSTEM_ALERT_WINDOW;
        String content2 = "使用悬浮窗权限说明";
        String detailContent2 = "示例应用悬浮窗权限用于在微信或者其他应用上层进行朗读";
        PermissionExplainInfo permissionExplainInfo2 = new PermissionExplainInfo(NEED_PERMISSION_SYSTEM_ALERT_WINDOW, content2, detailContent2);
        permissionExplainInfoList.add(permissionExplainInfo2);
        //全部通过
        PermissionManager.getInstance().requestPermissions(getActivity(), permissionExplainInfoList, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean hasAllOk, boolean hasForbidden) {
                if(!hasAllOk){
                    ToastUtil.showLongTime("拒绝存储权限或应用上层的悬浮窗权限，将无法使用微信朗读功能");
                }else {
                    // MediaProjection was added in Android 5.0 (API 21), so older devices stop
                    // here.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        ToastUtil.show("你的安卓手机版本太低，无法使用此功能");
                        return;
                    }
                    startProjection();
                }
            }
        });


    }

    /**
     * 请求截屏权限
     */
    private void startProjection() {
        // createScreenCaptureIntent opens the system consent dialog, and its result comes back to
        // onActivityResult under REQUEST_CODE.
        mProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.e(TAG, "onActivityResult() startService()");
                // From Android 8.0 a service started while the app may be in the background has to
                // be started as a foreground service; the grant's resultCode and data reach
                // ScreenShotService through its start intent.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(ScreenShotService.getStartIntent(getActivity(), resultCode, data));
                } else {
                    getActivity().startService(ScreenShotService.getStartIntent(getActivity(), resultCode, data));
                }
                if (mIsOpenScreenRead) {
                    ScreenAiReadFloatWindowManager.getInstance().tryShow();
                } else {
                    // 100 dp converted to pixels (about 300 px at a density of 3); half of that
                    // and the full value are passed to tryShow.
                    int mFloatLayoutSize = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 100);
                    ScreenAiShotWindowManager.getInstance().tryShow(mFloatLayoutSize / 2, mFloatLayoutSize, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the screenshot window is passed on to the reading window
                            // manager as status 1.
                            ScreenAiReadFloatWindowManager.getInstance().showScreenStatus(1);
                        }
                    });
                }
                //请求当前默认的APP
                String defaultAppName = AndroidAppManager.getInstance().getDefaultAppName();
                // Leaving this screen puts the floating window over the default app, or over
                // whatever is shown once this task goes to the background.
                if(!TextUtils.isEmpty(defaultAppName)) {
                    AndroidAppManager.getInstance().openDefaultApp();
                }else {
                    //没有默认APP时退到后台
                    getActivity().moveTaskToBack(true);
                }
            } else {
                // Declining the capture consent only shows a toast; no service or window is
                // started.
                ToastUtil.show("取消截屏权限，将无法为你提供服务");
            }
        }
    }


}
