/*
 * Runs the launch screen: a consent dialog and a permission request, then either a native express
 * ad with a skip countdown or a short wait, and finally MainActivity opens and the screen
 * finishes. onCreate sets a full-screen, edge-to-edge window and calls checkAppAgreement, which
 * leads to requestPermisson and then to tryGetAdGoMain. Every exit path (no ad, render failure,
 * the 5-second load timeout, the countdown reaching zero, the skip view, the back or home key)
 * ends in startMainActivity, whose isFinishing check lets only the first call act. mHandler
 * carries both the timeout and the countdown ticks. When launched through startActivity, the
 * screen only shows the ad and finishes without opening MainActivity.
 */
package com.zaltadex.activity.app.tx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zaltadex.R;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.AppSdksManager;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.app.maindata.MainDataTool;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.dorrolix.wlmusic.app.WlMyApplication;

import java.util.List;

public class SplashActivityTX extends Activity implements View.OnClickListener {

    private static final String TAG = SplashActivityTX.class.getSimpleName();
    private ViewGroup container;
    private TextView skip_view;

    /**
     * The %d is filled with the seconds left in the countdown.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Start time of the countdown, set when the ad renders; it is static, so it is shared by every
     * instance of the screen.
     */
    private static long mTimeDownStart = 0l;
    private static final int LOAD_AD_TIME_OUT = 1;
    private static final int LOAD_AD_TIME_DOWN = 2;
    /**
     * Stays true for a normal launch; only the static startActivity passes false, so the screen
     * returns to its caller instead of opening MainActivity.
     */
    private boolean needOpenMain = true;
    private static final String PARAM_IS_NEED_OPEN_MAIN = "PARAM_IS_NEED_OPEN_MAIN";
    /**
     * Persisted once MainActivity has been opened, so later launches skip the permission request.
     */
    private static final String IS_OPENED_MAIN = "IS_OPENED_MAIN";

    /**
     * Launches only when ads are on and the user is logged in, and passes the same key as
     * PARAM_IS_NEED_OPEN_MAIN with false, so the ad is shown over the caller.
     */
    public static void startActivity(Activity activity){
        if (AdsMangers.isAdOn(false) && AppAcountCache.getLoginIsLogined()) {//判断广告类型
            Intent intent = new Intent(activity, SplashActivityTX.class);
            intent.putExtra("PARAM_IS_NEED_OPEN_MAIN", false);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_tx);
        needOpenMain = getIntent().getBooleanExtra(PARAM_IS_NEED_OPEN_MAIN, true);

        StatusBarUtil.setTransparentForWindow(this);

        MainDataTool.getInstance().appUpdateAds();//获取开屏页广告数据


        //使状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            final View rootView = window.getDecorView();
            // Drops only the top system inset, so content draws under the transparent status bar
            // while the left, right and bottom insets still apply.
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    WindowInsets defaultInsets = view.onApplyWindowInsets(insets);
                    // Return a copy of the insets with the top inset removed.
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Asks for insets to be dispatched again, so the listener takes effect on the current
            // layout.
            ViewCompat.requestApplyInsets(rootView);
            window.setStatusBarColor(ContextCompat.getColor(SplashActivityTX.this,
                    android.R.color.transparent));

        }

