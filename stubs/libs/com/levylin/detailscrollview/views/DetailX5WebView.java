/*
 * Stand-in for DetailScrollView (com.levylin.detailscrollview), not served by any registry.
 * Working replacement: the article's X5 WebView (AgentWebX5's X5WebView stand-in on the served
 * tbssdk) as the top part of a DetailScrollView; everything the app calls is the X5 WebView's own.
 */
package com.levylin.detailscrollview.views;

import android.content.Context;
import android.util.AttributeSet;

import com.just.agentwebX5.X5WebView;

public class DetailX5WebView extends X5WebView {

    public DetailX5WebView(Context context) {
        super(context);
    }

    public DetailX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
