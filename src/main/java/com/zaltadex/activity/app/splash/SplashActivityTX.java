/*
 * Shows a full-screen launch screen that first asks for consent to the agreement, then either
 * shows one native express ad with a skip countdown or waits briefly, and finally opens the main
 * screen or just closes. The consent and ad paths meet in tryGetAdGoMain. Every way out (no ad,
 * failed render, 5-second load timeout, end of the countdown, skip tap, back key) goes through
 * startMainActivity. The main-thread handler carries the two timer messages and shares the static
 * countdown start time with the render callback. When launched through startActivity with the
 * extra set to false, the screen closes without opening the main screen, so it can be shown over
 * an app that is already running.
 */
package com.zaltadex.activity.app.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.zaltadex.app.NightModeManager;
import com.zaltadex.app.maindata.MainDataTool;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.util.List;

public class SplashActivityTX extends Activity implements View.OnClickListener {

    private static final String TAG = "SplashActivityTX";

    /**
     * Handler message codes. The timeout ends the screen if no ad renders within 5 seconds of
     * loading. The countdown message reschedules itself each second while the skip label counts
     * down.
     */
    private static final int LOAD_AD_TIME_OUT = 1;
    private static final int LOAD_AD_TIME_DOWN = 2;

    private static final String PARAM_IS_NEED_OPEN_MAIN = "PARAM_IS_NEED_OPEN_MAIN";

    private ViewGroup container;
    private TextView skip_view;
    /**
     * Skip label format: %d is filled with the remaining whole seconds, from 4 down to 1.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Wall-clock time when the ad finished rendering. The countdown measures elapsed time from it
     * instead of counting ticks, so handler messages that arrive late do not stretch the
     * countdown.
     */
    private static long mTimeDownStart;

    /**
     * Decides whether leaving this screen also starts the main screen; when false it only
     * finishes.
     */
    private boolean needOpenMain = true;

    /**
     * Preference key set to true once the main screen has been opened from here.
     */
    private static final String IS_OPENED_MAIN = "IS_OPENED_MAIN";

    /**
     * Shows the ad screen on top of the caller only when ads are on and a user is logged in;
     * otherwise it does nothing. Passing the extra as false makes the screen finish without
     * starting the main screen.
     */
    public static void startActivity(Activity activity) {
        //显示开屏
        if (!AdsMangers.isAdOn(false) || !AppAcountCache.getLoginIsLogined()) {
            return;
        }
        Intent intent = new Intent(activity, SplashActivityTX.class);
        intent.putExtra(PARAM_IS_NEED_OPEN_MAIN, false);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏属性
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_tx);

        // Defaults to true, so a plain launch without the extra ends in the main screen.
        needOpenMain = getIntent().getBooleanExtra(PARAM_IS_NEED_OPEN_MAIN, true);

