/*
 * Singleton that owns the floating read window and a small state machine for screen reading.
 * tryShow registers the instance on EventBus and builds an overlay with two read buttons and a
 * close button. The buttons call canReadScreen, which asks ScreenShotService for a point selection
 * or a shot. Results come back as events: onAiShotPointEvent shows the selection frame through
 * WXAiShotWindowManager and moves to state 2, and onSpeechResultEvent switches between reading and
 * ready. Every state change goes through showScreenStatus, which also relabels the button that
 * mIsDialogRead marks as active.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import com.zaltadex.util.ScreenViewUtil;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 悬浮窗
 */
public class WXAiReadFloatWindowManager {
    private static final String TAG = "WXAiReadFloatWindowManager";

    /**
     * tryShow, isShowing and dismiss each append this instance's string form to the tag, so all
     * three build the same key and address the same floating window.
     */
    private static final String TAG_FLOAT_VIEW = TAG;

    private static WXAiReadFloatWindowManager mInstance;

    /**
     * True when the selection button started the current flow, false for full-screen read. It
     * picks which button showScreenStatus relabels and whether canReadScreen sets a whole-screen
     * region before shooting.
     */
    private boolean mIsDialogRead;

    private int mCurrentScreenReadStatus = 1;//1 可朗读 2 已框选 64 识别中 128 朗读中

