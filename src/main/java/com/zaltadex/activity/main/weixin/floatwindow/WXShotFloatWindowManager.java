/*
 * Shows a draggable, resizable selection box as a floating panel while the app is in the
 * background. Its read button captures the box's on-screen area through ScreenShotManager and
 * ScreenShotService. The shared ScreenShotManager holds the capture status. A new capture starts
 * only when that status allows it, and the status is set to shot-start first. A status listener
 * registered here relabels the button as ScreenShotManager reports changes. The ScaleImage handle
 * resizes the box's layout params down to a fixed minimum, and closing the panel reopens the
 * full-screen panel from WXScreenFloatWindowManager.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.shot.ScreenShotManager;
import com.zaltadex.activity.main.weixin.floatwindow.shot.ScreenShotService;
import com.zaltadex.activity.main.weixin.floatwindow.view.ScaleImage;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated
public class WXShotFloatWindowManager {
    private static final String TAG = "WXShotFloatWindowManager";
    /**
     * The fixed prefix plus the instance's string form makes the EasyFloat tag. tryShow, isShowing
     * and dismiss must build it identically so they reach the same window.
     */
    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW_SHOT";
    private static WXShotFloatWindowManager mInstance;

    /**
     * Creates the shared instance once, with the class lock around the second null check. Every
     * later call returns that same object, which keeps the tag stable.
     */
    public static WXShotFloatWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (WXShotFloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new WXShotFloatWindowManager();
                }
            }
        }
        return mInstance;
    }

    public void tryShow() {
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_wx_shot_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        ScaleImage scaleImage = view.findViewById(R.id.scale_image);
                        View text_button_copy_close = view.findViewById(R.id.text_button_copy_close);
                        View allContent = view.findViewById(R.id.rl_content);
                        // The minimum box size is 120 x 51 dp, converted to pixels. The resize
                        // listener clamps to these values, so the box can never shrink below them.
                        int minWidth = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 120);
                        int minHeight = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 51);
                        final RelativeLayout allLayout = view.findViewById(R.id.layout_all);
                        // These params are fetched once and changed in place by the resize
                        // listener. Each drag step therefore adds to the latest size, not the
                        // original one.
                        final ViewGroup.LayoutParams allParams = allLayout.getLayoutParams();
                        TextView clickViewFloat = view.findViewById(R.id.text_button_copy_read);
                        // Registered on the shared ScreenShotManager each time tryShow runs,
                        // pointing at the views of this inflated panel.
                        ScreenShotManager.getInstance().setScreenShotStatusListener(new ScreenShotManager.ScreenShotStatusListener() {
                            @Override
                            public void onScreenShotStatus(int status) {
                                // Status 1, or an error (its toast already shown), restores the ready
                                // label. Any other value hides the resize handle and marks the box
                                // selected while recognition runs.
                                if (status == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_FREE
                                        || status == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR) {
                                    clickViewFloat.setText("选框\n朗读");
                                } else {
                                    allContent.setSelected(true);
                                    scaleImage.setVisibility(View.INVISIBLE);
                                    clickViewFloat.setText("识别\n中");
                                }
                            }

                            @Override
                            public void onScreenShotUsedTimeOut() {
                            }
                        });
                        // A tap toggles between editing mode, with the handle visible and the box
                        // unselected, and selected mode, with the handle hidden and the box marked
                        // selected.
                        allContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (scaleImage.getVisibility() == View.VISIBLE) {
                                    allContent.setSelected(true);
                                    scaleImage.setVisibility(View.INVISIBLE);
                                } else {
                                    allContent.setSelected(false);
                                    scaleImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        clickViewFloat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same quota rule as the full-screen panel, but it uses the
                                // select-box counter. Non-VIP users with a count above 8, such as
                                // 9, are sent to OpenVipActivity.
                                int readTextTimesShared = PersistManager.getWXShotAddTimesShare();
                                LogUtils.e(TAG, "getCopyTextRead()  readTextTimesShared=" + readTextTimesShared);
                                if (!AppAcountCache.isVip() && readTextTimesShared > 8) {
                                    Intent fastLink = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
                                    fastLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    fastLink.putExtra("PARAM_ACTION", 1);
                                    fastLink.putExtra("PARAM_DIALOG_CONTENT", "今日免费框选朗读数已经用完，请开通会员无限次使用");
                                    SpeechApplication.getInstance().startActivity(fastLink);
                                    ToastUtil.show("今日免费框选朗读数已经用完，请开通会员无限次使用");
                                } else {
                                    // A new shot starts only when the status is 1, or after an
                                    // error. Otherwise the user gets the wait toast.
                                    if (ScreenShotManager.getInstance().getCurrentScreenShotStatus() == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_FREE
                                            || ScreenShotManager.getInstance().getCurrentScreenShotStatus() == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR) {
                                        //朗读
                                        int position[] = new int[2];
                                        // getLocationOnScreen fills the array with the box's
                                        // top-left corner in screen pixels. Together with the
                                        // box's width and height, this gives the crop passed to
                                        // ScreenShotManager.
                                        allContent.getLocationOnScreen(position);
                                        int startX = position[0];
                                        int startY = position[1];
                                        int width = allContent.getWidth();
                                        int height = allContent.getHeight();
                                        // A zero width or height, for example before the box has
                                        // been laid out, ends the tap with a toast instead of
                                        // requesting an empty capture.
                                        if (width == 0 || height == 0) {
                                            ToastUtil.show("选择识别区域为空，请联系客服");
                                        } else {
                                            ScreenShotManager.getInstance().setNeedShotBitmap(startX, startY, width, height);
                                            // The status is set before the service starts, so a
                                            // second tap during the capture falls into the
                                            // wait-toast branch.
                                            ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_SHOT_START);
                                            SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(), 3));

                                        }
                                    } else {
                                        ToastUtil.show("选框识别中，请稍后");
                                    }
                                }
                            }
                        });
                        scaleImage.setOnScaledListener(new ScaleImage.OnScaledListener() {
                            @Override
                            public void onScaled(Float addX, Float addY, MotionEvent event) {
                                // Each scale step adds the drag deltas, truncated toward zero, and
                                // then clamps to the minimum. For example, width 400 with addX of
                                // -350.7 gives 50, which is raised to minWidth.
                                allParams.width = Math.max(allParams.width + addX.intValue(), minWidth);
                                allParams.height = Math.max(allParams.height + addY.intValue(), minHeight);
                                // Passing the changed params back through setLayoutParams makes
                                // the layout measure and draw the box at its new size.
                                allLayout.setLayoutParams(allParams);
                            }


                            @Override
                            public void onTouchEventUp() {
                            }

                            @Override
                            public void onTouchEventDown() {
                                int position[] = new int[2];
                                allLayout.getLocationOnScreen(position);
                            }
                        });
                        text_button_copy_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing reopens the full-screen panel, stops ScreenShotManager
                                // work, then dismisses this one. It mirrors the full-screen
                                // panel's dialog-read button, which does the reverse swap.
                                WXScreenFloatWindowManager.getInstance().tryShow();
                                ScreenShotManager.getInstance().stopAll();
                                dismiss();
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
                //悬浮的基础配置

                .setShowPattern(ShowPattern.BACKGROUND)//仅在应用处于后台时显示
                .setTag(TAG_FLOAT_VIEW + this)
        ;


        // 60 dp and 46 dp are converted to pixels. They become the y offset, applied negatively,
        // and the x offset from the bottom anchor. Dragging is enabled so the user can move the
        // box over the content to capture.
        int y = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 60);
        int x = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 46);

        builder.setDragEnable(true);
        builder.setGravity(Gravity.BOTTOM, x, -y);

        builder.show();

    }

    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        // Only removes the float window. Stopping ScreenShotManager work is left to the close
        // button, which calls stopAll before this.
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
    }

}
