/*
 * Shows one page in a WebView. The page comes from the url extra, with a request_from=android
 * parameter appended, or from raw HTML in the data extra when no url is given. Query parameters
 * button1/button2 on that url label two optional buttons. action1/action2 decide what a tap on
 * each button does in doAction: close, open OpenVipActivity, share the page through
 * AppWXShareManager, open the share screen, or open another http url in a new instance. An
 * EaseNetErrorStateView shows the loading, timeout and network-error states, driven by the
 * WebViewClient callbacks set up in onCreate.
 */
package com.zaltadex.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.my.APPShareActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.AppWXShareManager;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.share.ShareUtils;
import com.zaltadex.view.EaseNetErrorStateView;
import com.zaltadex.webview.agentwebX5.AgentWebViewHelper;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "WebViewActivity";
    private WebView mWebView;
    /**
     * Holds the caller's url with request_from appended in onCreate, and is also the link shared
     * by the share actions in doAction.
     */
    private String formUrl = null;
    private EaseNetErrorStateView mErrorView;
    private TextView mTextViewBack;
    private TextView mTextViewTitle;
    /**
     * Raw HTML that is loaded only when formUrl is empty.
     */
    private String formData = null;
    /**
     * Intent extra keys read in onCreate; startActivity below sets only the url key.
     */
    public static final String ACTION_NAME_URL = "url";
    public static final String ACTION_NAME_DATA = "data";
    private TextView mTextViewButton1;
    private TextView mTextViewButton2;


    /**
     * Puts only the url extra, so an instance started here always loads from a url; doAction also
     * calls it to open a further instance on top of this one.
     */
    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(ACTION_NAME_URL, url);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_sub_view_back_text:
                // The on-screen back steps through history only while its label still reads the
                // literal shown; with any other text it closes the activity. The hardware back in
                // onBackPressed ignores the label.
                if (mWebView.canGoBack() && mTextViewBack.getText().toString().equals("返回")) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.textView_icon_more_1:
                finish();
                break;
            // Both buttons run the action read from the url query in onCreate and record a daily
            // click under the same fixed key.
            case R.id.tv_button_1:
                doAction(v, action1);
                PersistManager.setNormalTodayClickOK("TextToMp3ListActivity");
                break;
            case R.id.tv_button_2:
                doAction(v, action2);
                PersistManager.setNormalTodayClickOK("TextToMp3ListActivity");
                break;
            default:
                break;
        }
    }

    private void doAction(View v, String action) {
        // Null or empty actions do nothing. Branches are tested in order with contains, so the
        // first keyword found anywhere in the action wins: an action of share_to_wx_friend_close
        // closes the page rather than sharing it.
        if (!TextUtils.isEmpty(action)) {
            if (action.contains("close")) {
                finish();
            } else if (action.contains("open_vip")) {
                // The activity finishes right after starting the VIP screen, so backing out of
                // that screen does not return here.
                OpenVipActivity.startActivity(this);
                finish();
            } else if (action.contains("app_down_url")) {
                // Opens a new instance on top, without finishing this one, for a fixed page whose
                // query sets both buttons to the two share actions below.
                startActivity(this,
                        "https://downloads.example/app/download?button1=%E5%A5%BD%E5%8F%8B%26%E7%BE%A4%E6%8E%A8%E5%B9%BF&action1=share_to_wx_friend&button2=%E6%9C%8B%E5%8F%8B%E5%9C%88%E6%8E%A8%E5%B9%BF&action2=share_to_wx_timeline");

            } else if (action.contains("share_to_wx_friend")) {
                // Shares formUrl, which already carries the appended request_from parameter.
                AppWXShareManager.getInstance().shareReadMasterAppToWXFriendSend(formUrl);
            } else if (action.contains("share_to_wx_timeline")) {
                AppWXShareManager.getInstance().shareReadMasterAppToWXTimeLine(formUrl);
            } else if (action.contains("share_button_on")) {
                ProxyActivityManager.getInstance();
                ProxyActivityManager.startActivity(this, APPShareActivity.class);
            } else if (UrlUtils.isHttpUrl(action)) {
                startActivity(this, action);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back steps back through page history before it leaves the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            //返回键退回
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Filled from the action1 and action2 query parameters in onCreate; they stay null when the
     * activity was opened without a url.
     */
    private String action1 = null;
    private String action2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtil.setLightMode(this);
        LogUtils.e(TAG, "onCreate()");
        mWebView = (WebView) findViewById(R.id.webView_content);
        mTextViewButton1 = (TextView) findViewById(R.id.tv_button_1);
        mTextViewButton2 = (TextView) findViewById(R.id.tv_button_2);
        mTextViewTitle = (TextView) findViewById(R.id.textView_main_tab_title);
        mTextViewBack = (TextView) findViewById(R.id.textView_sub_view_back_text);
        mTextViewBack.setOnClickListener(this);
        findViewById(R.id.textView_icon_more_1).setOnClickListener(this);
        findViewById(R.id.tv_button_1).setOnClickListener(this);
        findViewById(R.id.tv_button_2).setOnClickListener(this);
        mErrorView = (EaseNetErrorStateView) findViewById(R.id.ease_error_view_id);
        // Retry from the error view shows the loading state again and reloads. A timeout stops
        // loading, and a network error only changes the displayed state.
        mErrorView.initErrorView(mWebView, new EaseNetErrorStateView.ErrorStateViewResult() {
            @Override
            public void onNeedRefresh() {
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_LOADING, null);
                //重新刷新页面
                mWebView.reload();
            }

            @Override
            public void onNetTimeOut() {
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_CONNECT_TIME_OUT, null);
                mWebView.stopLoading();
            }

            @Override
            public void onNetError() {
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_NO_NET, null);

            }
        });
        // Starts in the loading state. onPageFinished clears that state only if it is still
        // loading, so an error state set by onReceivedError is not overwritten when the failed
        // page finishes.
        mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_LOADING, null);
        // Applies the shared settings from AgentWebViewHelper, JavaScript and DOM storage among
        // them, before the first load.
        AgentWebViewHelper.setSetting(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                if (mErrorView.getCurrentErrorType() == EaseNetErrorStateView.ErrorType.ERROR_TYPE_LOADING) {
                    mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_NO_ERROR, null);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling rejects the connection, so pages with certificate errors do not load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error code and description are joined without a separator: code -2 with
                // description x gives -2x.
                mErrorView.refleshState(EaseNetErrorStateView.ErrorType.ERROR_TYPE_NO_NET, errorCode + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading url=" + url);
                view.loadUrl(url);
                return true;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTextViewTitle.setText(title);
                // A title containing the literal marker is treated as a dead page: a toast is
                // shown and the activity closes.
                if (!TextUtils.isEmpty(title) && title.contains("无效链接")) {

                    ToastUtil.show("超时，请重试");
                    finish();
                }
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            formUrl = bundle.getString(ACTION_NAME_URL);
            formData = bundle.getString(ACTION_NAME_DATA);
        }
        // Appends request_from=android after ? or &, depending on whether a query already exists:
        // p becomes p?request_from=android, and p?a=1 becomes p?a=1&request_from=android.
        if (!TextUtils.isEmpty(formUrl)) {
            if (formUrl.contains("?")) {
                formUrl += "&request_from=android";
            }else{
                formUrl += "?request_from=android";
            }
        }
        // A non-empty url always wins; formData is loaded as UTF-8 HTML only when no url was
        // passed.
        if (!TextUtils.isEmpty(formUrl)) {


            mWebView.loadUrl(formUrl);
        } else {
            mWebView.loadData(formData, "text/html; charset=UTF-8", "UTF-8");
        }
        // Button labels and actions come from the url's query. Without a url, both actions stay
        // null and the buttons keep their layout visibility.
        Uri uri = TextUtils.isEmpty(formUrl) ? null : Uri.parse(formUrl);
        if (uri != null) {
            String str_button1 = uri.getQueryParameter("button1");
            String str_button2 = uri.getQueryParameter("button2");
            action1 = uri.getQueryParameter("action1");
            action2 = uri.getQueryParameter("action2");
            // A button is shown only when its label is present. An action given without a label is
            // stored, but its button is not made visible here.
            if (!TextUtils.isEmpty(str_button1)) {
                mTextViewButton1.setVisibility(View.VISIBLE);
                mTextViewButton1.setText(str_button1);
            }
            if (!TextUtils.isEmpty(str_button2)) {
                mTextViewButton2.setVisibility(View.VISIBLE);
                mTextViewButton2.setText(str_button2);
            }
        }
    }
}
