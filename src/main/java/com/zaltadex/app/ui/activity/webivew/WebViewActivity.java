/*
 * Shows one web page inside a swipe-back activity. start passes the page URL as an extra, stores
 * the favicon URL in shared preferences and logs an analytics event with the given label. On
 * create, the activity takes the application's shared web view model, creates a controller, makes
 * it current and loads the URL, then adds a WebFragment to the container. It also initialises the
 * cache and web view managers, and it releases the cache on destroy. Back presses are handed to
 * the WebFragment found under its simple class name. handleBack finishes or falls back to the
 * default back behaviour, depending on the fragment manager's count.
 */
package com.zaltadex.app.ui.activity.webivew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.ui.web.controller.WebViewController;
import com.zaltadex.app.ui.web.custom.manager.WebViewManager;
import com.zaltadex.app.ui.web.model.WebViewModel;
import com.zaltadex.cache.CacheManager;
import com.zaltadex.util.Prefs;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.swipe.SwipeBackActivity;
import com.zaltadex.util.swipe.SwipeBackHelper;

import java.util.Map;

public class WebViewActivity extends SwipeBackActivity implements SwipeBackHelper.SwipeBackListener {
    /**
     * Null when the application holds no model; in that case no controller is created, nothing is
     * loaded and no fragment is shown.
     */
    public WebViewModel webController;
    private String url = null;


    /**
     * @param eventLabel 自定义的统计事件label
     */
    public static void start(Activity context, String url, String faviconUrl, String eventLabel) {
        // A null activity or an empty URL starts nothing, stores no favicon and logs no event.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("PARAM_URL", url);
        // The favicon URL goes through preferences rather than the intent, so each call overwrites
        // the one stored by the previous call.
        Prefs.putString("faviconUrl", faviconUrl);
        context.startActivity(intent);

        //统计
        MobclickAgent.onEvent(context, WebViewActivity.class.getSimpleName(), eventLabel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        StatusBarUtil.setColor(this, Color.WHITE, true);
        // getExtras() is read without a null check, so this activity needs to be started with the
        // PARAM_URL extra, as start does.
        url = getIntent().getExtras().getString("PARAM_URL");

        c(android.R.color.white);
        webController = SpeechApplication.getInstance().getWebViewModel();
        if (webController != null) {
            WebViewController controller = webController.getControllerFactory().createController(false, this);
            webController.setCurrentController(controller);
            // The page starts loading through the controller before the fragment that displays it
            // is added.
            controller.loadUrl(url, (Map) null);
            showFragment(WebFragment.newInstance());
        }
        // Runs on every create, even when no model exists; the cache initialised here is released
        // in onDestroy.
        CacheManager.getInstance().init();
        WebViewManager.getInstance().init();
    }

    @Override
    public boolean canSwipeBack() {
        return super.canSwipeBack();
    }

    private void switchFragment(Fragment from, Fragment to) {
        FragmentManager fm = e();
        FragmentTransaction transaction = fm.a().a(R.anim.h_fragment_enter,
                                                                                     R.anim.h_fragment_exit,
                                                                                     R.anim.h_fragment_pop_enter,
                                                                                     R.anim.h_fragment_pop_exit);
        // The target's simple class name passed here is the same string onBackPressed uses to look
        // up the WebFragment.
        transaction.a(R.id.fl_container, to, to.getClass().getSimpleName())
                .a(from).a(to.getClass().getSimpleName()).c();
    }

    private void showFragment(Fragment to) {
        FragmentManager fm = e();
        FragmentTransaction transaction = fm.a();
        transaction.a(R.id.fl_container, to, to.getClass().getSimpleName())
                .a(to.getClass().getSimpleName()).c();
    }

    @Override
    public void onBackPressed() {
        // When nothing is found under that name, the back key does nothing at all, because the
        // default back behaviour is not called here.
        Fragment currentFragment = e().a(WebFragment.class.getSimpleName());
        if (null != currentFragment && currentFragment instanceof WebFragment) {
            WebFragment webFragment = (WebFragment) currentFragment;
            webFragment.onBackPressed();
        }
    }

    @Override public void onFragmentSwitch(Fragment from, Fragment to) {
        switchFragment(from, to);
    }

    @Override
    public void handleBack() {
        FragmentManager fm = e();
        // When the count from the fragment manager is 1, the activity finishes; for any other
        // count, the inherited back handling runs.
        if (fm.d() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CacheManager.getInstance().release();
    }
}
