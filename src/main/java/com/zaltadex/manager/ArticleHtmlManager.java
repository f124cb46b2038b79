/*
 * Runs JavaScript in an X5 or platform web view and builds the JSON strings handed to article
 * pages. Each getNewsInfoLocalJson variant fills a NewsInfo from raw text, from a title and
 * content, or from a ProductInfo. It splits the content into a list through CMStringFormat or
 * NewsContentParser and wraps fastjson's serialization in an object under the key "newsInfo". A
 * shared instance comes from getInstance and is created lazily under a class lock.
 */
package com.zaltadex.manager;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.just.agentwebX5.LogUtils;
import com.just.agentwebX5.X5WebView;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.bean.ProductInfo;
import com.zaltadex.util.CMStringFormat;

import java.util.ArrayList;

public class ArticleHtmlManager {

    private static final String TAG = "ArticleHtmlManager";
    private static ArticleHtmlManager mInstance = null;

    /**
     * 获得实例
     *
     * @return
     */
    public static ArticleHtmlManager getInstance() {
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the lock keeps two threads that both saw null from each constructing one.
        if (mInstance == null) {
            synchronized (ArticleHtmlManager.class) {
                if (mInstance == null) {
                    mInstance = new ArticleHtmlManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Does nothing for a null view or an empty script. The "javascript:" prefix is added here, so
     * callers pass only the script body.
     */
    public void executeJs(X5WebView x5WebView, String jsContent) {

        if (x5WebView == null || TextUtils.isEmpty(jsContent)) {
            return;
        }

        // From API 19 evaluateJavascript is used with no result callback; older levels load a
        // javascript: URL instead, which gives no result either.
        if (Build.VERSION.SDK_INT >= 19) {
            LogUtils.e(TAG, "executeJs() ");
            x5WebView.evaluateJavascript("javascript:" + jsContent, null);
        } else {
            x5WebView.loadUrl("javascript:" + jsContent);
        }
    }

    /** The same for the platform's web view. */
    public void executeJs(WebView webView, String jsContent) {
        executeJs(webView, jsContent, null);
    }

    /** The same for the platform's web view; the callback, if any, gets the script's result. */
    public void executeJs(WebView webView, String jsContent, ValueCallback<String> callback) {
        if (webView == null || TextUtils.isEmpty(jsContent)) {
            return;
        }
        webView.evaluateJavascript("javascript:" + jsContent, callback);
    }

    public String getNewsInfoLocalJson(String newsContent) {

        NewsInfo newsInfo = new NewsInfo();
        newsInfo.setNewsContents(newsContent);
        ArrayList<String> strings = CMStringFormat.getContentList(newsContent);
        newsInfo.setNewsContentList(strings);
        // The result is an object with the single key "newsInfo", for example {"newsInfo":{...}},
        // holding whatever fastjson serializes from the NewsInfo.
        return "{\"newsInfo\":" + JSON.toJSONString(newsInfo) + "}";
    }

    public String getNewsInfoLocalJson(NewsInfo newsInfo) {

        return "{\"newsInfo\":" + JSON.toJSONString(newsInfo) + "}";
    }

    public String getNewsInfoLocalJson(String title, String content) {

        NewsInfo newsInfo = new NewsInfo();
        newsInfo.setNewsTitle(title);
        newsInfo.setNewsContents(content);
        // Unlike the single-string variant, this one splits the content with NewsContentParser
        // rather than CMStringFormat, and it also sets the title.
        ArrayList<String> strings = NewsContentParser.getInstance().parseContentToReview(content);
        newsInfo.setNewsContentList(strings);
        return "{\"newsInfo\":" + JSON.toJSONString(newsInfo) + "}";
    }


    public String getNewsInfoLocalJson(ProductInfo productInfo) {

        NewsInfo newsInfo = new NewsInfo();;
        // A null product still yields {"newsInfo":...} around an empty NewsInfo rather than
        // returning null.
        if (productInfo != null) {
            //把课程内容转化为集合
            ArrayList<String> strings = NewsContentParser.getInstance().parseContentToReview(productInfo.getProductArticleContent());
            newsInfo.setNewsContents(productInfo.getProductArticleContent());
            newsInfo.setNewsContentList(strings);
            newsInfo.setNewsTitle(productInfo.getProductArticleTitle());
        }
        return "{\"newsInfo\":" + JSON.toJSONString(newsInfo) + "}";
    }
}