    /**
     * Creates the single instance on first use; the synchronized block with a second null check
     * keeps two first callers from each creating one.
     */
    public static WXAiReadFloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (WXAiReadFloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new WXAiReadFloatWindowManager();
                }
            }
        }
        return mInstance;
    }

    public void tryShow() {
        // Guards against a second registration, because tryShow runs again on each granted capture
        // and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_screen_read, new OnInvokeView() {

                    @Override
                    public void invoke(final View view) {
                        // The button views are kept in fields so that showScreenStatus and the
                        // close button can change them after the layout is inflated.
                        text_button_dialog_read = view.findViewById(R.id.text_button_dialog_read);
                        text_button_screen_read = view.findViewById(R.id.text_button_screen_read);
                        View text_button_copy_close = view.findViewById(R.id.text_button_copy_close);
                        text_button_dialog_read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing one mode hides the other button; the close button later
                                // restores both.
                                if (text_button_screen_read.getVisibility() == View.VISIBLE) {
                                    text_button_screen_read.setVisibility(View.GONE);
                                }

                                // Trial limit: a non-VIP user whose stored count is above 8 (9 or
                                // more) is sent to the membership screen instead of reading.
                                int wxScreenAddTimesShare = PersistManager.getWXScreenAddTimesShare();
                                if (!AppAcountCache.isVip() &&
                                        wxScreenAddTimesShare > 8) {
                                    Intent intent = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK flag 或者 立即finish才行
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("PARAM_ACTION", 1);
                                    intent.putExtra("PARAM_DIALOG_CONTENT", "试用截屏朗读数已经用完，请开通会员");
                                    SpeechApplication.getInstance().startActivity(intent);
                                    ToastUtil.show("试用截屏朗读数已经用完，请开通会员");
                                } else {
                                    mIsDialogRead = true;
                                    // If a selection frame is already on screen, the shot manager
                                    // is told to capture and the read goes ahead. Otherwise, in
                                    // state 1 the service is asked for a point selection, which
                                    // comes back as AiShotPointEvent. In any other state
                                    // canReadScreen decides whether to stop or wait.
                                    boolean isShowing = WXAiShotWindowManager.getInstance().isShowing();
                                    if (isShowing) {
                                        WXAiShotWindowManager.getInstance().setNeedShotBitmap();
                                        canReadScreen();
                                    } else {
                                        if (mCurrentScreenReadStatus == 1) {
                                            SpeechApplication.getInstance().startService(ScreenShotService.getPointIntent(SpeechApplication.getInstance()));
                                            LogUtils.e(TAG, "ScreenShotService.getPointIntent(001)");
                                        } else {
                                            canReadScreen();
                                        }
                                    }
                                }
                            }
                        });


                        text_button_screen_read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (text_button_dialog_read.getVisibility() == View.VISIBLE) {
                                    text_button_dialog_read.setVisibility(View.GONE);
                                }

                                int wxScreenAddTimesShare = PersistManager.getWXScreenAddTimesShare();
                                if (!AppAcountCache.isVip() &&
                                        wxScreenAddTimesShare > 8) {
                                    Intent intent = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK flag 或者 立即finish才行
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("PARAM_ACTION", 1);
                                    intent.putExtra("PARAM_DIALOG_CONTENT", "试用截屏朗读数已经用完，请开通会员");
                                    SpeechApplication.getInstance().startActivity(intent);

                                    ToastUtil.show("试用截屏朗读数已经用完，请开通会员");
                                } else {
                                    // In full-screen mode canReadScreen sets the region to the
                                    // whole screen below the status bar before asking for the
                                    // shot.
                                    mIsDialogRead = false;
                                    canReadScreen();
                                }


                            }
                        });

                        text_button_copy_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Below LOLLIPOP no capture can have started, so closing only
                                // removes the window.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    dismiss();
                                } else {
                                    // Speech is stopped first, so nothing keeps reading after
                                    // either close path.
                                    if (SpeechManager.getInstance().isSpeeking()) {
                                        SpeechManager.getInstance().stop();
                                    }
                                    // Closing takes two steps. While one mode is active and the
                                    // other button is hidden, it restores both buttons and resets
                                    // to state 1. Only when both buttons are visible does it
                                    // unregister from EventBus, remove the selection frame, stop
                                    // the capture service and dismiss the window.
                                    if (text_button_dialog_read.getVisibility() == View.VISIBLE && text_button_screen_read.getVisibility() == View.VISIBLE) {
                                        if (EventBus.getDefault().isRegistered(WXAiReadFloatWindowManager.this)) {
                                            EventBus.getDefault().unregister(WXAiReadFloatWindowManager.this);
                                        }
                                        if (WXAiShotWindowManager.getInstance().isShowing()) {
                                            WXAiShotWindowManager.getInstance().dismiss();
                                        }
                                        SpeechApplication.getInstance().startService(ScreenShotService.getStopIntent(SpeechApplication.getInstance()));
                                        dismiss();
                                    } else {
                                        text_button_dialog_read.setVisibility(View.VISIBLE);
                                        text_button_screen_read.setVisibility(View.VISIBLE);
                                        showScreenStatus(1);
                                    }
                                }
                            }
                        });
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {

                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        LogUtils.e(TAG, "createdResult(d)");
                    }

                    @Override
                    public void dismiss() {
                        LogUtils.e(TAG, "dismiss(d)");
                    }

                    @Override
                    public void dragEnd(View view) {
                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void hide(View view) {
                        LogUtils.e(TAG, "hide(d)");
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void show(View view) {
                        LogUtils.e(TAG, "onShow(d)");
                    }
                })
                .setShowPattern(ShowPattern.BACKGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(TAG_FLOAT_VIEW + WXAiReadFloatWindowManager.this);

        // Anchored at the bottom-right corner with a y offset of minus 100dp from that anchor.
        builder.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, -CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 100));

        builder.show();
        LogUtils.e(TAG, "setOnPrimaryClipChangedListener() =");
    }

    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + WXAiReadFloatWindowManager.this);
    }

    /**
     * Resetting the state to 1 means the next tryShow starts from the ready state.
     */
    public void dismiss() {
        EasyFloat.dismiss(TAG_FLOAT_VIEW + WXAiReadFloatWindowManager.this);
        mCurrentScreenReadStatus = 1;
        LogUtils.e(TAG, "dismiss() =");
    }


    /**
     * Routes a read click by state. In 128 it stops speech and returns to 1. In 64 it shows a
     * toast, and after 3000 ms falls back to 1 if still in 64, so a result that never arrives
     * cannot leave the window in that state. In 1 and 2 it enters 64 and asks ScreenShotService
     * for a shot, using type 1 for state 1 and type 2 for a selected region.
     */
    private void canReadScreen() {
        LogUtils.e(TAG, "canReadScreen(0)");
        if (mCurrentScreenReadStatus == 128) {
            LogUtils.e(TAG, "canReadScreen(1)");
            SpeechManager.getInstance().stop();
            showScreenStatus(1);
        } else {
            LogUtils.e(TAG, "canReadScreen(2)");
            if (mCurrentScreenReadStatus == 64) {
                ToastUtil.show("智能识别中，请稍后");
                // The Handler binds to the calling thread's looper; canReadScreen is only called
                // from click handlers, which run on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentScreenReadStatus == 64) {
                            showScreenStatus(1);
                        }
                    }
                }, 3000);
            } else {
                if (mCurrentScreenReadStatus == 1) {
                    showScreenStatus(64);
                    if (!mIsDialogRead) {
                        int width = ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                        int height = ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());
                        // The whole-screen region starts below the status bar. For example, with a
                        // screen height of 2340 and a bar of 80, the call gets top 80 and height
                        // 2260.
                        int statusBarHeight2 = ScreenViewUtil.getStatusBarHeight2(SpeechApplication.getInstance());
                        ScreenShotManager.getInstance().setNeedShotBitmap(0, statusBarHeight2, width, height - statusBarHeight2);
                    }
                    SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(), 1));
                } else if (mCurrentScreenReadStatus == 2) {
                    showScreenStatus(64);
                    SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(), 2));
                    LogUtils.e(TAG, "getShotIntent(ok)");
                }
            }
        }
    }

    //截屏区域选定完成，通过Event传递clip
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onAiShotPointEvent(AiShotPointEvent event) {
        LogUtils.e(TAG, "updateLayout()");
        // Points are read as corners, index 0 for top-left and index 2 for bottom-right. With
        // fewer than four points the window and the state stay unchanged.
        if (event != null) {
            Point[] points = event.getPoints();
            Bitmap bitmapScreen = event.getBitmapScreen();
            if (points != null && points.length >= 4) {
                //显示Fram
                Point pointsLefTop = points[0];
                Point pointsRightBottom = points[2];

                LogUtils.e(TAG, "updateLayout()  pointsLefTop.x" + pointsLefTop.x + " pointsLefTop.y=" + pointsLefTop.y + " pointsRightBottom.x=" + pointsRightBottom.x + " pointsRightBottom.y=" + pointsRightBottom.y);
                LogUtils.e(TAG, "updateLayout()  getHeight=" + bitmapScreen.getHeight() + " getWidth=" + bitmapScreen.getWidth());

                // A selection that starts at 0,0 and fits inside the screenshot is treated as a
                // whole-screen read. The frame is then shown at x 0 and y 100dp with zero width
                // and height, instead of covering the screen.
                if (pointsLefTop.x == 0 && pointsLefTop.y == 0 && bitmapScreen.getHeight() >= pointsRightBottom.y
                        && bitmapScreen.getWidth() >= pointsRightBottom.x) {
                    int hBottom = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 100);
                    WXAiShotWindowManager.getInstance().tryShow(pointsLefTop.x, hBottom, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showScreenStatus(1);
                        }
                    });
                } else {
                    int statusBarHeight2 = ScreenViewUtil.getStatusBarHeight2(SpeechApplication.getInstance());
                    int width = ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                    int height = ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());
                    // Otherwise the frame is clamped to at most the screen width and half the
                    // screen height, and its y is moved up by the status bar height. For example,
                    // a selection from (100,300) to (900,1900) on a 1080x2340 screen gives w 800
                    // and h 1170, because 1600 exceeds 2340/2.
                    int tempWidth = pointsRightBottom.x - pointsLefTop.x;
                    int w = tempWidth <= width ? tempWidth : width;
                    int tempHeight = pointsRightBottom.y - pointsLefTop.y;
                    int h = tempHeight <= (height / 2) ? tempHeight : (height / 2);
                    WXAiShotWindowManager.getInstance().tryShow(pointsLefTop.x, pointsLefTop.y - statusBarHeight2, w, h, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showScreenStatus(1);
                        }
                    });
                }

                // Set after the frame is shown, so the next read click takes the state-2 branch in
                // canReadScreen and shoots the selected region.
                showScreenStatus(2);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event != null) {
            // Speech start means reading, and finish, stop and error return to ready. Other event
            // types leave the state as it is.
            if (event.getSpeechEventType() == SpeechEventType.SpeechStart) {
                showScreenStatus(128);
            } else if (event.getSpeechEventType() == SpeechEventType.SpeechFinish) {
                showScreenStatus(1);
            } else if (event.getSpeechEventType() == SpeechEventType.Error || event.getSpeechEventType() == SpeechEventType.SpeechStop) {
                showScreenStatus(1);
            }
        }
    }


    /**
     * Both stay null until the overlay layout is inflated. showScreenStatus checks for null
     * because the instance is registered for events before the window is shown.
     */
    private TextView text_button_screen_read;
    private TextView text_button_dialog_read;

    /**
     * The full-screen button has no label for state 2 and keeps its previous text, but the state
     * is still stored.
     */
    private void showScreenStatus(int status) {
        if (mIsDialogRead) {
            if (text_button_dialog_read != null) {
                if (status == 1) {
                    text_button_dialog_read.setText("框选朗读");
                } else if (status == 2) {
                    text_button_dialog_read.setText("点击朗读");
                } else if (status == 64) {
                    text_button_dialog_read.setText("识别中");
                } else if (status == 128) {
                    text_button_dialog_read.setText("停止朗读");
                }
            }
        } else {
            if (text_button_screen_read != null) {
                if (status == 1) {
                    text_button_screen_read.setText("全屏朗读");
                } else if (status == 64) {
                    text_button_screen_read.setText("识别中");
                } else if (status == 128) {
                    text_button_screen_read.setText("停止朗读");
                }
            }
        }
        // Stored last and in every case, so the state advances even when no label could be
        // changed.
        mCurrentScreenReadStatus = status;
    }

}
