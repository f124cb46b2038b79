/*
 * Floating control for accessibility-based text reading that stays on screen at all times in the
 * lower right corner. Tapping the read area stops or resumes reading, depending on whether the
 * hidden start view is selected. A long press on close stops reading, turns off accessibility
 * reading everywhere and removes the window. When the layout is built, the manager registers
 * itself with AccessibilityTextReadManager. Its callbacks then drive the UI: a start animates the
 * music button and shows the text, while stop, finish and error all restore the idle label.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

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
import com.zaltadex.activity.main.accessibility.AccessibilityTextReadManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.service.AccessibilityUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.CircularProgressView;
import com.zaltadex.view.MusicButton;

public class WXAccessibilityFloatWindowManager implements AccessibilityTextReadManager.AccessibilityTextReadListener {
    private static final String TAG = "WXAccessibilityFloatWindowManager";
    /**
     * Combined with this instance's toString to form the EasyFloat tag, so the value only needs to
     * be stable, not unique by itself.
     */
    private static final String TAG_FLOAT_VIEW = "ReadMasterAccessibilityService";

    private static WXAccessibilityFloatWindowManager mInstance;

    public static WXAccessibilityFloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (WXAccessibilityFloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new WXAccessibilityFloatWindowManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Filled in only when EasyFloat builds the layout, so they stay null until then, which is why
     * every callback checks for null.
     */
    public MusicButton mMusicButton;
    public TextView mTextViewStart;
    public TextView mTextViewName;
    public CircularProgressView mCircularProgressView;

    public void tryShow() {
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_wx_accessibility_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        mMusicButton = view.findViewById(R.id.music_logo);
                        mTextViewStart = view.findViewById(R.id.tv_start);
                        // The view is hidden, but its selected state is used as the "reading now"
                        // flag by the tap handler and the callbacks.
                        mTextViewStart.setVisibility(View.GONE);
                        mTextViewName = view.findViewById(R.id.text_button_name);
                        mCircularProgressView = view.findViewById(R.id.progress_circular_web);

                        View close_view_float = view.findViewById(R.id.text_button_copy_close);

                        view.findViewById(R.id.layout_read).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTextViewStart != null) {
                                    // Selected means a read is in progress, set in
                                    // onAccessibilityTextReadStart and cleared in showStopView. So
                                    // the tap stops a running read and otherwise resumes one.
                                    boolean selected = mTextViewStart.isSelected();
                                    if (selected) {
                                        // 停止朗读
                                        AccessibilityTextReadManager.getInstance().stopRead();

                                    } else {
                                        // 启动朗读
                                        AccessibilityTextReadManager.getInstance().resumeRead();
                                    }
                                }
                            }
                        });

                        // Returning true consumes the long press, so the click listener's
                        // toast does not fire on release after the window is gone.
                        close_view_float.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                AccessibilityTextReadManager.getInstance().stopRead();
                                // Turns accessibility reading off before removing the window, so
                                // reading does not restart after the control is gone.
                                AccessibilityUtil.setAccessibilityOnOfAll(false);
                                dismiss();
                                return true;
                            }
                        });

                        close_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.show("长按关闭");
                            }
                        });

                        // The listener is attached only once the views exist, so callbacks never
                        // arrive before the fields are set. showStopView then puts the control in
                        // its idle state.
                        AccessibilityTextReadManager.getInstance().setAccessibilityTextReadListener(WXAccessibilityFloatWindowManager.this);
                        showStopView();

                    }

                }).registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, String s, View view) {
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
                }).setShowPattern(ShowPattern.ALL_TIME).setSidePattern(SidePattern.RESULT_HORIZONTAL).setTag(TAG_FLOAT_VIEW + this);
        // Anchored bottom right and raised by 70 dp through the negative y offset.
        builder.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, -CMAndroidViewUtil.dip2px((SpeechApplication.getInstance()), 70));
        builder.show();
    }


    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        // Only removes the window: the reading listener stays registered and the view fields keep
        // their last views.
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
    }


    @Override
    public void onAccessibilityTextReadStart(String textContent) {
        if (mMusicButton != null) {
            mMusicButton.playMusic();
        }
        if (mTextViewStart != null) {
            mTextViewStart.setSelected(true);
        }
        if (mTextViewName != null) {
            mTextViewName.setText(textContent);
        }

    }

    @Override
    public void onAccessibilityTextReadStop() {
        showStopView();
    }

    @Override
    public void onAccessibilityTextReadFinish() {
        showStopView();
    }

    @Override
    public void onAccessibilityTextReadError(String source) {
        showStopView();
    }

    /**
     * Shared idle state for stop, finish and error, and also the initial state. The label reads
     * "live reading" when live accessibility reading is on, and "tap to read" otherwise.
     */
    private void showStopView() {
        if (mMusicButton != null) {
            mMusicButton.stopMusic();
        }
        if (mTextViewStart != null) {
            mTextViewStart.setSelected(false);
        }
        if (mTextViewName != null) {
            boolean accessibilityOnOfLive = AccessibilityUtil.isAccessibilityOnOfLive();
            String readText = "点击朗读";
            if (accessibilityOnOfLive) {
                readText = "直播朗读";
            }
            mTextViewName.setText(readText);
        }


    }


}
