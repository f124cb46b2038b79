/*
 * Shows a floating, draggable and resizable frame over other apps so the user can mark a screen
 * region to capture and read aloud. tryShow builds the window through EasyFloat and caches its
 * views in fields of the single shared instance. A tap reports the frame's on-screen rectangle to
 * ScreenShotManager and starts ScreenShotService. mCurrentScreenReadStatus drives the start,
 * loading or stop icon on the button, and it is updated from three places: taps in canReadScreen,
 * ScreenShotManager status callbacks, and speech events received over EventBus. The view fields
 * stay null until tryShow's layout has been inflated, so methods that touch them check for null
 * first.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.AppReadManager;
import com.zaltadex.activity.main.weixin.floatwindow.view.ScaleImage;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ScreenViewUtil;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton holding the frame's views and read status, so all callers share one window and one
 * status.
 */
public class ScreenAiShotWindowManager {
    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW_SHOT";
    private static final String TAG = "ScreenAiShotWindowManager";
    private static ScreenAiShotWindowManager mInstance;
    /**
     * These view fields are assigned when the layout is inflated in tryShow, and a later tryShow
     * replaces them.
     */
    private CheckBox checkBox_fixed;
    private View allContent;
    private View button_ok_loading;
    private ImageView button_ok_image;
    private RelativeLayout allRL,//总布局
            rl_control;//控制布局
    /**
     * Status codes used here are 1, 2, 4, 8, 64 and 128, and showScreenStatus and canReadScreen
     * switch on them; the value starts at 1, which shows the start icon.
     */
    private int mCurrentScreenReadStatus = 1;     //当前正在读屏状态分类

    /**
     * Double-checked locking, so the lock is taken only while the instance is still null.
     */
    public static ScreenAiShotWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (ScreenAiShotWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenAiShotWindowManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reports the content area's absolute rectangle to ScreenShotManager; for example, a view at
     * (100, 300) sized 400x200 gives left 100, top 300, width 400 and height 200.
     */
    public void setNeedShotBitmap() {
        if (allContent != null) {
            int allContent_locationX[] = new int[2];
            // getLocationOnScreen gives coordinates relative to the whole screen, so they match a
            // full-screen capture.
            allContent.getLocationOnScreen(allContent_locationX);

            int left = allContent_locationX[0];
            int top = allContent_locationX[1];
            int width = allContent.getWidth();
            int height = allContent.getHeight();
            // A zero width or height means the view has not been laid out yet; the code then shows
            // a toast and does not set the capture status.
            if(width!=0&&height!=0) {
                ScreenShotManager.getInstance().setNeedShotBitmap(left, top, width, height);
                ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_SHOT_START);
            }else{
                ToastUtil.show("选择识别区域为空，请联系客服");
            }
        } else {
            ToastUtil.show("选择区域为空，请重新打开");
        }
    }

