/*
 * Lets a logged-in user paste a share link, loads it in a WebView, and hands the rendered page
 * HTML to VideoPageParser. On OK, getRealUrl pulls the link out of the text, the page loads, and
 * handler message 0 is queued to inject JavaScript that calls back through the
 * nativeCallbackHandler bridge. onPageFinished pushes that injection to 3 s after each finished
 * load, while message 1 steps a progress bar. When HTML arrives in onGetHtmlSource, the pending
 * injection is cancelled and parsing runs on a worker thread; on success the screen opens
 * VideoUrlPreviewActivity and finishes.
 */
package com.zaltadex.activity.main.my.video;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.util.CMButtonLockUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.webview.agentwebX5.AgentWebViewHelper;
import com.zaltadex.webview.jsBrige.AgentWebX5Listener;
import com.zaltadex.webview.jsBrige.MyJavascriptInterface;

public class VideoUrlAddActivity extends BaseProxyActivity implements View.OnClickListener, AgentWebX5Listener {

    private WebView mWebView;
    private EditText mEditText;
    private ProgressBar mIndicatorSeekBar;

    /**
     * Main-thread handler with two message kinds: 0 injects the page-scanning script, 1 advances
     * the progress bar by one step.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                // Whichever queued 0 fires first, the 6 s one from onClick or the 3 s one from
                // onPageFinished, cancels the other, so the script is injected once per trigger.
                mHandler.removeMessages(0);
                // Runs only if the bridge object exists. For one specific host, if the page has an
                // iframe, the first iframe's src goes to getIframeSource; otherwise, and on every
                // other host, the full innerHTML and current URL go to getHtmlSource.
                String js = "if(window.nativeCallbackHandler){ \n" +
                        "        var hasIframe = 0;\n" +
                        "        var allHtml = document.documentElement.innerHTML;\n" +
                        "        var origin_url = window.location.href;\n" +
                        "        if(origin_url.indexOf('baidu.com') != -1){\n" +
                        "            var iframe_src = origin_url;\n" +
                        "            var iframes = document.getElementsByTagName('iframe');\n" +
                        "            if(iframes && iframes.length>0){\n" +
                        "                hasIframe = 1;\n" +
                        "                iframe_src = iframes[0].src;\n" +
                        "            }\n" +
                        "            if(hasIframe == 0){\n" +
                        "                window.nativeCallbackHandler.getHtmlSource(allHtml,origin_url);\n" +
                        "            }else{\n" +
                        "                window.nativeCallbackHandler.getIframeSource(iframe_src,origin_url);\n" +
                        "            }\n" +
                        "        }else{\n" +
                        "            window.nativeCallbackHandler.getHtmlSource(allHtml,origin_url);\n" +
                        "        }\n" +
                        "    }";
                ArticleHtmlManager.getInstance().executeJs(mWebView, js);
            } else if (msg.what == 1) {
                // Adds 1 every 66 ms and stops at 99: starting from 1 that is 98 steps, about 6.5
                // s, close to the 6 s injection delay.
                int progress = mIndicatorSeekBar.getProgress();
                if (progress < 99) {
                    mHandler.sendEmptyMessageDelayed(1, 66);
                    mIndicatorSeekBar.setProgress(progress + 1);
                }
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_url_add);
        mWebView = findViewById(R.id.webView);
        mEditText = findViewById(R.id.edit_text_url);
        mIndicatorSeekBar = findViewById(R.id.seekBar_read);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        findViewById(R.id.tv_button_about).setOnClickListener(this);
        findViewById(R.id.tv_button_history).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("视频去水印");

        AgentWebViewHelper.setSetting(mWebView);
        // Set after AgentWebViewHelper.setSetting, so this desktop Chrome agent replaces any agent
        // that call configured.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.e(TAG, "onPageFinished()");
                // Every finished load, redirects included, restarts the 3 s countdown, so the
                // script runs 3 s after the last page finishes rather than once per load.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0,3000);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels the load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading url=" + url);
                // Each navigation is loaded in this same WebView; returning true marks it as
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // Registers the bridge under nativeCallbackHandler, the name the injected script checks
        // for and calls.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mWebView, this), "nativeCallbackHandler");
    }

    @Override
    public void onResume() {
        super.onResume();
        // After 100 ms, fills the input with the clipboard text when CMStringFormat.isContainHttps
        // accepts it; other clipboard content leaves the field as it is.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String copyText = DiscoClipboardManager.getInstance().getNowCopyText();
                if (CMStringFormat.isContainHttps(copyText)) {
                    mEditText.setText(copyText);
                }
            }
        }, 100);
    }


    @Override
    public void onClick(View v) {
        // Every button, back included, first needs network and login; if either is missing, the
        // click is dropped after a toast or a LoginActivity launch.
        if (!checkNetEnableLogined()) return;
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.iv_delete) {
            mEditText.setText(null);
        } else if (v.getId() == R.id.tv_button_ok) {
            LogUtils.e(TAG, "tv_button_ok");
            // Locks the button for a second against repeat taps.
            CMButtonLockUtil.lockBtnOneSecond(v);
            String text = mEditText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show("请输入视频网址链接");
                return;
            }
            if(!CMStringFormat.isContainHttps(text)) {
                ToastUtil.show("输入内容没有视频网址链接");
                return;
            }
            // Only the first URL found in the pasted text is loaded, dropping any surrounding
            // share text.
            String url = VideoPageParser.getInstance().getRealUrl(text);
            mWebView.loadUrl(url);
            // Queues injection 6 s out in case onPageFinished does not reschedule it, and starts
            // the progress ticks from 1 at 66 ms intervals.
            mHandler.sendEmptyMessageDelayed(0, 6000);
            mHandler.sendEmptyMessageDelayed(1, 66);
            mIndicatorSeekBar.setProgress(1);
            ToastUtil.show("解析中，请稍候");
        }
    }

    /* 是否接入网路并且登陆 */
    private boolean checkNetEnableLogined(){
        // Network is checked before login; a missing login starts LoginActivity for a result with
        // request code 1.
        if(PhoneManager.getInstance().checkNetworkEnable()){
            if(AppAcountCache.getLoginIsLogined()){
                return true;
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
                return false;
            }
        } else {
            ToastUtil.showNetError();
            return false;
        }
    }

