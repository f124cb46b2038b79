/*
 * Shows a floating control panel while the app is in the background. Its read button asks
 * ScreenShotService to capture the screen below the status bar, and the panel can hand off to the
 * region-select panel in WXShotFloatWindowManager. tryShow registers this singleton on EventBus
 * and builds the panel. The read button drives canReadScreen, which gives ScreenShotManager the
 * capture area and then starts the service. Speech events delivered through EventBus move
 * mCurrentScreenReadStatus between free, recognizing and speaking via showScreenStatus, which also
 * relabels the read button. The close button stops speech, unregisters from EventBus, stops the
 * service and dismisses the panel.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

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
import com.zaltadex.activity.main.weixin.floatwindow.shot.ScreenShotManager;
import com.zaltadex.activity.main.weixin.floatwindow.shot.ScreenShotService;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ScreenViewUtil;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WXScreenFloatWindowManager {
    private static final String TAG = "WXScreenFloatWindowManager";
    /**
     * The EasyFloat tag is this prefix plus the instance's string form. tryShow, isShowing and
     * dismiss each build it the same way, so all three address the same float window.
     */
    private static final String TAG_FLOAT_VIEW = WXScreenFloatWindowManager.class.getSimpleName();
    private static WXScreenFloatWindowManager mInstance;

    /**
     * Creates the shared instance on the first call, with the class lock around the second null
     * check. Later calls return that same object, so the tag built from this stays stable between
     * tryShow and dismiss.
     */
    public static WXScreenFloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (WXScreenFloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new WXScreenFloatWindowManager();
                }
            }
        }
        return mInstance;
    }

    public void tryShow() {
        // The isRegistered check lets tryShow run again after an earlier show without a second
        // EventBus registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_screen_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        View dialogReadView = view.findViewById(R.id.text_button_dialog_read);
                        // Kept in a field so showScreenStatus can relabel the button from speech
                        // events; until the layout is inflated it is null, and showScreenStatus
                        // then does nothing.
                        text_button_screen_read = view.findViewById(R.id.text_button_screen_read);

                        View text_button_copy_close = view.findViewById(R.id.text_button_copy_close);
                        dialogReadView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Swaps this panel for the region-select panel; that panel's close
                                // button calls back into this class's tryShow to swap back.
                                WXShotFloatWindowManager.getInstance().tryShow();
                                dismiss();
                            }
                        });
                        text_button_screen_read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When dialogReadView is showing, a tap only hides it, and no
                                // capture starts. Reading begins on a later tap, once the view is
                                // gone.
                                if (dialogReadView.getVisibility() == View.VISIBLE) {
                                    dialogReadView.setVisibility(View.GONE);
                                } else {
                                    int readTextTimesShared = PersistManager.getWXScreenAddTimesShare();
                                    LogUtils.e(TAG, "getCopyTextRead()  readTextTimesShared=" + readTextTimesShared);
                                    // Non-VIP users may capture only while the persisted count is
                                    // 8 or less. A count of 9, for example, opens OpenVipActivity
                                    // instead. FLAG_ACTIVITY_NEW_TASK is required because the
                                    // activity is started from the application context, not from
                                    // an activity.
                                    if (!AppAcountCache.isVip() && readTextTimesShared > 8) {
                                        Intent fastLink = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
                                        fastLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        fastLink.putExtra("PARAM_ACTION", 1);
                                        fastLink.putExtra("PARAM_DIALOG_CONTENT", "试用截屏朗读数已经用完，请开通会员");

                                        SpeechApplication.getInstance().startActivity(fastLink);
                                        ToastUtil.show("试用截屏朗读数已经用完，请开通会员");
                                    } else {
                                        canReadScreen();
                                    }
                                }
                            }
                        });
                        //关闭按钮
                        text_button_copy_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Below Lollipop, close simply dismisses the panel. On newer
                                // versions it works in two steps, depending on whether the buttons
                                // are visible.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    dismiss();
                                } else {
                                    // With both buttons visible, close tears everything down.
                                    // Unregistering here lets a later tryShow register again
                                    // cleanly. If the read button had hidden dialogReadView, close
                                    // only brings both buttons back and leaves the panel open.
                                    if (dialogReadView.getVisibility() == View.VISIBLE && text_button_screen_read.getVisibility() == View.VISIBLE) {
                                        if (SpeechManager.getInstance().isSpeeking()) {
                                            SpeechManager.getInstance().stop();
                                        }
                                        if (EventBus.getDefault().isRegistered(WXScreenFloatWindowManager.this)) {
                                            EventBus.getDefault().unregister(WXScreenFloatWindowManager.this);
                                        }
                                        SpeechApplication.getInstance().startService(ScreenShotService.getStopIntent(SpeechApplication.getInstance()));
                                        dismiss();
                                    } else {
                                        dialogReadView.setVisibility(View.VISIBLE);
                                        text_button_screen_read.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });

                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                        LogUtils.e(TAG, "createdResult(d)");
                    }

                    @Override
                    public void show(@NotNull View view) {
                        LogUtils.e(TAG, "onShow(d)");
                    }

                    @Override
                    public void hide(@NotNull View view) {
                        LogUtils.e(TAG, "hide(d)");
                    }

                    @Override
                    public void dismiss() {
                        LogUtils.e(TAG, "dismiss(d)");
                    }

                    @Override
                    public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void dragEnd(@NotNull View view) {

                    }
                })

                .setShowPattern(ShowPattern.BACKGROUND)//仅在应用处于后台时显示
                .setSidePattern(SidePattern.RESULT_HORIZONTAL) // 系统会在拖拽结束的时候自动停靠在左、右侧
                .setTag(TAG_FLOAT_VIEW + this);


        // 70 dp is converted to pixels and applied as a negative y offset from the bottom-right
        // anchor, so the panel sits that far off the bottom edge.
        int top = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 70);
        builder.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, -top);

        builder.show();
        LogUtils.e(TAG, "setOnPrimaryClipChangedListener() =");
    }

    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
        // Resets the status so the next panel's first read tap takes the free branch and starts a
        // capture. The button label is not touched here.
        mCurrentScreenReadStatus = ScreenReadStatus.SCREEN_READ_STATUS_FREE;
        LogUtils.e(TAG, "removeOnPrimaryClipChangedListener() =");
    }

    private TextView text_button_screen_read;
    //屏幕朗读状态
    private int mCurrentScreenReadStatus = ScreenReadStatus.SCREEN_READ_STATUS_FREE;

    /**
     * Plain int codes stored in mCurrentScreenReadStatus. showScreenStatus sets a label only for
     * these three values, but it stores any value it is given.
     */
    private static class ScreenReadStatus {
        public static final int SCREEN_READ_STATUS_FREE = 1;//等待朗读
        public static final int SCREEN_READ_STATUS_RECOGNIZE = 2;//识别中
        public static final int SCREEN_READ_STATUS_SPEAKING = 3;//朗读中
    }

    /**
     * Each read tap branches on mCurrentScreenReadStatus. The checks run one after another, so
     * resetting a stale speaking status to free lets the same call go on to the free branch and
     * start a new capture.
     */
    private void canReadScreen() {
        LogUtils.e(TAG, "canReadScreen(0)");
        if (mCurrentScreenReadStatus == ScreenReadStatus.SCREEN_READ_STATUS_SPEAKING && SpeechManager.getInstance().isSpeeking()) {//正在朗读中，再次点击立即停止朗读
            LogUtils.e(TAG, "canReadScreen(1)");
            SpeechManager.getInstance().stop();
            showScreenStatus(ScreenReadStatus.SCREEN_READ_STATUS_FREE);
        } else {
            LogUtils.e(TAG, "canReadScreen(2)");
            if (mCurrentScreenReadStatus == ScreenReadStatus.SCREEN_READ_STATUS_SPEAKING) {//朗读已在别处停止，回到初始状态后直接开始识别
                showScreenStatus(ScreenReadStatus.SCREEN_READ_STATUS_FREE);
            }
            if (mCurrentScreenReadStatus == ScreenReadStatus.SCREEN_READ_STATUS_RECOGNIZE) {
                //如果正处于识别中，那么3秒后自动回到初始状态
                ToastUtil.show("智能识别中，请稍后");
                // new Handler() binds to the calling thread's looper. Here that is the main
                // thread, from the click listener, so the delayed check can safely change the
                // button.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentScreenReadStatus == ScreenReadStatus.SCREEN_READ_STATUS_RECOGNIZE) {//仍处于识别中则回到初始状态
                            showScreenStatus(ScreenReadStatus.SCREEN_READ_STATUS_FREE);
                        }
                    }
                };
                // The 3000 ms timeout frees the button if no speech event ever moves the status on
                // from recognizing.
                handler.postDelayed(runnable, 3000);//3秒后执行一次runnable
            } else if (mCurrentScreenReadStatus == ScreenReadStatus.SCREEN_READ_STATUS_FREE) {
                //1 等待识别
                int screenWidth = ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                int screenHeight = ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());

                // The capture area starts below the status bar and spans the full width. For
                // example, a 1080x2340 screen with a 72 px bar gives x 0, y 72, size 1080x2268.
                int startY2 = ScreenViewUtil.getStatusBarHeight2(SpeechApplication.getInstance());

                // The status becomes recognizing before the service starts, so a second tap in
                // between only shows the wait toast and does not start another capture.
                showScreenStatus(ScreenReadStatus.SCREEN_READ_STATUS_RECOGNIZE);
                ScreenShotManager.getInstance().setNeedShotBitmap(0, startY2, screenWidth, screenHeight - startY2);
                SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(), 4));
            }
        }
    }

    //------EventBus事件定义接收开始
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        // MAIN_ORDERED queues delivery on the main thread, so button updates are allowed here.
        // Start sets speaking; finish, stop and error all return to free. Any other event type
        // leaves the status as it is.
        if (event != null) {
            if (event.getSpeechEventType() == SpeechEventType.SpeechStart) {
                showScreenStatus(ScreenReadStatus.SCREEN_READ_STATUS_SPEAKING);
            } else if (event.getSpeechEventType() == SpeechEventType.SpeechFinish) {
                showScreenStatus(ScreenReadStatus.SCREEN_READ_STATUS_FREE);
            } else if (event.getSpeechEventType() == SpeechEventType.Error || event.getSpeechEventType() == SpeechEventType.SpeechStop) {
                showScreenStatus(ScreenReadStatus.SCREEN_READ_STATUS_FREE);
            }
        }
    }

    private void showScreenStatus(int status) {
        // Besides the field initializer and dismiss, this is the only writer of
        // mCurrentScreenReadStatus. The status is stored only when the button exists, so events
        // that arrive before inflation change nothing.
        if (text_button_screen_read != null) {
            if (status == ScreenReadStatus.SCREEN_READ_STATUS_FREE) {
                text_button_screen_read.setText("全屏朗读");
            } else {
                if (status == ScreenReadStatus.SCREEN_READ_STATUS_RECOGNIZE) {
                    text_button_screen_read.setText("识别中");
                } else if (status == ScreenReadStatus.SCREEN_READ_STATUS_SPEAKING) {
                    text_button_screen_read.setText("停止朗读");
                }
            }
            mCurrentScreenReadStatus = status;
        }
    }

}
