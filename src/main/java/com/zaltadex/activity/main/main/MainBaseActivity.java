/*
 * Shared base for the main screen that handles lifecycle-wide concerns. onCreate sets up the
 * status bar and registers a headset plug receiver that switches the speech output route, and
 * onDestroy unregisters it. The class also gives a double-press back exit, analytics pause and
 * resume calls, a startup site init with an update check five seconds later, and storing the
 * located province. It records where each touch gesture starts, gates actions on network and
 * login, and reacts to items chosen in the home popup menu.
 */
package com.zaltadex.activity.main.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.Poi;
import com.umeng.analytics.MobclickAgent;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.article.edit.EditArticleActivity;
import com.zaltadex.activity.main.chat.timeline.TimeLineActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.activity.record.RecordStep1Activity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.maindata.MainDataTool;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.net.WebSiteNetController;
import com.zaltadex.speak.apiv1.SpeechTTSUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.map.BaiduMapLocationInfo;
import com.zaltadex.util.map.BaidumapLocation;
import com.zaltadex.util.map.MapLocationHelper;

import java.util.List;

public class MainBaseActivity extends AppCompatActivity implements HomePopWindow.HomePopWindowListener {
    /**
     * Shared with MainActivity, whose log calls use this tag too.
     */
    public static final String TAG = "MainActivity";

    /**
     * Registered in onCreate and unregistered in onDestroy, so onDestroy relies on onCreate having
     * registered it.
     */
    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press
     * always shows it.
     */
    private long mExitTime = 0;

    public float rawX = 0;//拦截事件的时候坐标
    public float rawY = 0;//拦截事件的时候坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //适配沉浸式
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        //设置状态栏为深色
        StatusBarUtil.changeStatusBarTextColor(this, false);
        //注册监听手机耳机插拔状态
        registerHeadsetPlugReceiver();


    }

    //注册耳机状态的监听
    private void registerHeadsetPlugReceiver() {
        //1、处理耳机逻辑
        SpeechTTSUtil.setPhoneHou();
        // The route defaults to setPhoneHou before listening. HEADSET_PLUG is a sticky broadcast,
        // so registering delivers the current state right away and can replace that default at
        // once.
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetPlugReceiver, mIntentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除耳机广播
        unregisterReceiver(headsetPlugReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                // Example: with mExitTime 0, a press at 10000 shows the toast and stores 10000. A
                // press at 11500 is 1500 apart and finishes the activity, while a press at 12500
                // would show the toast again.
                if ((currentTime - mExitTime) > 2000) {
                    mExitTime = currentTime;
                    ToastUtil.show(String.format("再按一次退出%s", getString(R.string.app_name)));
                } else {
                    finish();
                }
                // Back is consumed in both branches, so the default back handling never runs.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //检测app相关文件，并更新到最新
    public void checkMainApp() {
        LogUtils.e(TAG, "excuteInitDefaultWebSites() ");
        // Site init runs immediately; the update check is posted on a Handler for the calling
        // thread's looper and runs 5000 ms later.
        WebSiteNetController.getInstance().excuteInitDefaultWebSites();
        //5s后执行检测更新 --

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainDataTool.getInstance().appCheckUpdate(MainBaseActivity.this);
            }
        }, 5000);

    }


    //获取定位并记录所在省份
    public void requestADsLocalCity() {
        // On success only the province is stored in the application, and the city is just logged.
        // A null info only logs, and the error callback does nothing, so the province stays as it
        // was.
        BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
            @Override
            public void onGetSuccess(BaiduMapLocationInfo baiduMapLocationInfo, List<Poi> poiList) {
                if (baiduMapLocationInfo != null) {

                    String city = baiduMapLocationInfo.city;
                    String province = baiduMapLocationInfo.province;
                    SpeechApplication.getInstance().setMyProvince(province);
                    LogUtils.e(TAG, "city=" + city);
                    LogUtils.e(TAG, "province=" + province);

                } else {
                    LogUtils.e(TAG, "city=null null");
                }
            }

            @Override
            public void onGetError() {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below so the analytics library can track this
        // screen's sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Screen coordinates where the latest gesture began, as recorded by dispatchTouchEvent; both
     * are 0 until the first touch.
     */
    public float getRawX() {
        return rawX;
    }

    public float getRawY() {
        return rawY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is stored, so later move events don't change the start point; the event
        // is always passed on to super.
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            rawX=ev.getRawX();
            rawY=ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    class HeadsetPlugReceiver extends BroadcastReceiver {

        private static final String TAG = "HeadsetPlugReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The log shows 0 when the extra is missing, but the hasExtra check below makes sure a
            // missing state changes nothing.
            LogUtils.d(TAG, "onReceive=" + intent.getIntExtra("state", 0));
            if (intent.hasExtra("state")) {
                // State 0 (unplugged) switches back to setPhoneHou and state 1 (plugged) to
                // setPhoneQian; any other value is ignored.
                if (intent.getIntExtra("state", 0) == 0) {
                    SpeechTTSUtil.setPhoneHou();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    SpeechTTSUtil.setPhoneQian();
                }
            }
        }
    }
    /**
     * Returns true only when the network is up and the user is logged in. Otherwise it opens the
     * login screen or shows the network error toast and returns false, so callers just skip their
     * action.
     */
    public boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                Intent toLogin = new Intent(MainBaseActivity.this, LoginActivity.class);
                startActivity(toLogin);
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }
    public void goReadTextActivity(){
        // Opens the reader only when the network and login gate passes; otherwise the gate's own
        // side effect is all that happens.
        if (checkNetEnableLogined()) {
            Intent toReadText = new Intent(MainBaseActivity.this, ReadTextActivity.class);
            startActivity(toReadText);
        }
    }

    @Override
    public void onEditItemClick(View v, int popType, int type, String title, int listViewPostion) {
        // Only popType 11 is handled. The checks are separate ifs, so each matching type constant
        // triggers its own action.
        if (popType == 11) {
            if (type == HomePopData.ACTION_HOME_ARTICLE_PUBLISH) {
                //创建文章 跳转到编辑
                final Intent toEdit = new Intent(MainBaseActivity.this, EditArticleActivity.class);
                startActivity(toEdit);
            }
            if (type == HomePopData.ACTION_HOME_REAL_LIFE_READING) {
                // Both the real-life reading and ad sale items open the same activity, told apart
                // only by the 0 or 1 argument.
                RecordStep1Activity.startActivity(MainBaseActivity.this, 0);
            }
            if (type == HomePopData.ACTION_HOME_AD_SALE) {
                RecordStep1Activity.startActivity(MainBaseActivity.this, 1);
            }
            if (type == HomePopData.ACTION_HOME_SHUO_SHUO_PUBLISH) {
                ProxyActivityManager.getInstance().startActivity(MainBaseActivity.this, TimeLineActivity.class, 1);
            }

            if (type == HomePopData.ACTION_TO_READ_TEXT) {
                // Uses the overload with no text, unlike MainActivity, which passes clipboard or
                // shared text.
                InputTextToReadActivity.startActivityMainAdd(MainBaseActivity.this);
            }
        }
    }
}
