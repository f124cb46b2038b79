/*
 * Shows a web page in a WebView and can read its text aloud through the shared ReadTextCoreManager
 * singleton. The launch extra "OpenWebInfo" carries a type whose bits decide whether the bottom
 * bar and a floating read button appear before the page URL is loaded. The WebViewClient and
 * WebChromeClient pause and reset reading on each navigation, update the back and forward buttons,
 * and start page-info collection in WebCollectorParser. To read, the page text is fetched with
 * JavaScript, parsed into a NewsUserInfo, saved as a ReadTextInfo and passed to
 * ReadTextCoreManager, which calls back here to highlight the spoken sentence and move the seek
 * bar. The floating button's views are assigned only inside tryShowReadButton, so they stay null
 * when the reading bit is off, and several handlers check for that.
 */
package com.zaltadex.webview.agentwebX5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.activity.main.image.ImageViewPagerActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.websits.WebSitesActivity;
import com.zaltadex.activity.play.dialog.ShareDialog;
import com.zaltadex.activity.readtext.ReadTextCoreManager;
import com.zaltadex.activity.salead.SaleAdCreateActivity;
import com.zaltadex.activity.topic.TopicDetailActivity;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.NightModeManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.net.OpenWebController;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.CircularProgressView;
import com.zaltadex.view.MusicButton;
import com.zaltadex.webview.jsBrige.MyJavascriptInterface;
import com.zaltadex.webview.webcollector.WebCollectorParser;

import java.util.HashMap;
import java.util.Map;

public class AgentWebViewActivity extends AgentWebViewBaseActivity implements WebViewPageReader.WebViewPageReadListener, HomePopWindow.HomePopWindowListener, ReadTextCoreManager.ReadTextCoreManagerListener{
    
