/*
 * Stand-in for DetailScrollView (com.levylin.detailscrollview), not served by any registry.
 * Working replacement: the article's X5 WebView (served tbssdk) as the top part of a
 * DetailScrollView; everything the app calls is the X5 WebView's own.
 */
package com.levylin.detailscrollview.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class DetailX5WebView extends WebView {

    public DetailX5WebView(Context context) {
        super(context);
    }

    public DetailX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