    @Override
    public void onGetIframe(String url, String origin_url) {

    }

    @Override
    public void executeCallback(String interfaceMethod, String str) {

    }

    @Override
    public void onLongClickImage(int index, String videoUrl) {

    }

    @Override
    public void onGetImgArray(String imgArray, String url) {
    }

    @Override
    public void onGetHtmlSource(String html, String url) {
        // Cancels the queued injection so no second scan runs once HTML has arrived; empty HTML
        // stops here with a failure toast.
        mHandler.removeMessages(0);
        if (TextUtils.isEmpty(html)) {
            ToastUtil.show("获取网页失败");
            return;
        }

        // Parsing goes to a new thread because parser makes a blocking redirect request; success
        // is posted back to the main thread by the parser's handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoPageParser.getInstance().parser(html, new VideoPageParseCallback() {
                    @Override
                    public void error(String msg) {
                        ToastUtil.show("出错");
                    }

                    @Override
                    public void success(String videoUrl) {
                        mHandler.removeMessages(0);
                        mHandler.removeMessages(1);
                        // Only a non-empty URL accepted by UrlUtils.isHttpUrl opens the preview,
                        // and finishing afterwards removes this screen from the back stack.
                        if (!TextUtils.isEmpty(videoUrl) && UrlUtils.isHttpUrl(videoUrl)) {
                            VideoUrlPreviewActivity.startActivity(getActivity(), videoUrl);
                            finish();
                        } else {
                            ToastUtil.show("解析失败");
                        }
                    }
                });
            }
        }).start();
    }
}
