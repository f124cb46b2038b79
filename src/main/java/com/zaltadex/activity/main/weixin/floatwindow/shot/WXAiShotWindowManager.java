/*
 * Manages one draggable floating window, built with EasyFloat, whose content area marks the screen
 * region to capture. tryShow builds and shows the window, sizes it from a target size, and wires
 * up resizing, a checkbox for the persisted fixed-location setting, and a close button.
 * setNeedShotBitmap reads the content area's on-screen bounds and hands them to ScreenShotManager
 * to start a capture. The layout callback fills in allContent, allRL and rl_control, so
 * setNeedShotBitmap must only run after tryShow has inflated the window.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.floatwindow.view.ScaleImage;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ScreenViewUtil;
import com.zaltadex.util.ToastUtil;

public class WXAiShotWindowManager {
    private final static String TAG = "WXAiShotWindowManager";
    /**
     * Lazily created shared instance; getInstance checks it once without the lock and once again
     * inside the lock, so only the first callers pay for synchronization.
     */
    private static WXAiShotWindowManager mInstance = null;
    /**
     * allRL is the outer container whose layout params get resized; rl_control is read only for
     * its height when sizing the window.
     */
    private RelativeLayout allRL, rl_control;

    /**
     * Joined with this instance's toString in tryShow, isShowing and dismiss, so all three refer
     * to the same EasyFloat window.
     */
    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW_SHOT";
    /**
     * Its screen bounds become the capture region; it stays null until tryShow's layout callback
     * runs.
     */
    private View allContent;

    public static WXAiShotWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (WXAiShotWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new WXAiShotWindowManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Sends the region to ScreenShotManager and marks the capture as started; if the content has
     * zero width or height, it shows a toast and returns without touching ScreenShotManager.
     */
    public void setNeedShotBitmap() {
        int[] locationAll = new int[2];
        allContent.getLocationOnScreen(locationAll);
        int width = allContent.getWidth();
        int height = allContent.getHeight();
        if (width == 0 || height == 0) {
            ToastUtil.show("选择识别区域为空，请联系客服");
            return;
        }
        // Arguments are the top-left corner in screen pixels, as filled in by getLocationOnScreen,
        // followed by the width and height in pixels.
        ScreenShotManager.getInstance().setNeedShotBitmap(locationAll[0], locationAll[1], width, height);
        ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_SHOT_START);
        // With the setting off (the default), the window closes after a single capture request;
        // with it on, the window stays so later captures reuse the same region.
        if (!isFixedLocation()) {
            dismiss();
        }
    }

    /**
     * 是否是固定位置，（默认不固定，只截一次）
     */
    public boolean isFixedLocation() {
        // Same preference key that the checkbox listener writes, so the checkbox and this method
        // always agree.
        return PersistTool.getBoolean("isFixedLocation", false);
    }

    /**
     * 尝试显示
     */
    public void tryShow(int x, int y, int itemTargetWidth, int itemTargetHight, View.OnClickListener listenerClose) {
        LogUtils.e(TAG, "tryShow()");
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_wx_ai_shot2, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        ScaleImage scale_image = view.findViewById(R.id.scale_image);
                        CheckBox checkBox_fixed = view.findViewById(R.id.checkBox_fixed);
                        // Initialized from the stored value each time the layout is inflated.
                        checkBox_fixed.setChecked(isFixedLocation());
                        View text_button_copy_close = view.findViewById(R.id.text_button_copy_close);
                        allContent = view.findViewById(R.id.rl_content);
                        rl_control = view.findViewById(R.id.rl_control);
                        int minWidth = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 70);
                        int minHeight = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 51);
                        int dip_2 = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 2);
                        int screenWidth = ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                        int screenHeight = ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());
                        allRL = view.findViewById(R.id.layout_all);
                        final ViewGroup.LayoutParams params = allRL.getLayoutParams();
                        // Example with a 300x200 px target, dip_2 = 4, a control height of 80 and
                        // a 1080x2000 screen: width = max(min(308, 1080), 140) = 308 and height =
                        // min(200 + 80 + 12, 2000) = 292. Height gets no minimum here, only the
                        // screen cap; if either target is not positive, the layout's own size is
                        // kept.
                        if (itemTargetWidth > 0 && itemTargetHight > 0) {
                            final ViewGroup.LayoutParams control_params = rl_control.getLayoutParams();
                            params.width = Math.max(Math.min(itemTargetWidth + 2 * dip_2, screenWidth), minWidth);
                            params.height = Math.min(itemTargetHight + control_params.height + 3 * dip_2, screenHeight);
                            allRL.setLayoutParams(params);
                        }

                        allContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int[] location = new int[2];
                                allContent.getLocationOnScreen(location);
                            }
                        });
                        checkBox_fixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The toast reports which mode is now active.
                                PersistTool.saveBoolean("isFixedLocation", isChecked);
                                if (isChecked) {
                                    ToastUtil.show("固定位置，已开启");
                                } else {
                                    ToastUtil.show("智能选位，已开启");
                                }
                            }
                        });
                        scale_image.setOnScaledListener(new ScaleImage.OnScaledListener() {
                            @Override
                            public void onScaled(Float x, Float y, MotionEvent event) {
                                // Screen size is read again on every scale event instead of
                                // reusing the values captured when the layout was inflated.
                                int screenWidth2 = ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                                int screenHeight2 = ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());
                                // The deltas are added to the shared params object, so successive
                                // events build on each other. Example: width 308 with x = -200
                                // gives max(108, 140) = 140, so the minimum holds, and the result
                                // is then capped at the screen size.
                                int curWidth = Math.max(params.width + x.intValue(), minWidth);
                                int curHeight = Math.max(params.height + y.intValue(), minHeight);
                                params.width = curWidth <= screenWidth2 ? curWidth : screenWidth2;
                                params.height = curHeight <= screenHeight2 ? curHeight : screenHeight2;
                                allRL.setLayoutParams(params);
                            }

                            @Override
                            public void onTouchEventDown() {
                                int[] location = new int[2];
                                allRL.getLocationOnScreen(location);
                            }

                            @Override
                            public void onTouchEventUp() {
                            }
                        });
                        text_button_copy_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Capture work is stopped before the window goes away; the
                                // caller's listener is optional and is run last.
                                ScreenShotManager.getInstance().stopAll();
                                WXAiShotWindowManager.this.dismiss();
                                if (listenerClose != null) {
                                    listenerClose.onClick(v);
                                }
                            }
                        });
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
                    // Lifecycle callbacks only log; the window's behaviour does not depend on
                    // them.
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
                })
                .setShowPattern(ShowPattern.BACKGROUND)
                .setTag(TAG_FLOAT_VIEW + this);
        CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 46);
        CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 100);
        // The tag lets isShowing and dismiss find this window later; x and y are offsets relative
        // to top gravity.
        builder.setDragEnable(true);
        builder.setGravity(Gravity.TOP, x, y);
        // Showing the window inflates the layout and runs the invoke callback, which fills in the
        // view fields.
        builder.show();
    }

    /**
     * Looks up the window by the same per-instance tag used in tryShow.
     */
    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    /**
     * Removes the window by tag; setNeedShotBitmap and the close button both call it.
     */
    public void dismiss() {
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
    }
}
