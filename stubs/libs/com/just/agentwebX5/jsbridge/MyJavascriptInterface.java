/*
 * Stand-in for AgentWebX5's (com.just.agentwebX5, not served) MyJavascriptInterface. Working
 * replacement: the object a page's script reaches as window.<name> once the app adds it with
 * addJavascriptInterface; each call is handed to the listener on the web view's (UI) thread.
 */
package com.just.agentwebX5.jsbridge;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.just.agentwebX5.util.AgentWebX5Listener;

public class MyJavascriptInterface {

    private final View webView;
    private final AgentWebX5Listener listener;

    public MyJavascriptInterface(View webView, AgentWebX5Listener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @JavascriptInterface
    public void executeCallback(String functionName, String detailInfo) {
        webView.post(() -> listener.executeCallback(functionName, detailInfo));
    }

    @JavascriptInterface
    public void getHtmlSource(String html, String url) {
        webView.post(() -> listener.onGetHtmlSource(html, url));
    }

    @JavascriptInterface
    public void getIframeSource(String src, String url) {
        webView.post(() -> listener.onGetIframe(src, url));
    }
}
