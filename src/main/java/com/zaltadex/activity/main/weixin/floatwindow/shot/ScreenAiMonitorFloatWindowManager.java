/*
 * Shows a floating window that lists pieces of on-screen text, each as a ScreenAiMonitorInfo, and
 * speaks a piece again when its text changes and the user has switched that item on. tryShow
 * registers this object with EventBus, builds the EasyFloat window and, when the layout is
 * inflated, stores the switch, list and adapter in fields. setCheckBoxMonitorOn,
 * isCheckBoxMonitorOn and addChangeSpeakInfo all work on those stored views, so addChangeSpeakInfo
 * needs tryShow to have inflated the window first. The close button undoes the setup in order: it
 * unregisters from EventBus, turns the switch off, clears the accessibility monitor flag, stops
 * speech and removes the window.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.tiktok.view.MarqueeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.AppReadManager;
import com.zaltadex.activity.main.weixin.floatwindow.shot.monitor.ScreenAiMonitorAdapter;
import com.zaltadex.activity.main.weixin.floatwindow.shot.monitor.ScreenAiMonitorInfo;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.service.AccessibilityUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 屏幕文字变化监听，用悬浮窗形式
 *
 */
public class ScreenAiMonitorFloatWindowManager {
    /**
     * Prefix of the window tag; tryShow, isShowing and dismiss each append this instance to it, so
     * all three must build the same string.
     */
    private static final String TAG_FLOAT_VIEW = "ScreenAiMonitorFloatWindowManager";
    private static final String TAG = "ScreenAiMonitorFloatWindowManager";
    /**
     * Created on the first getInstance call and then kept, so the views captured in the fields
     * below outlive a single window.
     */
    private static ScreenAiMonitorFloatWindowManager mInstance;

    //朗读
    private RecyclerView mRecyclerView;
    /**
     * Its checked state is the monitor on/off flag that isCheckBoxMonitorOn reports; it stays null
     * until the window layout has been inflated.
     */
    private SwitchButton checkBox_fixed;
    public MarqueeTextView text_button_praise_url;

    /**
     * Replaced each time the window layout is inflated; null before the first tryShow.
     */
    public ScreenAiMonitorAdapter mQuickAdapter;