        skip_view = (TextView) findViewById(R.id.skip_view);
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        skip_view.setOnClickListener(this);
        // Runs after the views are found, because the later steps use container and skip_view.
        checkAppAgreement();
    }

    /**
     * Loads one ad: onADLoaded puts the first view into the container and renders it,
     * onRenderSuccess shows the skip view and starts the countdown, and onNoAD or onRenderFail
     * leave for MainActivity. The 5-second timeout posted at the end covers a load that never
     * reports back.
     */
    public NativeExpressAD showSplashAd(Activity context, final ViewGroup container, String posId) {
        // 创建NativeExpressAD实例
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), // 广告显示的View宽度为满屏宽，高度为自适应高度，开发者可根据实际使用场景定制。
               posId, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e(TAG, "onNoAD() adError=" + adError.getErrorMsg());
                startMainActivity();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtils.e(TAG, "onADLoaded() ");
                // Clearing the container first keeps a single ad view even if onADLoaded fires
                // more than once.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                // An empty list does not leave the screen here; the 5-second timeout then moves on
                // to MainActivity.
                if (list == null || list.size() <= 0) {
                    return;
                }

                NativeExpressADView adView = list.get(0);
                container.addView(adView);
                adView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onRenderFail() ");
                startMainActivity();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onRenderSuccess() ");
                skip_view.setVisibility(View.VISIBLE);
                // The timeout is cancelled once the ad is on screen, so from here only the
                // countdown or the user decides when to leave.
                mHandler.removeMessages(LOAD_AD_TIME_OUT);
                mTimeDownStart = System.currentTimeMillis();
                mHandler.sendEmptyMessage(LOAD_AD_TIME_DOWN);

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADExposure() ");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADClicked() ");
                // Records the ad click in GlobalHelpler; startMainActivity resets it to false only
                // when it opens MainActivity.
                GlobalHelpler.getInstance().setIsNoNeedSplash(true);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADClosed() ");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADLeftApplication() ");
            }
        });
        VideoOption videoOption = getVideoOption(); // 获取视频播放设置
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.loadAD(1); // 加载广告数据

        mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_OUT, 5000);//超时后直接进入app
        return nativeExpressAD;
    }

    /**
     * Video ads autoplay only on Wi-Fi and start muted.
     */
    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        return builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI network auto play
                .setAutoPlayMuted(true) // Whether to play video muted
                .build();
    }


    /**
     * Both message codes are handled here: LOAD_AD_TIME_OUT leaves at once, LOAD_AD_TIME_DOWN
     * updates the skip text and reposts itself each second.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case LOAD_AD_TIME_OUT:
                    startMainActivity();
                    break;
                case LOAD_AD_TIME_DOWN:
                    // Integer seconds elapsed since render are subtracted from 4: at 0 to 999 ms
                    // the text shows 4, at 1000 to 1999 ms it shows 3, and at 4000 ms or later
                    // downCount is 0, so the screen leaves about 4 seconds after the ad renders.
                    long downCount = 4 - (System.currentTimeMillis() - mTimeDownStart) / 1000;
                    if (downCount > 0) {
                        if (skip_view != null) {
                            skip_view.setText(String.format(SKIP_TEXT, Math.round(downCount)));
                            mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_DOWN, 1000);
                        }
                    } else {
                        startMainActivity();
                    }
                    break;
            }
        }
    };

    public void checkAppAgreement() {
        LogUtils.e(TAG, "checkAppAgreement() ");
        // The token fetch starts before the consent check, so it runs on every launch whatever the
        // user answers.
        WlMyApplication.excuteGetToken();//同时获取token
        // Once saved as true, later launches skip both dialogs and go straight to
        // requestPermisson.
        boolean checkIsClickAgree = PersistTool.getBoolean("checkAppAgreement", false);
        if (!checkIsClickAgree) {
            // The first listener is the refusal, which closes the screen; the second accepts,
            // initializes the SDKs (only on this path here) and shows the permission explanation.
            EaseDialogUtil.showAgreementDialog(SplashActivityTX.this, "感谢您选择使用朗读大师！在使用我们的服务前，请你阅读<a href='https://app.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://app.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自和选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("你选择拒绝，很遗憾我们将无法为您提供服务。");
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSdksManager.getInstance().initSdks();//初始化各种sdk
                    EaseDialogUtil.showAgreementDialog(SplashActivityTX.this, "为向您提供完整的服务，朗读大师向您申请以下权限：<br/><br/> <p><strong>存储空间</strong><br/>用于缓存朗读作品mp3文件和背景图片等</p><strong>位置信息</strong><br/>用于语音播报您所在城市的天气预报和发布作品时的位置信息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons of the permission dialog save consent; this one skips
                            // the system permission request and goes straight to the ad step.
                            PersistTool.saveBoolean("checkAppAgreement", true);
                            tryGetAdGoMain();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PersistTool.saveBoolean("checkAppAgreement", true);
                            requestPermisson();
                        }
                    }, false);
                }
            }, false);
        } else {
            requestPermisson();
        }

    }


    public void requestPermisson() {
        // IS_OPENED_MAIN is saved by startMainActivity, so after MainActivity has opened once the
        // permissions are never requested here again.
        boolean isOpenedMain = PersistTool.getBoolean(IS_OPENED_MAIN, false);
        if(isOpenedMain){//说明启动过主界面，直接去获取广告
            tryGetAdGoMain();
        }else{
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            PermisstionManager.getInstance().requestPermissions(SplashActivityTX.this, permissions, new PermisstionManager.PermissionListener() {
                @Override
                public void onPermissionResult(boolean allGranted, boolean isShowRequestNeed) {
                    // The flow moves on whether or not permissions were granted; a denial only
                    // adds a toast.
                    tryGetAdGoMain();
                    if (!allGranted) {
                        ToastUtil.show("你拒绝本软件获取部分权限，本软件可能不能更好的为你服务。");
                    }
                }
            });
        }

    }

    private void tryGetAdGoMain() {
        // With ads on, a missing network skips the ad; with ads off, the screen stays for 1 second
        // before leaving.
        if (AdsMangers.isAdOn(false)) {//判断广告类型
            boolean isNetWorkEnable = PhoneManager.getInstance().checkNetworkEnable();
            if (isNetWorkEnable) {
                showSplashAd(this, container,"YOUR_SPLASH_AD_POS_ID");
            } else {//无网络进入APP
                startMainActivity();
            }
        } else {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 1000);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the skip view is wired to this listener, so it leaves for MainActivity at once.
        switch (v.getId()) {
            case R.id.skip_view:
                startMainActivity();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back or home leaves through startMainActivity
        // instead of just closing the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            startMainActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void startMainActivity() {
        LogUtils.e(TAG,"startMainActivity()");
        // After the first call has run finish(), later calls from the handler, ad callbacks or the
        // skip view stop here.
        if (isFinishing()) {//已离开开屏页，不再重复开启主界面
            return;
        }
        // When needOpenMain is false, pending handler messages stay queued and later hit the
        // isFinishing guard.
        if(needOpenMain){//是否需要开启MainActivity
            Intent intent = new Intent(SplashActivityTX.this, MainActivity.class);
            startActivity(intent);
            mHandler.removeMessages(LOAD_AD_TIME_OUT);//退出倒计时和5s超时
            mHandler.removeMessages(LOAD_AD_TIME_DOWN);
            PersistTool.saveBoolean(IS_OPENED_MAIN, true);
            GlobalHelpler.getInstance().setIsNoNeedSplash(false);
            GlobalHelpler.getInstance().setIsMyAppBacked(false);
        }

        // Both paths finish the screen, so it never stays in the back stack behind MainActivity.
        SplashActivityTX.this.finish();
    }

}
