/*
 * Shows a floating window with screen-read buttons and keeps an integer read state that picks the
 * button's label and what the next click does. tryShow registers on EventBus, inflates the layout,
 * hooks ScreenShotManager status callbacks, and wires the buttons. After a non-VIP quota check,
 * button clicks call canReadScreen, which starts ScreenShotService with a shot or stop intent
 * depending on the state. ScreenShotManager callbacks and SpeechResultEvent posts feed
 * showScreenStatus, which sets the label and mCurrentScreenReadStatus. dismiss undoes tryShow and
 * resets the state to free.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ScreenViewUtil;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds one floating window and its read state; callers reach it through getInstance, so the view
 * fields and the state are shared by every caller.
 */
public class ScreenAiReadFloatWindowManager {
    private static final String TAG = "WXAiReadFloatWindowManager";

    /**
     * Joined with this instance's toString to form the window tag, so tryShow, isShowing and
     * dismiss all address the same EasyFloat window.
     */
    private static final String TAG_FLOAT_VIEW = "WXAiReadFloatWindowManager";
    // 1: free, 2: recognize, 4/8/64: processing, 128: speaking
    private int mCurrentScreenReadStatus = 1;

    /******** Start: 视图 **********/
    private TextView text_button_dialog_read;
    /**
     * Set only when the layout is inflated in tryShow; until then showScreenStatus records the
     * state without touching any label.
     */
    private TextView text_button_screen_read;

    private static ScreenAiReadFloatWindowManager mInstance;

