/*
 * WebView that shows one article through a bundled HTML page and talks to that page through
 * JavaScript in both directions. Every constructor calls init, which applies shared settings,
 * exposes a MyJavascriptInterface as "nativeCallbackHandler", installs the clients and loads the
 * asset page with the reading font size and the night-mode flag in its query string.
 * loadPageContent then pushes the article data into the page, and setReadingPara asks the page to
 * scroll to a paragraph. executeCallback handles the page's "callback-click-p" message by
 * scrolling and reporting the matching paragraph to the DiscoWebViewListener. The shared newsInfo
 * must be set first, through loadPageContent or setNewsInfo, or paragraph clicks scroll but are
 * not reported.
 */
package com.zaltadex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.activity.readwd.wd.PageReadManager;
import com.zaltadex.app.NightModeManager;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.webview.agentwebX5.AgentWebViewHelper;
import com.zaltadex.webview.jsBrige.AgentWebX5Listener;
import com.zaltadex.webview.jsBrige.MyJavascriptInterface;

public class DiscoWebView extends WebView implements AgentWebX5Listener {
    private static final String TAG = "DiscoWebView";
    /**
     * Receives only onParaClick from executeCallback; when it is null, clicks still scroll but
     * nothing is reported.
     */
    private DiscoWebViewListener mListener;

    public void setDiscoWebViewListener(DiscoWebViewListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Supplies the paragraph list that setReadingPara and executeCallback check, and that
     * executeCallback searches by paragraph id.
     */
    private NewsInfo newsInfo;

    public void setNewsInfo(NewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    public DiscoWebView(Context context) {
        super(context);

        init();
    }

    public DiscoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DiscoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public DiscoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public DiscoWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);

        init();
    }

    /**
     * The interface is registered before loadUrl because Android injects JavaScript interfaces
     * into the next page that loads; the page must be able to see it.
     */
    private void init(){
        AgentWebViewHelper.setSetting(this);
        // The view is passed as both the target WebView and the AgentWebX5Listener that receives
        // page callbacks.
        MyJavascriptInterface myJavascriptInterface = new MyJavascriptInterface(this, this);
        addJavascriptInterface(myJavascriptInterface,"nativeCallbackHandler");

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only an empty URL falls through to default handling; every non-empty URL is
                // handled by the branches below.
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                if(url.startsWith("intent://")){
                    return true;
                }

                if(url.startsWith("https://readmaster.example/locallink")){
                    UrlUtils.getValueByName(url,"id");//activity id
                    UrlUtils.getValueByName(url,"name");//activity 名称；
                    UrlUtils.getValueByName(url,"type");// 点击文章下的 activity 则是：article-about/ 点击消息推送过来则是：notice;
                }else {
                    UrlUtils.isHttpUrl(url);
                }
                // Returning true means the WebView never navigates itself for any of these URLs,
                // so the article page stays loaded.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.e(TAG, "onPageFinished(s) "+url);
            }

        });

        setWebChromeClient(new WebChromeClient());

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    LogUtils.e(TAG, "ACTION_DOWN");
                }else if (event.getAction()==MotionEvent.ACTION_UP){
                    LogUtils.e(TAG, "ACTION_UP");
                }
                // Returning false leaves the touch to normal WebView handling; the listener only
                // logs down and up events.
                return false;
            }
        });

        // 文字到主题的通信；
        // 当前的会读字号作为默认值传给web；
        int fontSize = PageReadManager.getInstance().getFontSize();
        int isNightMode = NightModeManager.getInstance().isNightModeOn() ? 1 : 0;
        String fileUrl = "file:///android_asset/article/articleDetail.html"
                +"?FontSize="+fontSize
                +"&IsNightMode="+isNightMode;

        loadUrl(fileUrl);
    }

    /**
     * A null argument is ignored, and newsInfo is stored first so later paragraph callbacks can be
     * matched against it.
     */
    public void loadPageContent(NewsInfo newsInfo){
        if(null != newsInfo){
            setNewsInfo(newsInfo);

            String fullContent = ArticleHtmlManager.getInstance().getNewsInfoLocalJson(newsInfo);
            // The content string is inserted as-is as the call's argument, so it has to be a valid
            // JavaScript expression such as a JSON object literal.
            ArticleHtmlManager.getInstance().executeJs(this,"outerFun.getDetail("+fullContent+");");
        }
    }

    /**
     * paraText is only checked for emptiness, and only paraId reaches the page; nothing happens
     * when newsInfo or its content list is missing.
     */
    public void setReadingPara(String paraText, int paraId){
        if(null != newsInfo && newsInfo.getContentList() != null && !TextUtils.isEmpty(paraText)){
            ArticleHtmlManager.getInstance().executeJs(this,"outerFun.checkScroll("+paraId+");");
        }
    }

    @Override
    public void onGetImgArray(String imgListAsString, String newsInfoAsString) {

    }

    @Override
    public void onGetIframe(String iframeStr, String dataXlink) {

    }

    @Override
    public void onGetHtmlSource(String htmlCode, String dataXlink) {

    }

    @Override
    public void onLongClickImage(int index, String imgUrl) {

    }

    @Override
    public void executeCallback(String functionName, String params) {
        // Called with the function name and parameter string sent from the page, and only when
        // both are non-empty.
        if(!TextUtils.isEmpty(functionName) && !TextUtils.isEmpty(params)){
            // isNumber is checked before parseInt; for params "3", the page scrolls to paragraph 3
            // and then the PInfo whose pId is 3 is looked up.
            if(functionName.equals("callback-click-p") && CMStringFormat.isNumber(params)){
                //用户点击切换播放段落
                int paraId = Integer.parseInt(params);
                // The scroll runs even when newsInfo is not set, so the page moves without the
                // listener hearing about it.
                ArticleHtmlManager.getInstance().executeJs(this,"outerFun.checkScroll("+paraId+");");

                if(null != this.newsInfo && this.newsInfo.getContentList() != null){
                    // Linear scan that stops at the first paragraph whose id matches; if no id
                    // matches, the listener is not called.
                    for(int i=0;i<this.newsInfo.getContentList().size();i++){
                        PInfo pInfo = this.newsInfo.getContentList().get(i);
                        if(paraId == pInfo.pId){
                            if(null != mListener){
                                mListener.onParaClick(pInfo.pText, pInfo.pId);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public interface DiscoWebViewListener {
        void onParaClick(String paraText, int paraId);
    }
}
