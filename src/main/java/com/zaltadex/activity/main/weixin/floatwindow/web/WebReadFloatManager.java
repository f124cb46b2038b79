/*
 * Loads a web page in one off-screen WebView, extracts its visible text once loading settles, and
 * hands the parsed article to the shared text reader for speech. startReadUrl resets the reader
 * and registers this object as its listener before loading. Each onPageFinished schedules a
 * delayed handler message, and that message runs executeGetHtml. executeGetHtml reads
 * document.body.innerText through JavaScript, parses title and content, saves a history record and
 * starts reading. Reader callbacks and WebView load events are then forwarded to the single
 * WebReadFloatListener, and the last page title kept from onReceivedTitle is reported when reading
 * begins.
 */
package com.zaltadex.activity.main.weixin.floatwindow.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltadex.activity.readtext.ReadTextCoreManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.webview.agentwebX5.AgentWebViewHelper;
import com.zaltadex.webview.jsBrige.AgentWebX5Listener;
import com.zaltadex.webview.jsBrige.MyJavascriptInterface;
import com.zaltadex.webview.webcollector.WebCollectorParser;

public class WebReadFloatManager implements ReadTextCoreManager.ReadTextCoreManagerListener, AgentWebX5Listener {
    private static final String TAG = "WebReadFloatManager";
    /**
     * Lazily created single instance; the second null check inside the class lock keeps two
     * concurrent first calls from each building a WebView.
     */
    private static WebReadFloatManager mInstance;

