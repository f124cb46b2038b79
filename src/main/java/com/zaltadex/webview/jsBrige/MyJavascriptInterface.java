package com.zaltadex.webview.jsBrige;

import android.view.View;
import android.webkit.JavascriptInterface;

/**
 * The page-side object "nativeCallbackHandler": the page's scripts call these methods on the web
 * view's JavaScript thread; each call is passed on to the listener on the web view's main thread.
 */
public class MyJavascriptInterface {
    private final View mWebView;
    private final AgentWebX5Listener mListener;

    /** webView: the (system or X5) web view the object is added to. */
    public MyJavascriptInterface(View webView, AgentWebX5Listener listener) {
        mWebView = webView;
        mListener = listener;
    }

    @JavascriptInterface
    public void getHtmlSource(final String htmlSource, final String webUrl) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetHtmlSource(htmlSource, webUrl);
            }
        });
    }

    @JavascriptInterface
    public void getIframeSource(final String iframeSrc, final String webUrl) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetIframe(iframeSrc, webUrl);
            }
        });
    }

    @JavascriptInterface
    public void executeCallback(final String cmd, final String params) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.executeCallback(cmd, params);
            }
        });
    }

    private void post(Runnable runnable) {
        if (mListener != null) {
            mWebView.post(runnable);
        }
    }
}
