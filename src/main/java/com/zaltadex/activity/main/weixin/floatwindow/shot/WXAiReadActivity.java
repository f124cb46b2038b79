/*
 * Takes the user from a setup screen into screen capture. The confirm button asks for storage and
 * overlay permissions first, then for the system screen-capture consent. Only after that consent
 * does it start ScreenShotService with the granted result and show the floating read window. Two
 * toggle buttons, exactly one selected, decide the last step: with tv_button_go_wx selected a
 * MainActivityEvent with actionType 1 is posted on EventBus, otherwise the task moves to the
 * background.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.event.MainActivityEvent;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WXAiReadActivity extends BaseProxyActivity implements View.OnClickListener {

	/**
	 * onActivityResult compares against this code to pick out the screen-capture consent result
	 * from other results delivered to this activity.
	 */
	private static final int REQUEST_CODE = 111;

	private View tv_button_go_desk;

	private View tv_button_go_wx;

	/**
	 * Assigned in startProjection just before the consent intent is built; nothing else in this
	 * class reads it.
	 */
	private MediaProjectionManager mProjectionManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wx_ai_read_screen);

		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_button_ok).setOnClickListener(this);
		findViewById(R.id.tv_read_tips).setOnClickListener(this);
		tv_button_go_wx = findViewById(R.id.tv_button_go_wx);
		tv_button_go_wx.setOnClickListener(this);

		// The first toggle starts selected, so one toggle is selected before any click; onClick
		// keeps exactly one selected by setting one and clearing the other.
		tv_button_go_wx.setSelected(true);
		tv_button_go_desk = findViewById(R.id.tv_button_go_desk);
		tv_button_go_desk.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("智能读屏");

		TextView tv_right = findViewById(R.id.tv_right);
		tv_right.setText("客服");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_read_tips:
				PlayVideoGsyActivity.startActivity(getActivity(), "https://media.sample-host.example/zndp_2024.mp4");
				break;
			case R.id.tv_right:
				ProxyActivityManager.getInstance().startActivity(getActivity(), ContactUsActivity.class);
				break;
			case R.id.tv_button_go_wx:
				tv_button_go_wx.setSelected(true);
				tv_button_go_desk.setSelected(false);
				break;
			case R.id.tv_button_go_desk:
				tv_button_go_wx.setSelected(false);
				tv_button_go_desk.setSelected(true);
				break;
			case R.id.tv_button_ok:
				LogUtils.e(TAG, "tv_button_ok");
				requestPermission(v);
				break;
		}
	}

	/**
	 * Both permissions go out in one request, and the listener reports one combined isAllow, so
	 * refusing either one shows the same toast and ends the flow. Capture also needs API 21
	 * (LOLLIPOP), because MediaProjectionManager is not available below it.
	 */
	private void requestPermission(View view) {
		List<PermissionExplainInfo> permissions = new ArrayList<>();
		PermissionExplainInfo storagePermissionInfo = new PermissionExplainInfo("android.permission.WRITE_EXTERNAL_STORAGE"
				, "使用存储权限说明"
				, "用于暂时存储截屏或选框图片文件");

		PermissionExplainInfo floatPermissionInfo = new PermissionExplainInfo("android.permission.SYSTEM_ALERT_WINDOW"
				, "使用悬浮窗权限说明"
				, "朗读大师悬浮窗权限用于在微信或者其他应用上层进行朗读");

		permissions.add(storagePermissionInfo);
		permissions.add(floatPermissionInfo);
		PermissionManager.getInstance().requestPermissions(getActivity(), permissions, new PermissionManager.PermissionListener() {

			@Override
			public void onPermissionResult(boolean isAllow, boolean isDeniedForever) {
				if (!isAllow) {
					ToastUtil.showLongTime("拒绝存储权限或应用上层的悬浮窗权限，将无法使用微信朗读功能");
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						ToastUtil.show("你的安卓手机版本太低，无法使用此功能");
					} else {
						startProjection();
					}
				}
			}
		});
	}

	/**
	 * Shows the system consent dialog; the user's answer comes back through onActivityResult with
	 * REQUEST_CODE.
	 */
	private void startProjection() {
		mProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				LogUtils.e(TAG, "onActivityResult() startService()");
				// From API 26 (O) the service is started with startForegroundService, the variant
				// Android requires for services started while the app may be in the background.
				// Either way the resultCode and data pass the granted capture permission to
				// ScreenShotService.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					getActivity().startForegroundService(ScreenShotService.getStartIntent(getActivity(), resultCode, data));
				} else {
					getActivity().startService(ScreenShotService.getStartIntent(getActivity(), resultCode, data));
				}

				WXAiReadFloatWindowManager.getInstance().tryShow();
				// The toggle is read when the result arrives, so a change made while the consent
				// dialog was open still takes effect.
				if (tv_button_go_wx.isSelected()) {
					MainActivityEvent mainActivityEvent = new MainActivityEvent();
					mainActivityEvent.actionType = 1;
					EventBus.getDefault().post(mainActivityEvent);
				}else {
					getActivity().moveTaskToBack(true);
				}
			} else {
				ToastUtil.show("取消截屏权限，将无法为你提供服务");
			}
		}
	}


}
