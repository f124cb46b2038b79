/*
 * Shows one web page inside the fragment. getInstance stores the address in the arguments,
 * initView sets up the web view, and onLazyLoad loads the stored address only while the view has
 * no page yet. onDestroy frees the web view.
 */
package com.zaltadex.activity.main.weixin.sougou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltadex.R;
import com.zaltadex.base.BaseFragment;

/**
 * A tab that shows a search site (Sogou's WeChat search) in a web view, its pages staying in the
 * tab; it loads when first shown.
 */
public class WebSougouFragment extends BaseFragment {
    private static final String PARAM_URL = "PARAM_URL";
    private WebView mWebView;

    public static WebSougouFragment getInstance(String url) {
        WebSougouFragment fragment = new WebSougouFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_sougou;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View mainView) {
        mWebView = mainView.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a client set, a WebView hands link taps to an outside app; the plain
        // WebViewClient keeps them loading in this view.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onLazyLoad() {
        // getUrl stays null until a first load begins, so later lazy-load calls keep the page the
        // user has reached instead of reloading the start address.
        if (mWebView.getUrl() == null) {
            mWebView.loadUrl(getArguments().getString(PARAM_URL));
        }
    }

    @Override
    public void onDestroy() {
        // Null when the fragment is destroyed before initView ran.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
