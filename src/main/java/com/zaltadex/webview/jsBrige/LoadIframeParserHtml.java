/*
 * Downloads an iframe's html synchronously with one OkHttpClient held by a lazily created
 * singleton. It resolves the iframe address against the page's address and sends the page as
 * Referer. Any failure is logged and returned as null.
 */
package com.zaltadex.webview.jsBrige;

import com.zaltadex.util.LogUtils;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the html of a page's iframe (blocking: call it off the main thread).
 */
public class LoadIframeParserHtml {
    private static final String TAG = "LoadIframeParserHtml";
    /**
     * volatile lets the double-checked creation in getInstance hand out only a fully built object.
     */
    private static volatile LoadIframeParserHtml mInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static LoadIframeParserHtml getInstance() {
        if (mInstance == null) {
            synchronized (LoadIframeParserHtml.class) {
                if (mInstance == null) {
                    mInstance = new LoadIframeParserHtml();
                }
            }
        }
        return mInstance;
    }

    /**
     * iframeSrc is resolved against the page's address. null when it can't be fetched.
     */
    public String getIframeHtml(String iframeSrc, String pageUrl) {
        try {
            String url = pageUrl == null ? iframeSrc : URI.create(pageUrl).resolve(iframeSrc).toString();
            Request request = new Request.Builder().url(url).header("Referer", pageUrl == null ? url : pageUrl).build();
            // try-with-resources closes the response on every path, including non-success codes.
            try (Response response = mClient.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    return response.body().string();
                }
                LogUtils.e(TAG, "getIframeHtml() code=" + response.code() + " url=" + url);
            }
        } catch (Exception e) {
            // Catches bad URI syntax, network errors and failures while reading the body, and each
            // of them ends in null.
            LogUtils.e(TAG, "getIframeHtml() " + e);
        }
        return null;
    }
}