    /**
     * 实例
     */
    public static ScreenAiMonitorFloatWindowManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ScreenAiMonitorFloatWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenAiMonitorFloatWindowManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 尝试去显示悬浮窗
     */
    public void tryShow() {
        LogUtils.e(TAG, "tryShow(3)");
        // Registering an object that is already registered makes EventBus throw, and tryShow can
        // be called again after the window was closed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This callback runs when EasyFloat inflates the layout and rebinds every view field, so
        // each new window replaces the adapter and views of any earlier one.
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance()).setLayout(R.layout.float_window_screen_monitor_read,
                new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        //悬停
                        checkBox_fixed = view.findViewById(R.id.checkBox_fixed);
                        mRecyclerView = view.findViewById(R.id.recycler_view);
                        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, SpeechApplication.getInstance());
                        //设置数据
                        mQuickAdapter = new ScreenAiMonitorAdapter();
                        mRecyclerView.setAdapter(mQuickAdapter);
                        mQuickAdapter.onAttachedToRecyclerView(mRecyclerView);
                        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                switch (view.getId()){
                                    case R.id.button_ok_image:{
                                        // Flips the item's viewOn flag, which addChangeSpeakInfo
                                        // checks before speaking that item's new text.
                                        ScreenAiMonitorInfo screenChangeInfo = mQuickAdapter.getItem(position);
                                        screenChangeInfo.setViewOn(!screenChangeInfo.isViewOn());
                                        mQuickAdapter.notifyItemChanged(position);
                                        break;
                                    }
                                }
                            }
                        });
                        //推荐按钮
                        text_button_praise_url = view.findViewById(R.id.text_button_praise_url);
                        //关闭
                        View text_button_monitor_close = view.findViewById(R.id.text_button_monitor_close);

                        text_button_praise_url.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //处理付款的问题
                                String TAG_ADD_1_TIMES = TAG_FLOAT_VIEW;
                                // A non-VIP user whose stored count for this tag is above 10 is
                                // sent to the membership screen with a toast; for example, a count
                                // of 11 opens it, while a count of 10 makes the click do nothing.
                                int times = PersistManager.getNormalAdd1Times(TAG_ADD_1_TIMES);
                                //APP用户非会员用
                                if (!AppAcountCache.isVip() && times > 10) {
                                    OpenVipActivity.startActivity();
                                    ToastUtil.show("网页朗读试用次数已经用完，请开通会员");
                                }
                            }
                        });
                        //悬停
                        checkBox_fixed.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                                // Turning the switch on only shows a toast; turning it off also
                                // empties the list and stops any speech in progress.
                                if(isChecked){
                                    ToastUtil.show("本页面文字区域变化监听，已开启");
                                }else {
                                    ToastUtil.show("监听，已关闭");
                                    if(null != mQuickAdapter){
                                        mQuickAdapter.setNewData(null);
                                    }
                                    AppReadManager.getInstance().speakStop();
                                }

                            }
                        });
                        // The empty listener makes this area clickable, so taps on it are taken by
                        // this view and do nothing.
                        view.findViewById(R.id.layout_read).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        // Unregistering first means no further events reach this object while the
                        // window is being torn down.
                        text_button_monitor_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (EventBus.getDefault().isRegistered(ScreenAiMonitorFloatWindowManager.this)) {
                                    EventBus.getDefault().unregister(ScreenAiMonitorFloatWindowManager.this);
                                }


                                if (checkBox_fixed != null) {
                                    checkBox_fixed.setCheckedNoOn(false);
                                }
                                //悬停
                                AccessibilityUtil.setAccessibilityOnOfMonitor(false);
                                AppReadManager.getInstance().speakStop();

                                dismiss();
                            }
                        });
                    }
                });
        // The callbacks only log; the window is set to stay visible while the app is in the
        // background, to snap to a horizontal edge after dragging, and to use a tag that is unique
        // to this instance.
        builder.registerCallbacks(new OnFloatCallbacks() {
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
        }).setShowPattern(ShowPattern.BACKGROUND).setSidePattern(SidePattern.RESULT_HORIZONTAL).setTag(TAG_FLOAT_VIEW + this);
        // Anchored to the bottom-right corner, with the negative y offset lifting it 100 dp above
        // the bottom edge.
        builder.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 0, -CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 100f));
        builder.show();
        LogUtils.e(TAG, "setOnPrimaryClipChangedListener() =");
    }

    /**
     * 避免递归调用开启关闭
     */
    public void setCheckBoxMonitorOn(boolean isOn){
        // The switch is updated only if the window has been inflated; turning it off also clears
        // the list, which matches what the switch listener does.
        if(null != checkBox_fixed ){
            checkBox_fixed.setCheckedNoOn(isOn);
        }
        if (!isOn) {
            if(null != mQuickAdapter){
                mQuickAdapter.setNewData(null);
            }
        }
    }

    /**
     * 监听界面是否开启
     */
    public boolean isCheckBoxMonitorOn(){
        // Returns false when the window has never been shown, because the switch field is still
        // null.
        if(null != checkBox_fixed ){
           return checkBox_fixed.isChecked();
        }
        return false;
    }

    /**
     * 更新或者新增需要朗读内容
     */
    public void addChangeSpeakInfo(ScreenAiMonitorInfo screenChangeInfo){
        //先判断是否包含这个对象
        List<ScreenAiMonitorInfo> screenChangeInfoList = mQuickAdapter.getData();
        // When the list is null or empty, the item is appended without any matching.
        if(null != screenChangeInfoList && screenChangeInfoList.size() > 0  ){
            boolean isRepeat = false;
            for (int i = 0; i < screenChangeInfoList.size(); i++) {
                ScreenAiMonitorInfo temp = screenChangeInfoList.get(i);
                // Items are matched by view id, and the loop stops at the first match.
                if(screenChangeInfo.getViewId() == temp.getViewId()){
                    // The item is refreshed only when the new text is non-null and differs from
                    // the old text; in every other case the match still counts as a repeat, so no
                    // duplicate row is added.
                    if(null != screenChangeInfo.getViewText() && !screenChangeInfo.getViewText().equals(temp.getViewText()) ){
                        //重置
                            if(temp.isViewOn()){
                                String content = screenChangeInfo.getViewText().toString();
                                speakNormal(content);
                            }
                            //复用原来的对象
                            temp.setViewText(screenChangeInfo.getViewText());
                            // A match in the first four rows is redrawn where it is; a match
                            // further down is moved to the top, so a match at index 6 is removed,
                            // reinserted at 0, and the list scrolls smoothly to it.
                            if(i < 4){
                                mQuickAdapter.notifyItemChanged(i);
                            }else {
                                mQuickAdapter.remove(i);
                                mQuickAdapter.addData(0,temp);
                                mRecyclerView.smoothScrollToPosition(0);
                            }
                            LogUtils.e(TAG, "addChangeSpeakInfo() refresh text=" + temp.getViewText() );
                    }
                    isRepeat = true;
                    break;
                }
            }
            if(!isRepeat){
                // An id not yet in the list is appended at the end, and the view then jumps to the
                // first row.
                mQuickAdapter.addData(screenChangeInfo);
                mRecyclerView.scrollToPosition(0);
            }

        }else {
            mQuickAdapter.addData(screenChangeInfo);
            mRecyclerView.scrollToPosition(0);
        }
    }



    /**
     * 直接朗读
     *
     * @param readStr 朗读字符串
     */
    private void speakNormal(String readStr) {
        LogUtils.e(TAG, "speakNormal() text=" + readStr);
        // Null or empty text is skipped, so AppReadManager is never asked to speak nothing.
        if (!TextUtils.isEmpty(readStr)) {
            AppReadManager.getInstance().speakNormal(readStr);
        }
    }

    /**
     * 返回是否显示
     */
    public boolean isShowing() {
        // Uses the same tag string that tryShow gave the window.
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    /**
     * 取消,只是界面的移除
     */
    public void dismiss() {
        // Removes only the window; the EventBus registration, switch state and list data are left
        // as they are.
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
        LogUtils.e(TAG, "dismiss() =");
    }


    /////////////////////////////////EventBus//////////////////////////////////////

    /**
     * 朗读
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent speechResultEvent) {
        // Delivered on the main thread in posting order; every event-type branch is empty, so
        // these events currently change nothing.
        if (null != speechResultEvent) {
            if (speechResultEvent.getSpeechEventType() == SpeechEventType.SpeechStart) {
            } else if (speechResultEvent.getSpeechEventType() == SpeechEventType.SpeechFinish) {
            } else if (speechResultEvent.getSpeechEventType() == SpeechEventType.Error) {
            }

        }
    }
}