    /**
     * Container that onCreate adds the WebView and the WebProgress strip to at runtime; the
     * WebView is not part of the layout file.
     */
    private RelativeLayout mRelativeLayout;
    /**
     * Besides the binding annotation, onCreate also assigns this with findViewById, so the
     * listener setup there does not depend on binding having run.
     */
    @BindView(R.id.seekBar_read)
    public IndicatorSeekBar mProgressBar;
    private WebProgress mWebProgress;
    private ImageView leftbt,rightbt;
	private TextView mTitleTextView;
    private boolean mIsPageRead;
    /**
     * Launch parameters read in onCreate. The type bits control which controls are shown, and
     * isOpenWebReadAuto asks pageLoaded to start reading once.
     */
    private OpenWebInfo mOpenWebInfo;
    /**
     * The floating-window views here and below stay null until EasyFloat inflates the layout in
     * tryShowReadButton.
     */
    public MusicButton mMusicButton;
    public TextView mTextViewStart;
    public TextView mTextViewName;
    public CircularProgressView mCircularProgressView;
    /**
     * Sentences already passed to findAllAsync, so each sentence is searched only the first time
     * onPlayProgress reports it; executeCallbackPageContent clears it when new page content
     * arrives.
     */
    private Map<String, String> mapOld = new HashMap<>();
    /**
     * Request code sent to the TTS settings screen; onActivityResult matches it to refresh the
     * shown voice role.
     */
    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 1;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //在onPageStarted就开始请求网址信息
            WebCollectorParser.getInstance().executeGetWebSiteInfo(url);
            // A new page has not been parsed yet, so the ring goes back to 0 until
            // onWebCollectorParser reports success.
            if (mCircularProgressView != null) {
                mCircularProgressView.setProgress(0);
            }
            LogUtils.e(TAG, "onPageStarted(a) ");
            // Reading belongs to the previous page, so it is paused and reset, and the start
            // button is deselected to match.
            ReadTextCoreManager.getInstance().pauseReading();
            ReadTextCoreManager.getInstance().resetStatus();
            if (mTextViewStart != null) {
                mTextViewStart.setSelected(false);
            }        
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.e(TAG, "onPageFinished(1) ");
            // Only leftbt is disabled when there is no history; rightbt stays clickable and only
            // its image changes, and goForward does nothing when there is no forward history.
            if (view!=null) {
                boolean canGoBack = view.canGoBack();
                boolean canGoForward = view.canGoForward();
                leftbt.setEnabled(canGoBack);
                if (canGoForward){
                    rightbt.setBackgroundResource(R.mipmap.main_right);    
                }else{
                    rightbt.setBackgroundResource(R.mipmap.main_right_disable);
                }
            }
            // checkNeedLoadHtml decides from the open type and the URL whether page content still
            // has to be collected; when it does not, the ring is reset through
            // onWebCollectorParser(false), otherwise the call is only logged.
            if (!WebCollectorParser.getInstance().checkNeedLoadHtml(
                    mOpenWebInfo.getOpenWebType(),url)) {
                //不需要加载
                onWebCollectorParser(false);
            }else{
                LogUtils.e(TAG, "onPageFinished(2) ");
            }
            // Runs after every finished load; auto read still fires only once because pageLoaded
            // clears the flag first.
            pageLoaded();//网页加载完毕
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs fall back to the default handling.
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            if (url.startsWith("intent://")) {
                return true;
            }else if (url.startsWith("https://readmaster.example/locallink")) {
                String id = UrlUtils.getValueByName(url, "id");
                String name = UrlUtils.getValueByName(url, "name");
                String type = UrlUtils.getValueByName(url, "type");
                // person_page opens the user home with the name and the numeric id, and topic_page
                // opens the topic detail with the id.
                if (url.startsWith("https://readmaster.example/locallink/person_page")){
                    //跳转个人主页
                    UserHomeActivity.startActivity(AgentWebViewActivity.this,name,Integer.parseInt(id));
                }else if (url.startsWith("https://readmaster.example/locallink/topic_page")){
                    //跳转话题首页
                    TopicDetailActivity.startActivity(AgentWebViewActivity.this,Integer.parseInt(id));
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);

        }
    };
    /**
     * Drives the progress strip and treats the first progress reports of a load as the start of a
     * new page.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
    
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.e(TAG, "onProgressChanged() newProgress = "+newProgress);
            AgentWebViewHelper.setProgress(mWebProgress,newProgress);//设置进度0-100
            // Early progress counts as a new navigation. For example, newProgress 5 pauses and
            // resets reading, while 0 or 11 leave it alone.
            if (newProgress>0 && newProgress<=10){
                ReadTextCoreManager.getInstance().pauseReading();
                ReadTextCoreManager.getInstance().resetStatus();
                if (mTextViewStart != null) {
                    mTextViewStart.setSelected(false);
                }    
            }
        }
    
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The received title is also stored on the NewsUserInfo cached for the current URL,
            // where parserStartReadCurrentPage prefers it as the news title.
            String currentUrl = mAgentWebX5.getUrl();
            LogUtils.e(TAG, "onReceivedTitle() currentUrl = "+currentUrl);
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
                NewsUserInfo newsInfo = WebCollectorParser.getInstance().getNewsUserInfoByUrl(currentUrl);
                if (newsInfo!=null) {
                    newsInfo.setWebTitle(title);
                }
            }
        }
    };

    /**
     * Handles actions chosen on a long-pressed image: open the image viewer, copy its URL, or
     * return the URL to the caller. Any other action is ignored.
     */
    @Override 
    public void onLongClickImage(int action, String imageUrl) {
        if (action == HomePopData.ACTION_IMAGE_TO_LOOK){
            ImageViewPagerActivity.startActivity(this,imageUrl);
        }else if (action == HomePopData.ACTION_COPY_URL){
            DiscoClipboardManager.getInstance().copyText(imageUrl);
        }else if (action == HomePopData.ACTION_TO_SELECT_IMAGE){
            // Used with startActivityForGetImage: the caller receives the URL under
            // "openWebResultGetImageUrl" with RESULT_OK and this screen closes.
            Intent intent = new Intent();
            intent.putExtra("openWebResultGetImageUrl",imageUrl);
            this.setResult(Activity.RESULT_OK,intent);
            this.finish();   
        }
    }

    /**
     * Type 1 does not have bit 2 set, so the page opens without the bottom bar or the floating
     * read button.
     */
    public static void startActivity(Activity activity,String gotoUrl) {
        OpenWebInfo openWebInfo = new OpenWebInfo();
        openWebInfo.setOpenWebType(1);
        openWebInfo.setOpenWebOriginUrl(gotoUrl);
        startActivity(activity,openWebInfo);
    }

    public static void startActivityForRead(Activity activity,String gotoUrl){
        startActivityForRead(activity, gotoUrl, 0);
    }
    /**
     * Type 2 sets the bit that onCreate tests with & 2, so the reading controls are shown; the
     * two-argument overload passes site type 0.
     */
    public static void startActivityForRead(Activity activity,String gotoUrl,int siteType) {
        OpenWebInfo openWebInfo = new OpenWebInfo();
        openWebInfo.setOpenWebType(2);
        openWebInfo.setOpenWebSiteType(siteType);
        openWebInfo.setOpenWebOriginUrl(gotoUrl);
        startActivity(activity, openWebInfo);
    }
    
    
    /**
     * Type 4 opens the page for a result. Despite its name, the resultCode argument is the request
     * code passed to startActivityForResult. A null activity or empty URL returns without starting
     * anything.
     */
    public static void startActivityForGetImage(Activity activity,String gotoUrl, int resultCode) {
        if (activity == null || TextUtils.isEmpty(gotoUrl)) {
            return;
        }
        OpenWebInfo openWebInfo = new OpenWebInfo();
        openWebInfo.setOpenWebType(4);
        openWebInfo.setOpenWebOriginUrl(gotoUrl);
        Intent intent = new Intent(activity,AgentWebViewActivity.class);
        intent.putExtra("OpenWebInfo",openWebInfo);
        activity.startActivityForResult(intent,resultCode);
    }

    /**
     * The extra key "OpenWebInfo" must match the key onCreate reads; null arguments return
     * silently.
     */
    public static void startActivity(Activity activity, OpenWebInfo openWebInfo) {
        if (activity == null || openWebInfo == null) {
            return;
        }
        Intent intent = new Intent(activity,AgentWebViewActivity.class);
        intent.putExtra("OpenWebInfo",openWebInfo);
        activity.startActivity(intent);
    }

    /**
     * Ending or pausing page reading clears the find-in-page highlight that onPlayProgress set.
     */
    @Override
    public void onPageReadEnd() {
        if (mAgentWebX5 != null) {
            mAgentWebX5.clearMatches();
        }
    }

    @Override
    public void onPageReadPause() {
        if (mAgentWebX5 != null) {
            mAgentWebX5.clearMatches();
        }
    }

    @Override
    public void onPageReadStart(String url) {

    }

    /**
     * Asks the page for its text again through the nativeCallbackHandler bridge registered in
     * onCreate. The script sends innerText and the page URL to getHtmlSource. For URLs containing
     * one specific host substring, it sends the first iframe's src to getIframeSource instead when
     * the page has an iframe.
     */
    @Override
    public void onPageReadParserExcetion(boolean isPageRead) {
        this.mIsPageRead = isPageRead;
        //执行webview js脚本
        ArticleHtmlManager.getInstance().executeJs(mAgentWebX5,
                 "if(window.nativeCallbackHandler){ \n" +
                "        var hasIframe = 0;\n" +
                "        var allHtml = document.documentElement.innerText;\n" +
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
                "    }");

    }

     @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.leftbt:
                // Back and forward change the page, so reading is paused before navigating.
                ReadTextCoreManager.getInstance().pauseReading();
                mAgentWebX5.goBack();
                break;
            case R.id.rightbt:
                ReadTextCoreManager.getInstance().pauseReading();
                mAgentWebX5.goForward();
                break;
            case R.id.tv_right:
                mAgentWebX5.reload();
                break;
            // Opens the website list with a title string and a fixed numeric argument whose
            // meaning lies in WebSitesActivity.
            case R.id.homebt:
                WebSitesActivity.startActivity(this, CMAndroidViewUtil.getString(R.string.main_home_app_web), 65659);
                break;
            case R.id.setbt:
                //设置
                final String newsUrl = mAgentWebX5.getUrl();
                // The share dialog gets a snapshot of the current URL and WebView title rather
                // than the parsed NewsUserInfo.
                final NewsUserInfo newsInfo = new NewsUserInfo();
                newsInfo.setNewsUrl(newsUrl);
                newsInfo.setNewsTitle(mAgentWebX5.getTitle());
                ShareDialog.getInstance().showDialog(this, newsInfo, new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onClickItemOK(int resId) {
                        if (resId == R.id.textView_layout0) {
                            if (newsInfo == null) {
                                ToastUtil.show("解析失败，请刷新");
                            }
                        }else if(resId == R.id.textView_layout20){
                            //广播
                            ReadTextCoreManager.getInstance().pauseReading();
                            // Reading is paused first, then the ad-creation screen gets the page
                            // title and the content ReadTextCoreManager currently holds.
                            SaleAdCreateActivity.startActivity(AgentWebViewActivity.this,newsInfo.getNewsTitle(),
                                    ReadTextCoreManager.getInstance().getReadTextInfoContent(),
                                    3);
                        }else if(resId == R.id.textView_layout21){
                            //刷新
                            mAgentWebX5.reload();
                        }
                    }
            
                    // Shows the same "not published, cannot share" toast for every error code.
                    @Override
                    public void onClickItemError(int resId, int error) {
                        ToastUtil.show("此文章未发布，无法分享，请确定是否发布？");
                    }
                });
                break;
        }

    }

    /**
     * Builds the screen in order: toolbar and seek bar listeners, then the launch info, then the
     * type-dependent controls, and finally the WebView that loads the URL. The activity must be
     * started with the "OpenWebInfo" extra, because the code after getParcelable uses it without a
     * null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_web);
        // Keeps the screen on while a page is open, so reading aloud is not cut off by the display
        // timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRelativeLayout = findViewById(R.id.rl_layout);
        mProgressBar = findViewById(R.id.seekBar_read);
        TextView mTextViewBack = findViewById(R.id.tv_back);
        // Picks a white close icon in night mode so it stays visible on the dark toolbar.
        if (NightModeManager.getInstance().isNightModeOn()) {
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_close_white);
        }else{
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_close);
        }

        mTextViewBack.setOnClickListener(this);

        leftbt = findViewById(R.id.leftbt);
        leftbt.setOnClickListener(this);
        rightbt = findViewById(R.id.rightbt);
        rightbt.setOnClickListener(this);

        TextView mTextViewRight = findViewById(R.id.tv_right);
        mTextViewRight.setText(CMAndroidViewUtil.getString(R.string.text_refresh));
        mTextViewRight.setVisibility(View.VISIBLE);
        mTextViewRight.setOnClickListener(this);

        // Dragging the reading seek bar pauses speech and thickens the track; releasing it
        // restores the track and asks ReadTextCoreManager to continue from the chosen progress.
        mProgressBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                mProgressBar.setBackgroundTrackSize(10);
                mProgressBar.setProgressTrackSize(10);
                ReadTextCoreManager.getInstance().pauseReading();
                mTextViewStart.setSelected(false);
                LogUtils.e(TAG, "pauseReading(1) ");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LogUtils.e(TAG, "onStopTrackingTouch() ");
                mProgressBar.setBackgroundTrackSize(6);
                mProgressBar.setProgressTrackSize(6);
                ReadTextCoreManager.getInstance().setProgress(seekBar.getProgress());
            }
        });



        // The manager is a singleton, so reading started on another screen is paused before this
        // page takes over.
        ReadTextCoreManager.getInstance().pauseReading();
        findViewById(R.id.homebt).setOnClickListener(this);
        findViewById(R.id.setbt).setOnClickListener(this);
        mTitleTextView = findViewById(R.id.tv_title);

        mOpenWebInfo = getIntent().getExtras().getParcelable("OpenWebInfo");
        if (!TextUtils.isEmpty(mOpenWebInfo.getOpenWebTitle())) {
            mTitleTextView.setText(mOpenWebInfo.getOpenWebTitle());
        }

        // Bit test on the open type. Type 2 gives 2 & 2 = 2 and shows the bottom bar and floating
        // reader, while types 1 and 4 give 0 and skip them.
        int webRole = (mOpenWebInfo.getOpenWebType() & 2);

        if (webRole > 0) {
            findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            tryShowReadButton();
            ReadTextCoreManager.getInstance().resetStatus();
        }

        // Bit 8 turns the right toolbar text into a "more" icon; none of the start helpers in this
        // class set it, since they use types 1, 2 and 4.
        webRole = (mOpenWebInfo.getOpenWebType() & 8);

        if (webRole > 0) {
            TextView mTextViewMore = findViewById(R.id.tv_right);
            CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewMore, R.mipmap.bar_title_more_black);
            mTextViewMore.setOnClickListener(this);
            mTextViewMore.setVisibility(View.VISIBLE);
        }
        

        //生成WebView
        mAgentWebX5 = new WebView(this);
        // The bridge name "nativeCallbackHandler" must match the name the injected scripts look
        // for on window. Both clients are set before loadUrl so the first page's events reach
        // them.
        AgentWebViewHelper.setSetting(mAgentWebX5);
        MyJavascriptInterface myJavascriptInterface = new MyJavascriptInterface(mAgentWebX5, this);
        mAgentWebX5.addJavascriptInterface(myJavascriptInterface, "nativeCallbackHandler");
        mAgentWebX5.setWebViewClient(mWebViewClient);
        mAgentWebX5.setWebChromeClient(mWebChromeClient);
        mRelativeLayout.addView(mAgentWebX5, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //WebView进度条
        mWebProgress = new WebProgress(this);
        // Added after the WebView, so the RelativeLayout draws the progress strip above the page.
        mRelativeLayout.addView(mWebProgress, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
       mAgentWebX5.loadUrl(mOpenWebInfo.getOpenWebOriginUrl());

    }

    /**
     * Receives the page text. It clears mapOld so highlighting starts fresh, then parses non-empty
     * text with this activity as the listener. Empty text runs the same fetch script as
     * onPageReadParserExcetion again.
     */
    @Override
    public void executeCallbackPageContent(String allBodyHtmlText) {
        super.executeCallbackPageContent(allBodyHtmlText);
        String url = mAgentWebX5.getUrl();
        String title = mTitleTextView.getText().toString();
        mapOld.clear();
        LogUtils.e(TAG, "executeCallbackPageContent() pageContent is ok");
        if (!TextUtils.isEmpty(allBodyHtmlText)) {

            WebCollectorParser.getInstance().executeParserTitleContent(
                    url,title,allBodyHtmlText,this);
        }else{
            LogUtils.e(TAG, "executeCallbackPageContent() pageContent =null"); 
            ArticleHtmlManager.getInstance().executeJs(mAgentWebX5,
                    "if(window.nativeCallbackHandler){ \n" +
                            "        var hasIframe = 0;\n" +
                            "        var allHtml = document.documentElement.innerText;\n" +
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
                            "    }");
        }
    }

    /**
     * Sets the floating ring to 100 when parsing succeeded and to 0 otherwise; it does nothing
     * when the floating window was never created.
     */
    @Override
    public void onWebCollectorParser(boolean isOk) {
        if (mCircularProgressView!=null){
            if (isOk) {
                mCircularProgressView.setProgress(100);
            } else {
                mCircularProgressView.setProgress(0);    
            }
        }
    }



    /**
     * Starts one automatic read after a load when the launch info asks for it. The flag is cleared
     * before the check, so later loads in the same screen do not trigger it again.
     */
    public void pageLoaded(){
        if (mOpenWebInfo!=null && mOpenWebInfo.isOpenWebReadAuto()){
            mOpenWebInfo.setOpenWebReadAuto(false);
            //检测免费次数
            int times = PersistManager.getNormalDay1Times(TAG);
            // Reading is allowed for members or while the stored count is 15 or less. For example,
            // a count of 16 opens the membership screen and shows a toast instead.
            if (AppAcountCache.isVip() || times <= 15) {
                parserStartReadCurrentPage();
            }else{
                OpenVipActivity.startActivity(this);
                ToastUtil.show("今日网页朗读试用次数已经用完，请开通会员");
            }
        }
    }

    /**
     * The listener is removed and reading paused before super.onDestroy, so the singleton manager
     * stops calling back into this activity.
     */
    @Override
    protected void onDestroy() {
        WebViewPageReader.getInstance().exit();
        ReadTextCoreManager.getInstance().pauseReading();
        ReadTextCoreManager.getInstance().removeReadTextCoreListener(this);
        super.onDestroy();
    }


    /**
     * Only popType 1 is handled: the action selects the translation engine, the translation web
     * view opens, and this screen closes.
     */
    @Override 
    public void onEditItemClick(View view, int popType, int action, String showName, int listViewPostion) {
        if (popType == 1){
            AgentWebViewHelper.setCurrentFanyiEngines(action);
            AgentWebViewHelper.startWebViewForFanyi(this);
            finish();
        }
    }

    
    
    
    
    
    /**
     * Inflates and shows the floating read button. Its views and the ReadTextCoreManager listener
     * are set up inside the invoke callback, so playback callbacks only reach this activity once
     * the window exists.
     */
    private void tryShowReadButton() {
        //显示朗读悬浮按钮
        EasyFloat.Builder builder = EasyFloat.with(this);
        builder.setLayout(R.layout.float_window_web_read, new OnInvokeView() {
            @Override
            public void invoke(View view) {
                mMusicButton = view.findViewById(R.id.music_logo);
                mTextViewStart = view.findViewById(R.id.tv_start);
                mTextViewName = view.findViewById(R.id.tv_name);
                mCircularProgressView = view.findViewById(R.id.progress_circular_web);
                view.findViewById(R.id.layout_read).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //检测免费次数
                        int times = PersistManager.getNormalDay1Times(TAG);
                        // Same member-or-count gate as pageLoaded; a tap either toggles reading or
                        // opens the membership screen.
                        if (AppAcountCache.isVip() || times <= 15) {
                            parserStartReadCurrentPage();
                        }else{
                            OpenVipActivity.startActivity(AgentWebViewActivity.this);
                            ToastUtil.show("今日网页朗读试用次数已经用完，请开通会员");
                        }
                    }
                });
                view.findViewById(R.id.tv_tts_set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Speech is paused and the button deselected before opening the TTS
                        // settings, and the request code brings the result back to
                        // onActivityResult.
                        ReadTextCoreManager.getInstance().pauseReading();
                        mTextViewStart.setSelected(false);
                        ProxyActivityManager.getInstance().startActivityForResult(
                                AgentWebViewActivity.this,
                                TTSActivity.class,
                                REQUEST_CODE_GET_ONE_TTS_ROLE);
                    }
                });
                // Shows the current voice role as soon as the window is inflated.
                TtsRoleInfo ttsRoleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
                onShowTtsRoleInfo(ttsRoleInfo);
                ReadTextCoreManager.getInstance().setReadTextCoreListener(AgentWebViewActivity.this);
            }
        });
        builder.registerCallbacks(new OnFloatCallbacks() {
            @Override public void createdResult(boolean isCreated, String msg, View view) {
            }
    
            @Override public void show(View view) {
                LogUtils.e(TAG, "onShow(d)");
            }
    
            @Override public void hide(View view) {
                LogUtils.e(TAG, "hide(d)");
            }
    
            @Override public void dismiss() {
                LogUtils.e(TAG, "dismiss(d)");
            }
    
            @Override
            public void touchEvent(View view, MotionEvent motionEvent) {
            }
    
            @Override
            public void drag(View view, MotionEvent motionEvent) {
            }
    
            @Override
            public void dragEnd(View view) {
            }
        });
        builder.setShowPattern(ShowPattern.CURRENT_ACTIVITY);
        builder.setSidePattern(SidePattern.RESULT_HORIZONTAL);
        // The tag includes this instance's toString, so each activity instance gets its own
        // floating window.
        builder.setTag("TAG_FLOAT_VIEW3" + this);
    
    
        // Anchored bottom-right with a vertical offset of -70dp.
        builder.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, -CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(),70));
        builder.show();
    }

    /**
     * Refreshes the role for any result code, because the chosen role is read back from
     * SpeechManager rather than from the Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GET_ONE_TTS_ROLE) {
            //这个需要刷新一下
            TtsRoleInfo ttsRoleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
            onShowTtsRoleInfo(ttsRoleInfo);
        }
    }

    /**
     * A null role leaves the previous avatar and name in place; a non-null role is also stored as
     * SpeechManager's current role.
     */
    private void onShowTtsRoleInfo(TtsRoleInfo roleInfo) {
        if (roleInfo != null) {
            GlideUtils.load(this, roleInfo.getRoleHeadUrl(), mMusicButton);
            mTextViewName.setText(roleInfo.getRoleName());
            SpeechManager.getInstance().setCurrentNormalRole(roleInfo);
        }
    }

    /**
     * Toggles reading. The selected state of tv_start is the only record of whether this screen is
     * reading, and it returns early when the floating window was never created.
     */
    public void parserStartReadCurrentPage() {
        if (mTextViewStart == null) {
            return;
        }
        boolean isReading = mTextViewStart.isSelected();
        if (isReading) {
            ReadTextCoreManager.getInstance().pauseReading();
            mTextViewStart.setSelected(!isReading);
            mMusicButton.stopMusic();
        }else{

            // The URL is captured before the asynchronous script call, so the parsed result is
            // looked up under the page that was showing when reading was requested.
            final String currentUrl = mAgentWebX5.getUrl();
            ArticleHtmlManager.getInstance().executeJs(mAgentWebX5, "document.body.innerText;",
                    new ValueCallback<String>(){
                        @Override
                        public void onReceiveValue(String allBodyHtmlText) {
                            String title = mTitleTextView.getText().toString();
                            // Empty page text starts nothing, so the button stays unselected.
                            if (!TextUtils.isEmpty(allBodyHtmlText)) {
                                WebCollectorParser.getInstance().executeParserTitleContent(
                                        currentUrl,title,allBodyHtmlText,new WebCollectorParser.WebCollectorParserListener(){
                                            @Override public void onWebCollectorParser(boolean isOk) {
                                                // Parsing stores the NewsUserInfo under the URL; if
                                                // none is found, reading is not started.
                                                NewsUserInfo newsInfo = WebCollectorParser.getInstance().getNewsUserInfoByUrl(currentUrl);
                                                if (newsInfo == null) {
                                                    return;
                                                }
                                                newsInfo.setNewsType(2);
                                                if (mOpenWebInfo != null) {
                                                    newsInfo.setNewsLogoUrl(mOpenWebInfo.getOpenWebLogoUrl());
                                                }

                                                // The URL's host goes into the other1 field, and a
                                                // title received from the WebView replaces the
                                                // parsed news title when there is one.
                                                newsInfo.setNewsOther1(CMStringFormat.getHost(newsInfo.getNewsUrl()));
                                                String title = "";
                                                if (!TextUtils.isEmpty(newsInfo.getWebTitle())) {
                                                    //取网页标题
                                                    title = newsInfo.getWebTitle();
                                                    newsInfo.setNewsTitle(title);
                                                }

                                                // Saving to history gives the ReadTextInfo; isNew
                                                // tells the manager whether this is a different item
                                                // from the one it already holds.
                                                ReadTextInfo readTextInfo = DBReadTextManager.getInstance().saveNewsInfoToDBHistory(newsInfo);
                                                boolean isNew = isNewReadTextInfo(readTextInfo);
                                                LogUtils.e(TAG,"isNew="+isNew);

                                                ReadTextCoreManager.getInstance().startReadReadTextInfo(readTextInfo,isNew);
                                                mTextViewStart.setSelected(true);
                                                mMusicButton.playMusic();
                                                //更新logo
                                                if (readTextInfo!=null){
                                                    // The site logo is fetched asynchronously and
                                                    // written to the saved row by id once known.
                                                    updateUrlLogo(readTextInfo.getReadTextId(),
                                                            readTextInfo.getReadTextOriginUrl());
                                                }
                                            }
                                        });
                            }
                        }
                    });

           

        }
    }

    /**
     * Returns true when the manager holds nothing, when either item is null, or when the ids
     * differ. For example, a current id of 7 and a saved id of 7 give false.
     */
    private boolean isNewReadTextInfo(ReadTextInfo readTextInfo) {
        ReadTextInfo currentReadTextInfo = ReadTextCoreManager.getInstance().getReadTextInfo();
        if (currentReadTextInfo == null ||
                readTextInfo == null || 
                readTextInfo.getReadTextId() != currentReadTextInfo.getReadTextId()) {
            return true;

        }else{
            return false;
        }
    }

    /**
     * Looks up site info for the URL and stores its logo on the read-text row only when the logo
     * is non-empty; errors are ignored.
     */
    private void updateUrlLogo(int id,String url){
        OpenWebController.getInstance().executeGetOpenWebInfo(false, url, new OpenWebController.OpenWebListener() {
            @Override 
            public void onOpenWebSuccess(OpenWebInfo info) {
                if (info!=null && !TextUtils.isEmpty(info.getOpenWebLogoUrl())){
                    DBAllManager.getInstance().getReadTextModel().updateReadTextLogoById(id,info.getOpenWebLogoUrl());
                }
            }
    
            @Override 
            public void onOpenWebError(String error) {
             
            }
        });
    }

    /**
     * Keeps the animation and start button in step when playback begins from the manager side.
     */
    @Override
    public void onPlayBegin() {
        LogUtils.e(TAG, "onPlayBegin()");
        if (mMusicButton != null) {
            mMusicButton.playMusic();
        }
        if (mTextViewStart!=null){
            mTextViewStart.setSelected(true);    
        }
    }

    /**
     * Tick positions from the page reader drive the seek bar; onPlayProgress maps sentence
     * positions through the same array.
     */
    @Override 
    public void onPageReadLoad(int[] providers) {
        if (mProgressBar!=null) {
            mProgressBar.setTickProvider(providers);
        }
    }

    @Override
    public void onPlayProgress(ReadTextInfo readTextInfo, int readType, String sTextContentForRead,
            int progress, int position) {
        
            // The sentence is highlighted with findAllAsync only the first time it appears, and it
            // is recorded in mapOld either way.
            if (TextUtils.isEmpty(mapOld.get(sTextContentForRead))){
                mAgentWebX5.findAllAsync(sTextContentForRead);
            }
            
            
            mapOld.put(sTextContentForRead, sTextContentForRead);


            // Progress outside 0..100 is dropped after highlighting, so the seek bar keeps its
            // last value.
            if (progress <0 || progress > 100) {
                return;
            }
            if (mProgressBar != null) {
                int[] providers = mProgressBar.getTickProvider();

                // Position 0 maps to 0. Position p > 0 maps to tick p-1 when it exists: with ticks
                // {20, 45, 80}, position 2 gives 45, while position 5 keeps the reported progress.
                if (position == 0) {
                    progress = 0;
                } else if (position > 0 && providers !=null && providers.length>(position-1)) {
                    progress = providers[position-1];
                }
                
                mProgressBar.setProgress(progress);
            }
    }

    /**
     * Clears the highlight and pauses the button animation; mMusicButton is assigned in the same
     * callback that registers this listener.
     */
    @Override
    public void onPlayPause(ReadTextInfo readTextInfo) {
        if (mAgentWebX5!=null){
            mAgentWebX5.clearMatches();
        }
        
        mMusicButton.playPause();
    }

    @Override
    public void onPlayCompleted(ReadTextInfo readTextInfo) {
        LogUtils.e(TAG, "pauseReading(4) ");
        // On completion, reading is paused in the manager and the button, selection and highlight
        // are all reset.
        ReadTextCoreManager.getInstance().pauseReading();
        mMusicButton.playPause();
        mTextViewStart.setSelected(false);   
        mAgentWebX5.clearMatches();
    }

    @Override
    public void onStartReadTextInfo(ReadTextInfo readTextInfo, String content) {
    }
}