    /**
     * Registers for speech events, then builds the floating window at offset (x, y) from the top.
     * When pointWidth and pointHight are both positive, the frame is sized to fit that area.
     * listenerClose runs after the close button has torn the window down.
     */
    public void tryShow(int x, int y, int pointWidth, int pointHight,View.OnClickListener listenerClose) {
        LogUtils.e(TAG,"tryShow()");
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this instance is already registered.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance());
        builder.setLayout(R.layout.float_window_wx_ai_shot2, new OnInvokeView() {
            @Override
            public void invoke(View view) {
                ScaleImage image = view.findViewById(R.id.scale_image);
                checkBox_fixed = view.findViewById(R.id.checkBox_fixed);
                button_ok_loading = view.findViewById(R.id.button_ok_loading);
                button_ok_image = view.findViewById(R.id.button_ok_image);
                View text_button_copy_close = view.findViewById(R.id.text_button_copy_close);
                allContent = view.findViewById(R.id.rl_content);
                rl_control=view.findViewById(R.id.rl_control);
                // The frame can shrink to no less than 70dp by 51dp; the 2dp margin pads the
                // content, and the screen size caps growth.
                int last_width=CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 70);
                int last_hight=CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 51);
                int margin=CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 2);
                int max_width= ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                int max_hight=ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());

                ScreenShotManager.getInstance().setScreenShotStatusListener(new ScreenShotManager.ScreenShotStatusListener() {
                    @Override
                    public void onScreenShotStatus(int status) {
                        // After a failed upload or recognition (its toast already shown) the box
                        // is ready for the next tap.
                        showScreenStatus(status == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR ? 1 : status);
                    }

                    @Override
                    public void onScreenShotUsedTimeOut() {
                        // A timeout resets the button only while it still shows the loading state
                        // from a tap; a playing (128) or idle state is left alone.
                        if(mCurrentScreenReadStatus==64){
                            showScreenStatus(1);
                        }

                    }
                });


                allRL = view.findViewById(R.id.layout_all);
                ViewGroup.LayoutParams allParams = allRL.getLayoutParams();
                // Width is the point width plus two margins, between the minimum width and the
                // screen width; at 3x density with a 1080px screen, pointWidth 300 gives
                // max(min(306, 1080), 210) = 306. Height adds the control bar and three margins,
                // capped at the screen height.
                if(pointWidth>0&&pointHight>0) {
                    ViewGroup.LayoutParams layout_childParams = rl_control.getLayoutParams();
                    allParams.width = Math.max(Math.min(pointWidth + margin * 2, max_width),last_width);
                    allParams.height = Math.min(pointHight + layout_childParams.height + margin * 3, max_hight);
                    allRL.setLayoutParams(allParams);
                }

                // The loading view, the icon and the content area all lead to canReadScreen, so
                // any of them toggles reading.
                button_ok_loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canReadScreen();
                    }
                });
                button_ok_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canReadScreen();
                    }
                });
                allContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canReadScreen();
                    }
                });
                checkBox_fixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only turning the box on acts here: it starts a read and the monitor
                        // service. Unchecking it does nothing in this listener.
                        if(isChecked){
                            ToastUtil.show("监听位置内容变化，已开启");
                            canReadScreen();
                            SpeechApplication.getInstance().startService(ScreenShotService.getMonitorIntent(SpeechApplication.getInstance()));
                        }
                    }
                });

                image.setOnScaledListener(new ScaleImage.OnScaledListener() {
                    @Override
                    public void onScaled(Float scaledX, Float scaledY, MotionEvent event_1) {
                        // Screen size is read again on each scale event, so the current dimensions
                        // are used.
                        int max_width= ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
                        int max_hight=ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());
                        int last_width_2=Math.max(allParams.width + scaledX.intValue(),last_width);
                        int last_hight_2=Math.max(allParams.height + scaledY.intValue(),last_hight);
                        allParams.width = last_width_2<=max_width? last_width_2:max_width;
                        allParams.height = last_hight_2<=max_hight* 8 / 9? last_hight_2:max_hight* 8 / 9;
                        allRL.setLayoutParams(allParams);
                    }

                    @Override
                    public void onTouchEventDown() {
                        int location[]=new int[2];
                        allRL.getLocationOnScreen(location);
                        // Marks the content area as selected while a resize gesture is in
                        // progress, and onTouchEventUp clears it.
                        allContent.setSelected(true);
                    }

                    @Override
                    public void onTouchEventUp() {
                        allContent.setSelected(false);
                    }
                });

                text_button_copy_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unregisters first, so speech events raised during teardown no longer
                        // reach this instance.
                        if(EventBus.getDefault().isRegistered(ScreenAiShotWindowManager.this)){
                            EventBus.getDefault().unregister(ScreenAiShotWindowManager.this);
                        }
                        ScreenShotManager.getInstance().stopAll();
                        // The service is stopped only when ScreenAiReadFloatWindowManager's window
                        // is not showing, since that window also uses ScreenShotService.
                        if(!ScreenAiReadFloatWindowManager.getInstance().isShowing()){
                            SpeechApplication.getInstance().startService(ScreenShotService.getStopIntent(SpeechApplication.getInstance()));
                        }

                        AppReadManager.getInstance().speakStop();
                        // Resets the status to 1 so a reopened window starts from the start icon.
                        showScreenStatus(1);
                        dismiss();
                        if(listenerClose!=null) {
                            listenerClose.onClick(v);
                        }
                    }
                });
            }
        }).registerCallbacks(new OnFloatCallbacks() {
            @Override
            public void createdResult(boolean b, String msg, View view) {
                LogUtils.e(TAG,"createdResult(d)");
            }

            @Override
            public void show(View view) {
                LogUtils.e(TAG,"onShow(d)");
            }

            @Override
            public void hide(View view) {
                LogUtils.e(TAG,"hide(d)");
            }

            @Override
            public void dismiss() {
                LogUtils.e(TAG,"dismiss(d)");
            }

            @Override
            public void drag(View view, MotionEvent motionEvent) {
                // Highlights the content area while the window is being dragged, and dragEnd
                // clears it.
                allContent.setSelected(true);
            }

            @Override
            public void dragEnd(View view) {
                allContent.setSelected(false);
            }

            @Override
            public void touchEvent(View view, MotionEvent motionEvent) {

            }
        })
                .setShowPattern(ShowPattern.BACKGROUND)
                .setTag(TAG_FLOAT_VIEW + this);
        CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 46);
        CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 100);
        builder.setDragEnable(true);
        builder.setGravity(Gravity.TOP,x,y);
        builder.show();
    }

    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
    }

    /**
     * Sends the frame's current rectangle to ScreenShotManager again and starts the monitor
     * service.
     */
    public void tryLoopMonitorScreen() {
        int allContent_locationX[] = new int[2];
        if (allContent != null) {
            allContent.getLocationOnScreen(allContent_locationX);
        }
        ScreenAiShotWindowManager.getInstance().setNeedShotBitmap();
        SpeechApplication.getInstance().startService(ScreenShotService.getMonitorIntent(SpeechApplication.getInstance()));
    }

    /**
     * Delivered on the main thread, so the button views can be changed here. Speech start shows
     * the stop icon (128); finish, stop or error returns to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent speechResultEvent) {
        // Null events and event types other than these leave the status unchanged.
        if (speechResultEvent != null) {
            if (speechResultEvent.getSpeechEventType() == SpeechEventType.SpeechStart) {
                showScreenStatus(128);
            } else if (speechResultEvent.getSpeechEventType() == SpeechEventType.SpeechFinish) {
                showScreenStatus(1);
            } else if (speechResultEvent.getSpeechEventType() == SpeechEventType.Error || speechResultEvent.getSpeechEventType() == SpeechEventType.SpeechStop) {
                showScreenStatus(1);
            }
        }
    }

    /**
     * Moves the status one step on a tap, and only when the network is available. 128 stops speech
     * and returns to 1; 4 and 64 return to 1 without a service call. 1 goes to loading, sends the
     * region and requests a shot with argument 3. 2 goes to loading and requests a shot with
     * argument 2 without resending the region. Any other status, such as 8, does nothing.
     */
    public void canReadScreen() {
        LogUtils.e(TAG,"canReadScreen(0) mCurrentScreenReadStatus="+mCurrentScreenReadStatus);
        if(!PhoneManager.getInstance().checkNetworkEnable()){
            ToastUtil.show("网络链接失败，请检查网络");
            return;
        }
        if (mCurrentScreenReadStatus == 128) {//点击可以取消
            LogUtils.e(TAG,"canReadScreen(1)");
            AppReadManager.getInstance().speakStop();
            showScreenStatus(1);
        } else if (mCurrentScreenReadStatus == 4) {
            showScreenStatus(1);
        } else if (mCurrentScreenReadStatus == 64) {
            LogUtils.e(TAG,"canReadScreen(3)");
            showScreenStatus(1);
        } else if (mCurrentScreenReadStatus == 1) {
            // The loading state is set before the region is sent, so the icon changes even if
            // setNeedShotBitmap then shows its empty-region toast.
            showScreenStatus(64);
            getInstance().setNeedShotBitmap();
            SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(),3));
        } else if (mCurrentScreenReadStatus == 2) {
            showScreenStatus(64);
            SpeechApplication.getInstance().startService(ScreenShotService.getShotIntent(SpeechApplication.getInstance(),2));
        }
    }


    // 1 shows the start icon, 64/4/8 show the loading view, 128 shows the stop icon
    public void showScreenStatus(int status) {
        // The status is stored before the null check, so it is kept even before the window's views
        // exist.
        mCurrentScreenReadStatus = status;
        // button_ok_loading is assigned in the same inflate step as button_ok_image, so checking
        // one covers both.
        if (button_ok_image != null) {
            if (mCurrentScreenReadStatus == 1) {
                button_ok_image.setVisibility(View.VISIBLE);
                button_ok_loading.setVisibility(View.GONE);
                button_ok_image.setImageResource(R.mipmap.float_window_tool_start_blue);
            } else {
                if (mCurrentScreenReadStatus == 64 ||
                        mCurrentScreenReadStatus == 4 ||
                        mCurrentScreenReadStatus == 8) {
                    button_ok_image.setVisibility(View.GONE);
                    button_ok_loading.setVisibility(View.VISIBLE);
                } else if (mCurrentScreenReadStatus == 128) {
                    button_ok_image.setVisibility(View.VISIBLE);
                    button_ok_loading.setVisibility(View.GONE);
                    button_ok_image.setImageResource(R.mipmap.float_window_tool_stop_blue);
                }
            }
        }
    }
}
