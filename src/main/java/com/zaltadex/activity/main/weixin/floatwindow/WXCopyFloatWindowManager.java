/*
 * Copy-to-read floating button shown while the app is in the background. While it is open, every
 * clipboard change and every tap when nothing is being spoken calls
 * CopyMonitorActivity.startActivityForRead(false) to speak the copied text, and a tap during
 * speech stops it. tryShow registers the manager with EventBus and the clipboard manager, and
 * dismiss undoes both and posts a ClickReadEvent. Speech events keep the button label in step with
 * playback. An optional FloatWindowListener hears show, hide and dismiss.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

import android.content.ClipboardManager;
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
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.event.ClickReadEvent;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXCopyFloatWindowManager implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final String TAG = "WXCopyFloatWindowManager";
    /**
     * Same text as the tag in FloatWindowAppNameManager, but the window tag appends this
     * instance's toString, which includes the class name, so the two windows do not clash.
     */
    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW";

    private static WXCopyFloatWindowManager mInstance;

    public static WXCopyFloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (WXCopyFloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new WXCopyFloatWindowManager();
                }
            }
        }
        return mInstance;
    }

    private TextView click_view_float;
    /**
     * Holds a single listener, and a new set call replaces the old one.
     */
    private FloatWindowListener mFloatWindowListener;

    /** Told when the window shows and when it is hidden or closed. */
    public interface FloatWindowListener {
        void onShow();

        void onHide();
    }

    public void setFloatWindowListener(FloatWindowListener listener) {
        mFloatWindowListener = listener;
    }

    public void tryShow() {
        // Guarded because EventBus throws when an already registered subscriber registers again,
        // and tryShow can run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_wx_copy_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {

                        click_view_float = view.findViewById(R.id.text_button_copy_read);
                        View close_view_float = view.findViewById(R.id.text_button_copy_close);
                        click_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts as a toggle: it stops speech in progress, otherwise it
                                // reads the clipboard as plain text.
                                if (SpeechManager.getInstance().isSpeeking()) {
                                    SpeechManager.getInstance().stop();
                                } else {
                                    CopyMonitorActivity.startActivityForRead(false);
                                }
                            }
                        });

                        close_view_float.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                dismiss();
                                // Returning true consumes the long press, so the click toast does
                                // not also fire on release.
                                return true;
                            }
                        });

                        close_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.show("长按关闭");
                            }
                        });

                    }

                }).registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, String s, View view) {
                        LogUtils.e(TAG, "createdResult(d)");
                    }

                    @Override
                    public void show(View view) {
                        LogUtils.e(TAG, "onShow(d)");
                        if (mFloatWindowListener != null) {
                            mFloatWindowListener.onShow();
                        }
                    }

                    @Override
                    public void hide(View view) {
                        LogUtils.e(TAG, "hide(d)");
                        if (mFloatWindowListener != null) {
                            mFloatWindowListener.onHide();
                        }
                    }

                    @Override
                    public void dismiss() {
                        LogUtils.e(TAG, "dismiss(d)");
                        // A closed window is reported through onHide as well, since the listener
                        // has no separate dismiss method.
                        if (mFloatWindowListener != null) {
                            mFloatWindowListener.onHide();
                        }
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
                }).setShowPattern(ShowPattern.BACKGROUND).setSidePattern(SidePattern.RESULT_HORIZONTAL).setTag(TAG_FLOAT_VIEW + this);
        // Anchored bottom right and raised by 50 dp.
        builder.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, -CMAndroidViewUtil.dip2px((SpeechApplication.getInstance()), 50));

        builder.show();
        // The clipboard listener is attached only after the window is shown, and mIsOpen marks the
        // open session until dismiss.
        DiscoClipboardManager.getInstance().setOnPrimaryClipChangedListener(this);
        mIsOpen = true;
    }

    /**
     * Tracks the tryShow/dismiss session, not visibility; isShowing asks EasyFloat about the
     * actual window.
     */
    private boolean mIsOpen;

    public boolean isOpen() {
        return mIsOpen;
    }


    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        // Unregistering first means no speech event reaches the label of a window that is being
        // removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
        DiscoClipboardManager.getInstance().removeOnPrimaryClipChangedListener(this);
        mIsOpen = false;

        // Posted on every dismiss, even when the window was not open.
        EventBus.getDefault().post(new ClickReadEvent());
    }

    @Override
    public void onPrimaryClipChanged() {
        LogUtils.e(TAG, "onPrimaryClipChanged()");
        // Any clipboard change while open triggers a plain-text read, with the same daily limit as
        // a tap.
        CopyMonitorActivity.startActivityForRead(false);
    }

    /**
     * 语音播放状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event != null) {
            if (event.getSpeechEventType() == SpeechEventType.SpeechStart) {
                // 启动播放
                if (click_view_float != null) {
                    click_view_float.setText("停止朗读");
                }
            } else if (event.getSpeechEventType() == SpeechEventType.SpeechFinish
                    || event.getSpeechEventType() == SpeechEventType.SpeechStop) {
                if (click_view_float != null) {
                    click_view_float.setText("复制朗读");
                }
            } else if (event.getSpeechEventType() == SpeechEventType.Error) {
                if (click_view_float != null) {
                    click_view_float.setText("朗读出错");
                }
            }
        }

    }


}
