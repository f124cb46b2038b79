/*
 * Shows and drives a floating panel for reading web pages aloud, built with EasyFloat on the
 * application context. tryShow inflates the layout, stores its views in public fields, wires the
 * paste, play/pause and close buttons, shows the panel, posts a MainActivityEvent and only then
 * registers this object as WebReadFloatManager's listener. WebReadFloatManager then calls the
 * listener methods, which update the button animation, the play state, the title label and the
 * circular progress. The selected state of mTextViewStart is the shared flag that the play/pause
 * button reads to choose between pausing and resuming.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.tiktok.view.MarqueeTextView;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.web.WebReadFloatManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.event.MainActivityEvent;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.CircularProgressView;
import com.zaltadex.view.MusicButton;

import org.greenrobot.eventbus.EventBus;

public class WXWebFloatWindowManager implements WebReadFloatManager.WebReadFloatListener {
    private static final String TAG = "WXWebFloatWindowManager";
    private static final String TAG_FLOAT_VIEW = "WXWebFloatWindowManager";
    private static WXWebFloatWindowManager mInstance;

    /**
     * Lazily created singleton; keeping a single instance means the tag built from TAG_FLOAT_VIEW
     * plus this stays the same string across tryShow, isShowing and dismiss.
     */
    public static WXWebFloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (WXWebFloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new WXWebFloatWindowManager();

                }
            }
        }
        return mInstance;
    }

    /**
     * isAuto only decides the actionType of the posted MainActivityEvent: true gives 1, false
     * gives 2.
     */
    public void tryShow(Activity activity, boolean isAuto) {
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_wx_web_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        // These fields stay null until EasyFloat inflates the layout and calls
                        // invoke, which is why every listener callback below checks them for null
                        // before use.
                        mMusicButton = view.findViewById(R.id.music_logo);
                        mTextViewStart = view.findViewById(R.id.tv_start);
                        mCircularProgressView = view.findViewById(R.id.progress_circular_web);
                        text_button_praise_url = view.findViewById(R.id.text_button_praise_url);
                        View close_view_float = view.findViewById(R.id.text_button_copy_close);
                        text_button_praise_url.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Trial gate: a non-VIP user is sent to the VIP screen once the
                                // stored count for this tag is above 10, so a count of 10 still
                                // proceeds and 11 is blocked; for a VIP user the condition is
                                // false and the click always proceeds.
                                int normalAdd1Times = PersistManager.getNormalAdd1Times(TAG_FLOAT_VIEW);
                                if (!AppAcountCache.isVip() && normalAdd1Times > 10) {
                                    OpenVipActivity.startActivity();
                                    ToastUtil.show("网页朗读试用次数已经用完，请开通会员");
                                    return;
                                }
                                //跳转到剪贴板监测界面
                                CopyMonitorActivity.startActivityForRead(true);
                            }
                        });
                        view.findViewById(R.id.layout_read).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mTextViewStart != null) {
                                    // Selected means reading is in progress: onWebReadStart sets
                                    // it while onWebReadPause and onWebReadCompleted clear it, so
                                    // this one button toggles between pause and resume.
                                    if (mTextViewStart.isSelected()) {
                                        WebReadFloatManager.getInstance().pauseReading();
                                    } else {
                                        WebReadFloatManager.getInstance().resumeReading();
                                    }
                                }
                            }
                        });
                        close_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reading is paused before the panel is removed so that closing
                                // the panel also stops playback.
                                WebReadFloatManager.getInstance().pauseReading();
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
        // Anchors the panel to the bottom-right corner with a vertical offset of -70 dp, converted
        // to pixels for the current screen density.
        builder.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, -CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 70));
        builder.show();

        // Posted after show, so subscribers are told once the panel has been requested, with
        // actionType 1 when isAuto is true and 2 otherwise.
        MainActivityEvent mainActivityEvent = new MainActivityEvent();
        mainActivityEvent.actionType = isAuto ? 1 : 2;
        EventBus.getDefault().post(mainActivityEvent);

        // Registered last; read callbacks that arrive before the layout is inflated find null view
        // fields and change nothing.
        WebReadFloatManager.getInstance().setWebReadFloatListener(this);
    }

    public boolean isShowing() {
        // Combines TAG_FLOAT_VIEW with this object's string form, the same tag given in tryShow,
        // so the query and dismiss target that same window.
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
    }

    /**
     * View references assigned in tryShow's invoke callback; nothing in this class resets them.
     */
    public MusicButton mMusicButton;
    public TextView mTextViewStart;
    public MarqueeTextView text_button_praise_url;
    public CircularProgressView mCircularProgressView;

    @Override
    public void onWebLoadStart() {
        // Replaces the title with a loading label while the page loads.
        if (text_button_praise_url != null)
            text_button_praise_url.setText("加载中…");
    }

    @Override
    public void onWebLoadProgress(int progress) {

    }

    @Override
    public void onWebReadStart(String title) {

        if (mMusicButton != null) {
            mMusicButton.playMusic();
        }
        if (mTextViewStart != null) {
            mTextViewStart.setSelected(true);
        }
        if (text_button_praise_url != null)
            text_button_praise_url.setText(title);
    }

    @Override
    public void onWebReadPause() {
        if (mMusicButton != null) {
            mMusicButton.stopMusic();
        }
        if (mTextViewStart != null) {
            mTextViewStart.setSelected(false);
        }
        // Puts back the paste-link prompt in place of the page title.
        if (text_button_praise_url != null)
            text_button_praise_url.setText("粘贴链接");
    }

    @Override
    public void onWebReadCompleted() {
        if (mMusicButton != null) {
            mMusicButton.stopMusic();
        }
        if (mTextViewStart != null) {
            mTextViewStart.setSelected(false);
        }
        if (mCircularProgressView != null) {
            // Completion fills the ring to 100 whatever the last reported progress was; pausing
            // leaves the ring where it stood.
            mCircularProgressView.setProgress(100);
        }
        if (text_button_praise_url != null)
            text_button_praise_url.setText("粘贴链接");
    }

    @Override
    public void onWebReadProgress(int progress) {

        if (mCircularProgressView != null) {
            mCircularProgressView.setProgress(progress);
        }
    }


}