    public static WebReadFloatManager getInstance() {
        if (null == mInstance) {
            synchronized (WebReadFloatManager.class) {
                if (null == mInstance) {
                    mInstance = new WebReadFloatManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Field initializers, including the WebView, the handler and both clients declared below, run
     * before this body. Because of that, everything configured here is already set. The JavaScript
     * interface receives this object as its listener.
     */
    private WebReadFloatManager() {
        AgentWebViewHelper.setSetting(mWebView);
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mWebView, this), "nativeCallbackHandler");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Created with the application context rather than an Activity, so the singleton holds no
     * screen.
     */
    private WebView mWebView = new WebView(SpeechApplication.getInstance());

    private String mWebTitle;

    /**
     * Only one listener is kept; setting a new one replaces the old, and null silences every
     * notification.
     */
    private WebReadFloatListener mWebReadFloatListener;

    public void setWebReadFloatListener(WebReadFloatListener webReadFloatListener) {
        this.mWebReadFloatListener = webReadFloatListener;
    }

    /**
     * Reset and listener registration happen even for an empty URL, so a blank call still resets
     * the reader without loading anything. The load-start notification fires only for a non-empty
     * URL.
     */
    public void startReadUrl(String httpUrl) {
        ReadTextCoreManager.getInstance().resetStatus();
        ReadTextCoreManager.getInstance().setReadTextCoreListener(this);
        if (!TextUtils.isEmpty(httpUrl)) {
            if (mWebReadFloatListener != null) {
                mWebReadFloatListener.onWebLoadStart();
            }
            mWebView.loadUrl(httpUrl);
            LogUtils.e(TAG, "startReadUrl() url=" + httpUrl);
        }
    }

    public void pauseReading() {
        ReadTextCoreManager.getInstance().pauseReading();
    }

    /**
     * Does not resume the paused speech directly; it reruns the extract, parse and read chain on
     * the page already loaded. If nothing is loaded, it shows the paste-link toast.
     */
    public void resumeReading() {
        executeGetHtml(false);
    }

    /**
     * Bound to the main looper because WebView calls must run on the main thread. Message 0 is the
     * debounced page-finished signal.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                executeGetHtml(true);
            }
        }
    };


    private WebChromeClient mWebChromeClient= new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.e(TAG, "onProgressChanged() newProgress = " + newProgress);
            if (mWebReadFloatListener != null) {
                mWebReadFloatListener.onWebLoadProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mWebView.getUrl();
            LogUtils.e(TAG, "onReceivedTitle() title = " + title);
            // Empty titles and titles that look like an http URL are ignored, so the last real
            // title is kept.
            if (!TextUtils.isEmpty(title) && !UrlUtils.isHttpUrl(title)) {
                mWebTitle = title;
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Starts fetching site information on every page start, redirects included, before any
            // text is extracted.
            WebCollectorParser.getInstance().executeGetWebSiteInfo(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.e(TAG, "onPageFinished(1) ");
            // extract the page text one second after the last finished load
            mHandler.removeMessages(0);
            // Because the pending message is dropped first, finishes at 0.2 s and 0.7 s produce a
            // single extraction at 1.7 s.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("intent://")) {
                return true;
            } else if (url.startsWith("https://app.example/locallink")) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    };


    /**
     * isFinished only changes the log line. An empty current URL means nothing is loaded, so a
     * toast prompts the user and nothing is read. Removing message 0 cancels a pending debounced
     * extraction, so a manual resume and a page finish don't both start reading.
     */
    private void executeGetHtml(boolean isFinished) {
        LogUtils.e(TAG, "executeGetHtml() fromFinish="+isFinished);
        if (mWebView != null) {
            String currentUrl = mWebView.getUrl();
            if (TextUtils.isEmpty(currentUrl)) {
                ToastUtil.show("请复制链接后，点击粘贴链接");
                return;
            }
            mHandler.removeMessages(0);
            ArticleHtmlManager.getInstance().executeJs(mWebView, "document.body.innerText;", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtils.e(TAG, "onPageFinished(ok ) pageContent=" + s);
                    // Title and URL are read when the script result arrives, not when it was
                    // requested. An empty text result ends the chain without reading.
                    String webTitle = mWebTitle;
                    String currentUrl = mWebView.getUrl();
                    if (!TextUtils.isEmpty(s)) {
                        WebCollectorParser.getInstance().executeParserTitleContent(currentUrl,
                                webTitle, s, new WebCollectorParser.WebCollectorParserListener() {
                                    @Override
                                    public void onWebCollectorParser(boolean isOk) {
                                        // The isOk flag is not checked. The record looked up by
                                        // URL is marked as type 2, tagged with the host of its
                                        // news URL, and given the parsed web title when one
                                        // exists. It is then saved to history, and the saved
                                        // ReadTextInfo is what the reader plays.
                                        NewsUserInfo newsUserInfo = WebCollectorParser.getInstance().getNewsUserInfoByUrl(currentUrl);
                                        newsUserInfo.setNewsType(2);
                                        newsUserInfo.setNewsOther1(CMStringFormat.getHost(newsUserInfo.getNewsUrl()));
                                        if (!TextUtils.isEmpty(newsUserInfo.getWebTitle())) {
                                            newsUserInfo.setNewsTitle(newsUserInfo.getWebTitle());
                                        }
                                        ReadTextInfo readTextInfo = DBReadTextManager.getInstance().saveNewsInfoToDBHistory(newsUserInfo);
                                        ReadTextCoreManager.getInstance().startReadReadTextInfo(readTextInfo, true);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * These bridge callbacks only log or do nothing; page text comes from executeGetHtml instead.
     */
    @Override
    public void onGetHtmlSource(String html, String cuh) {
        LogUtils.e(TAG, "onGetHtmlSource() html=" + html);
    }

    @Override
    public void onGetIframe(String item, String title) {
        LogUtils.e(TAG, "onGetIframe() src=" + item);
    }

    @Override
    public void onGetImgArray(String html, String cuh) {

    }

    @Override
    public void executeCallback(String key, String value) {
        LogUtils.e(TAG, "executeCallback() title=" + key);
        LogUtils.e(TAG, "executeCallback() value=" + value);
    }

    @Override
    public void onLongClickImage(int type, String srcUrl) {

    }

    @Override
    public void onStartReadTextInfo(ReadTextInfo readTextInfo, String readTxt) {

    }

    /**
     * Forwards beginPos, the start of the current spoken segment, as the progress value. maxLength
     * and endPos are unused, so the listener receives a position rather than a percentage.
     */
    @Override
    public void onPlayProgress(ReadTextInfo readTextInfo, int maxLength, String
            synthesize, int beginPos, int endPos) {
        LogUtils.e(TAG, "onPlayProgress()   percent="+beginPos);
        if (mWebReadFloatListener != null) {
            mWebReadFloatListener.onWebReadProgress(beginPos);
        }
    }

    /**
     * A reader page load is reported to the float UI as a web load start, reusing the same loading
     * state.
     */
    @Override
    public void onPageReadLoad(int[] progresses) {
        if (mWebReadFloatListener != null) {
            mWebReadFloatListener.onWebLoadStart();
        }
    }

    /**
     * The reader is paused before the listener is told reading finished.
     */
    @Override
    public void onPlayCompleted(ReadTextInfo readTextInfo) {
        LogUtils.e(TAG, "onPlayCompleted(over)   ");
        ReadTextCoreManager.getInstance().pauseReading();
        if (mWebReadFloatListener != null) {
            mWebReadFloatListener.onWebReadCompleted();
        }
    }

    @Override
    public void onPlayPause(ReadTextInfo readTextInfo) {
        LogUtils.e(TAG, "onPlayPause()   ");
        if (mWebReadFloatListener != null) {
            mWebReadFloatListener.onWebReadPause();
        }
    }

    /**
     * Reports the title kept by onReceivedTitle. It is null if no usable title has arrived yet,
     * and it can belong to an earlier page.
     */
    @Override
    public void onPlayBegin() {
        if (mWebReadFloatListener != null) {
            mWebReadFloatListener.onWebReadStart(mWebTitle);
        }
    }

    /**
     * Load progress comes from the WebChromeClient, while load start comes from startReadUrl and
     * from reader page loads. Read start, progress, pause and completion come from the reader
     * callbacks above.
     */
    public interface WebReadFloatListener {

        void onWebLoadStart();

        void onWebLoadProgress(int progress);

        void onWebReadStart(String webTitle);

        void onWebReadProgress(int progress);

        void onWebReadPause();

        void onWebReadCompleted();
    }

}