    /**
     * Lazily creates the single instance, rechecking inside the class lock so two threads that
     * both pass the first null check don't each construct one.
     */
    public static ScreenAiReadFloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (ScreenAiReadFloatWindowManager.class) {
                if (mInstance == null)
                    mInstance = new ScreenAiReadFloatWindowManager();
            }
        }
        return mInstance;
    }

    public void tryShow() {
        // Guarded because EventBus rejects registering the same subscriber twice, and tryShow can
        // run again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_screen_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        text_button_dialog_read = view.findViewById(R.id.text_button_dialog_read);
                        text_button_screen_read = view.findViewById(R.id.text_button_screen_read);
                        View text_button_copy_close = view.findViewById(R.id.text_button_copy_close);

                        // The dialog-read button starts hidden, so after inflation only the
                        // full-screen read button is offered.
                        if (text_button_dialog_read.getVisibility() == View.VISIBLE) {
                            text_button_dialog_read.setVisibility(View.GONE);
                        }

                        ScreenShotManager.getInstance().setScreenShotStatusListener(new ScreenShotManager.ScreenShotStatusListener() {
                            @Override
                            public void onScreenShotStatus(int status) {
                                if (status == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_FREE) {
                                    LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（） from=ScreenShotManager");
                                }

                                // A failed upload or recognition leaves the button ready again.
                                showScreenStatus(status == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR ? 1 : status);
                            }

                            @Override
                            public void onScreenShotUsedTimeOut() {
                                LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（） from=110");

                                // Only a capture still in progress is reset; a timeout while
                                // speaking (128) leaves the stop label alone.
                                if (mCurrentScreenReadStatus == 64) {
                                    showScreenStatus(1);
                                }
                            }
                        });

                        text_button_dialog_read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing dialog read hides the full-screen button for the rest
                                // of this window's life.
                                if (text_button_screen_read.getVisibility() == View.VISIBLE) {
                                    text_button_screen_read.setVisibility(View.GONE);
                                }

                                // Quota gate: a non-VIP with a stored count of 9 is sent to
                                // OpenVipActivity and stopped here, while a count of 8 passes.
                                // NEW_TASK is required because the activity is started from the
                                // application context rather than from an activity.
                                int wxCaptureScreenRemainingFreeNumber = PersistManager.getWXScreenAddTimesShare();
                                if (!AppAcountCache.isVip() && wxCaptureScreenRemainingFreeNumber > 8) {
                                    Intent openVip = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
                                    openVip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    openVip.putExtra("PARAM_ACTION", 1);
                                    openVip.putExtra("PARAM_DIALOG_CONTENT", "试用截屏朗读数已经用完，请开通会员");
                                    SpeechApplication.getInstance().startActivity(openVip);

                                    ToastUtil.show("试用截屏朗读数已经用完，请开通会员");
                                    return;
                                }

                                // Reading goes ahead only while ScreenAiShotWindowManager's window
                                // is showing; otherwise the click does nothing after the quota
                                // check.
                                if (ScreenAiShotWindowManager.getInstance().isShowing()) {
                                    ScreenAiShotWindowManager.getInstance().setNeedShotBitmap();
                                    canReadScreen();
                                }
                            }
                        });
                        text_button_screen_read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hides the dialog-read button if it is visible. The quota gate
                                // that follows matches the dialog-read handler, but this path
                                // calls canReadScreen without needing the shot window.
                                if (text_button_dialog_read.getVisibility() == View.VISIBLE) {
                                    text_button_dialog_read.setVisibility(View.GONE);
                                }

                                int wxCaptureScreenRemainingFreeNumber = PersistManager.getWXScreenAddTimesShare();
                                if (!AppAcountCache.isVip() && wxCaptureScreenRemainingFreeNumber > 8) {
                                    Intent openVip = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
                                    openVip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    openVip.putExtra("PARAM_ACTION", 1);
                                    openVip.putExtra("PARAM_DIALOG_CONTENT", "试用截屏朗读数已经用完，请开通会员");
                                    SpeechApplication.getInstance().startActivity(openVip);

                                    ToastUtil.show("试用截屏朗读数已经用完，请开通会员");
                                    return;
                                }

                                canReadScreen();
                            }
                        });

                        text_button_copy_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On API levels below 21 the window just closes; from 21 on,
                                // ScreenShotService is also stopped unless the shot window is
                                // still showing.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    ScreenAiReadFloatWindowManager.this.dismiss();
                                } else {
                                    if (!ScreenAiShotWindowManager.getInstance().isShowing()) {
                                        SpeechApplication.getInstance().startService(ScreenShotService.getStopIntent(SpeechApplication.getInstance()));
                                    }
                                    ScreenAiReadFloatWindowManager.this.dismiss();
                                }
                            }
                        });
                    }
                }).registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        LogUtils.e(TAG, "createdResult(d)");
                    }

                    @Override
                    public void show(View view) {
                        LogUtils.e(TAG, "onShow(d)");
                    }

                    @Override
                    public void hide(View view) {
                        LogUtils.e(TAG, "hide(d)");
                    }

                    @Override
                    public void dismiss() {
                        LogUtils.e(TAG, "dismiss(d)");
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(View view) {
                    }
                })
                .setShowPattern(ShowPattern.BACKGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(TAG_FLOAT_VIEW + this);
        // Anchors the window at the bottom-right corner, lifted 100dp by the negative y offset.
        builder.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, -CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 100));
        builder.show();
        LogUtils.e(TAG, "setOnPrimaryClipChangedListener() =");
    }

    public boolean isShowing() {
        // Uses the same per-instance tag as tryShow, so it reports only this instance's window.
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    /******** End: 视图 **********/

    public void dismiss() {
        // Teardown reverses tryShow: speech is stopped, the EventBus subscription is dropped, the
        // window is removed, and the state is reset to 1 so the next tryShow starts from free.
        if (SpeechManager.getInstance().isSpeeking()) {
            SpeechManager.getInstance().stop();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
        mCurrentScreenReadStatus = 1;
        LogUtils.e(TAG, "dismiss() =");
    }


    /**
     * 可以朗读截屏
     */
    public void canReadScreen() {
        LogUtils.e(TAG, "canReadScreen(0)");
        // With no network, no state changes, so a click while offline leaves the label as it was.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.show("网络链接失败，请检查网络");
            return;
        }

        // A click while speaking acts as stop: speech is halted and the label returns to free.
        if (mCurrentScreenReadStatus == 128) {
            LogUtils.e(TAG, "canReadScreen(1)");
            SpeechManager.getInstance().stop();
            LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（） from=9");
            showScreenStatus(1);
        } else {
            LogUtils.e(TAG, "canReadScreen(2) mCurrentScreenReadStatus=" + mCurrentScreenReadStatus);
            // A click during capture does not restart it. It waits 3000 ms and, if the state is
            // still 64, stops ScreenShotService and frees the button; any status change within
            // those 3 seconds cancels the reset.
            if (mCurrentScreenReadStatus == 64) {
                LogUtils.e(TAG, "canReadScreen(3)");
                // The no-argument Handler binds to the calling thread's looper, here the main
                // thread that handled the click.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentScreenReadStatus == 64) {
                            SpeechApplication.getInstance().startService(ScreenShotService.getStopIntent(SpeechApplication.getInstance()));
                            LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（） from=7");
                            showScreenStatus(1);
                        }
                    }
                }, 3000);
            } else if (mCurrentScreenReadStatus == 1) {
                // The state moves to 64 before the service starts, so a second click during
                // capture takes the delayed-reset branch instead of starting another capture.
                showScreenStatus(64);
                int screenWidth = ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                int screenHeight = ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());
                int statusBarHeight = ScreenViewUtil.getStatusBarHeight2(SpeechApplication.getInstance());
                // Leaves out the status bar: for a 1080 x 2340 screen with a 72 px status bar, the
                // call receives 0, 72, 1080, 2268.
                ScreenShotManager.getInstance().setNeedShotBitmap(0, statusBarHeight, screenWidth, screenHeight - statusBarHeight);
                SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(), 3));
            } else if (mCurrentScreenReadStatus == 2) {
                // State 2 arrives only through ScreenShotManager's status callback; from there the
                // service gets mode 2 instead of 3, and no region is set.
                showScreenStatus(64);
                SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(), 2));
            }
        }
    }

    /**
     * MAIN_ORDERED delivers on the main thread in posting order, so label updates from speech
     * events always run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event != null) {
            // Speech start shows the stop label (128). Finish, stop and error return to free (1).
            if (event.getSpeechEventType() == SpeechEventType.SpeechStart) {
                showScreenStatus(128);
            } else if (event.getSpeechEventType() == SpeechEventType.SpeechFinish) {
                LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（） from=1");
                showScreenStatus(1);
            } else if (event.getSpeechEventType() == SpeechEventType.Error || event.getSpeechEventType() == SpeechEventType.SpeechStop) {
                LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（） from=2");
                showScreenStatus(1);
            }
        }
    }

    public void showScreenStatus(int screenStatus) {
        // Status values other than 1, 4, 8, 64 and 128, such as 2, keep the current label but are
        // still stored below.
        if (text_button_screen_read != null) {
            if (screenStatus == 1) {
                LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（） to=1");
                text_button_screen_read.setText("全屏朗读");
            } else if (screenStatus == 64
                    || screenStatus == 4
                    || screenStatus == 8) {
                text_button_screen_read.setText("识别中");
            } else if (screenStatus == 128) {
                text_button_screen_read.setText("停止朗读");
            }
        }

        // Stored even when the label view is null, so canReadScreen branches on the right state
        // before inflation too.
        mCurrentScreenReadStatus = screenStatus;

    }

}
