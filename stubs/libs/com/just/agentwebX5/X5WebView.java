/*
 * Stand-in for AgentWebX5's (com.just.agentwebX5, not served) X5WebView. Working replacement:
 * the Tencent X5 WebView (com.tencent.smtt.sdk.WebView, served in the tbssdk jar) with
 * JavaScript on; loadUrl and evaluateJavascript are the X5 view's own.
 */
package com.just.agentwebX5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