        StatusBarUtil.setTransparentForWindow(this);
        /**
         * 设置根布局的参数
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            View rootView = win.getDecorView();
            // After the default handling, the top system inset is set to zero so the layout draws
            // under the transparent status bar, while the left, right and bottom insets are kept.
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    //顶部偏移量置为0
                    insets = v.onApplyWindowInsets(insets);
                    return insets.replaceSystemWindowInsets(
                            insets.getSystemWindowInsetLeft(), 0,
                            insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                }
            });
            // Asks the framework to dispatch insets again so the listener above is applied.
            ViewCompat.requestApplyInsets(rootView);
            //将statusBar的颜色设置为透明
            win.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        skip_view = (TextView)findViewById(R.id.skip_view);
        container = (ViewGroup)this.findViewById(R.id.splash_container);
        skip_view.setOnClickListener(this);

        //显示用户协议
        checkAppAgreement();

        // If night mode is saved as on, it is applied again on this screen.
        boolean isNightMode = NightModeManager.getInstance().isNightModeOn();
        if (isNightMode) {
            NightModeManager.getInstance().setNightMode(isNightMode);
        }
    }

    /**
     * 显示开屏广告
     */
    public NativeExpressAD showSplashAd(Activity activity, final ViewGroup container, String posId) {
        LogUtils.e(TAG, "showSplashAd() ");
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e(TAG, "onNoAD() adError="+adError.getErrorMsg());
                startMainActivity();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtils.e(TAG, "onADLoaded() ");
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                // Clears any earlier ad view so only the first ad of the newest list is shown. If
                // the list is empty, nothing is added and the pending timeout still ends the
                // screen.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                if (list != null && list.size() > 0) {
                    NativeExpressADView adView = list.get(0);
                    container.addView(adView);
                    adView.render();
                }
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
                // The render succeeded, so the load timeout is cancelled and the first countdown
                // tick is sent at once.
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
                // Sets the global no-splash flag; startMainActivity clears it again when it opens
                // the main screen.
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
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)// WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // Loads a single ad. The timeout below starts at the same moment, so a slow or silent load
        // still leaves the screen after 5000 ms.
        nativeExpressAD.loadAD(1);
        mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_OUT, 5000);
        return nativeExpressAD;
    }

    /**
     * Shows the consent dialog until acceptance is stored under the key checkAppAgreement.
     * Refusing shows a toast and closes the screen. Accepting initializes the SDKs, saves the
     * acceptance and continues to tryGetAdGoMain, which later launches call directly.
     */
    public void checkAppAgreement() {
        LogUtils.e(TAG, "checkAppAgreement() ");
        if (!PersistTool.getBoolean("checkAppAgreement", false)) {
            EaseDialogUtil.showAgreementDialog(this, "感谢您选择使用朗读大师！在使用我们的服务前，请你阅读<a href='https://docs.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://docs.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自由选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您" +
                    " 的隐私保驾护航。",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.show("你选择拒绝，很遗憾我们将无法为您提供服务。");
                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //初始化SDK
                            AppSdksManager.getInstance().initSdks();

                            PersistTool.saveBoolean("checkAppAgreement", true);
                            tryGetAdGoMain();
                        }
                    }, false);
        } else {
            tryGetAdGoMain();
        }
    }

    /**
     * Refreshes the ad settings, then picks a path. With ads on, a logged-in user and a network,
     * the splash ad is requested. With ads on but no network, the main screen opens at once. With
     * ads off or no login, the main screen opens after a 1-second delay posted on the container.
     */
    private void tryGetAdGoMain() {
        MainDataTool.getInstance().appUpdateAds();
        //是否开启广告
        if (AdsMangers.isAdOn(false) && AppAcountCache.getLoginIsLogined()) {
            if (PhoneManager.getInstance().checkNetworkEnable()) {
                showSplashAd(this, container, "6063019913129168");
            } else {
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
        if (v.getId() == R.id.skip_view) {
            startMainActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, and the home key code, count as skipping: the event is consumed and the screen
        // moves on instead of only closing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            startMainActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bound to the main looper, so the timer messages can update the skip label. Messages are
     * handled after the default dispatch inside dispatchMessage.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case LOAD_AD_TIME_OUT:
                    startMainActivity();
                    break;
                case LOAD_AD_TIME_DOWN:
                    // Remaining seconds are 4 minus the whole seconds elapsed since the render. At
                    // 0 ms it shows 4, at 1000 ms 3, and at 4000 ms the count reaches 0 and the
                    // screen exits. The next tick is scheduled only while the label view exists.
                    long timeDown = System.currentTimeMillis() - mTimeDownStart;
                    long timeCount = 4 - timeDown / 1000;
                    if (timeCount > 0) {
                        if (skip_view != null) {
                            skip_view.setText(String.format(SKIP_TEXT, Math.round(timeCount)));
                            mHandler.sendEmptyMessageDelayed(LOAD_AD_TIME_DOWN, 1000);
                        }
                    } else {
                        startMainActivity();
                    }
                    break;
            }
        }
    };

    /**
     * Single exit for every path. With needOpenMain it starts the main screen, cancels both timer
     * messages, records that main was opened and clears the two global flags. In every case it
     * finishes this screen.
     */
    private void startMainActivity() {
        LogUtils.e(TAG, "startMainActivity()");
        // The first way out wins: a later timer, key or ad callback opens no second main screen.
        if (isFinishing()) {
            return;
        }
        if (needOpenMain) {
            Intent intent = new Intent(SplashActivityTX.this, MainActivity.class);
            startActivity(intent);
            mHandler.removeMessages(LOAD_AD_TIME_OUT);
            mHandler.removeMessages(LOAD_AD_TIME_DOWN);
            PersistTool.saveBoolean(IS_OPENED_MAIN, true);

            GlobalHelpler.getInstance().setIsNoNeedSplash(false);
            GlobalHelpler.getInstance().setIsMyAppBacked(false);
        }
        finish();
    }
}
