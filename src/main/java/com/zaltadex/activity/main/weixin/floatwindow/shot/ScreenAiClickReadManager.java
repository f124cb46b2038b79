/*
 * Manages a floating tap-to-read panel built with EasyFloat. tryShow subscribes this singleton to
 * EventBus, inflates the panel with three controls: a switch that turns accessibility click
 * listening on, a button that stops speech or prompts the user to tap text, and a close button. It
 * then shows the panel and marks it open. While subscribed, speech start, finish, stop and error
 * events relabel the button. dismiss undoes tryShow: it unsubscribes, removes the panel, turns
 * click listening off, clears the open flag and posts a ClickReadEvent.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.AppReadManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.event.ClickReadEvent;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.service.AccessibilityUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点击朗读悬浮窗
 */
public class ScreenAiClickReadManager {
    private static final String TAG = "ScreenAiClickReadManager";
    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW";
    private static ScreenAiClickReadManager mInstance;
    /**
     * Set true after show in tryShow and false in dismiss; unlike isShowing, it does not ask
     * EasyFloat whether the window exists.
     */
    private boolean mIsOpen;

    /**
     * Lazily created singleton, which keeps the tag TAG_FLOAT_VIEW plus this the same string for
     * tryShow, isShowing and dismiss.
     */
    public static ScreenAiClickReadManager getInstance() {
        if (mInstance == null) {
            synchronized (ScreenAiClickReadManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenAiClickReadManager();
                }
            }
        }
        return mInstance;
    }

    public void tryShow() {
        // EventBus throws when the same subscriber is registered twice, so repeated tryShow calls
        // check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_click_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        checkBox_fixed = view.findViewById(R.id.checkBox_fixed);
                        click_view_float = view.findViewById(R.id.text_button_click_read);
                        View close_view_float = view.findViewById(R.id.text_button_copy_close);
                        // The switch is given the current click-listening flag before its listener
                        // is attached, so this initial state is not passed to the listener.
                        final boolean accessibilityOnOfClick = AccessibilityUtil.isAccessibilityOnOfClick();
                        checkBox_fixed.setCheckedNoOn(accessibilityOnOfClick);
                        checkBox_fixed.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                                // Turning on enables click listening; turning off shows a notice
                                // and stops any speech in progress through AppReadManager.
                                if (isChecked) {
                                    AccessibilityUtil.setAccessibilityOnOfClick(true);
                                } else {
                                    ToastUtil.show("监听，已关闭");
                                    AppReadManager.getInstance().speakStop();
                                }
                            }
                        });
                        click_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The label is kept in step by onSpeechResultEvent, so while
                                // speech runs the button acts as stop; otherwise it tells the user
                                // to tap the text to read.
                                if (SpeechManager.getInstance().isSpeeking()) {
                                    AppReadManager.getInstance().speakStop();
                                } else {
                                    ToastUtil.showLongTime("请点击屏幕上要朗读的文字");
                                }
                            }
                        });
                        close_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                            }
                        });
                    }
                }).registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, String msg, View view) {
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
                    public void touchEvent(View view, MotionEvent event) {
                    }

                    @Override
                    public void drag(View view, MotionEvent event) {
                    }

                    @Override
                    public void dragEnd(View view) {
                    }
                }).setShowPattern(ShowPattern.BACKGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(TAG_FLOAT_VIEW + this);
        // Anchored bottom-right with a vertical offset of -160 dp converted to pixels, larger in
        // size than the 70 dp used by WXWebFloatWindowManager.
        builder.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, -CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 160));
        builder.show();
        LogUtils.e(TAG, "setOnPrimaryClipChangedListener() =");
        mIsOpen = true;


    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Assigned in invoke when the layout is inflated and null before that, which is why
     * onSpeechResultEvent checks click_view_float.
     */
    private SwitchButton checkBox_fixed;
    private TextView click_view_float;

    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        // Unsubscribing first stops later speech events from relabelling a panel that is being
        // removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
        // Click listening is switched off on every dismiss, whatever state the switch showed.
        AccessibilityUtil.setAccessibilityOnOfClick(false);
        mIsOpen = false;

        // Posted last, after every flag is reset, so a subscriber that calls isOpen gets false.
        EventBus.getDefault().post(new ClickReadEvent());
    }


    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so the poster is never blocked and
     * the TextView is changed only on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event == null) {
            return;
        }
        // Start shows the stop label, finish or stop restores the tap-to-read label, error shows
        // an error label; any other event type leaves the text as it is.
        if (event.getSpeechEventType() == SpeechEventType.SpeechStart) {
            if (click_view_float != null) {
                click_view_float.setText("停止朗读");
            }

        } else if (event.getSpeechEventType() == SpeechEventType.SpeechFinish || event.getSpeechEventType() == SpeechEventType.SpeechStop) {
            if (click_view_float != null) {
                click_view_float.setText("点击朗读");
            }

        } else if (event.getSpeechEventType() == SpeechEventType.Error) {
            if (click_view_float != null) {
                click_view_float.setText("朗读出错");
            }
        }
    }


}
