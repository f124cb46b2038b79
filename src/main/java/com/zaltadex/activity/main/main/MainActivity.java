/*
 * Hosts the main screen as a swipeable pager of four fragments tied to a bottom tab bar, and
 * routes incoming intents to other screens. onCreate builds the views, registers with EventBus,
 * runs the base-class startup work, then passes the launch intent to excuteIntent; onNewIntent
 * sends later intents the same way. EventBus events update unread badges on the bar and can
 * trigger a check that an external messaging app is installed. When the window gains focus, the
 * clipboard popup is placed just above the bottom bar, and tapping it opens the text input screen
 * with the copied text.
 */
package com.zaltadex.activity.main.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chaychan.library.BottomBarLayout;
import com.umeng.analytics.MobclickAgent;
import com.zaltadex.R;
import com.zaltadex.activity.app.tx.SplashActivityTX;
import com.zaltadex.activity.main.home.MainFragmentHome;
import com.zaltadex.activity.main.mi.MiConversationFragment;
import com.zaltadex.activity.main.my.MainMyFragment;
import com.zaltadex.activity.main.my.report.ReportTimeActivity;
import com.zaltadex.activity.main.product.home.MainProductFragment;
import com.zaltadex.activity.main.weixin.WeixinSpeechActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.readdoc.ReadDocsActivity;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.bean.event.BottomBarLayoutEvent;
import com.zaltadex.bean.event.MainActivityEvent;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.PhoneAppsManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.net.OpenWebController;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.share.CMSendActionHelper;
import com.zaltadex.view.CustomViewPager;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MainBaseActivity {


    /**
     * Built in initListener from mFragments, so initData must have filled the list first.
     */
    private MainTabAdapter mTabAdapter;
    /**
     * Set in onCreate and used later as the anchor for posted runnables and for the clipboard
     * popup, so onResume and focus callbacks depend on onCreate having run.
     */
    public BottomBarLayout mBottomBarLayout;

    public CustomViewPager mVpContent;


    /**
     * The order here fixes the tab positions, which are also the positions used by
     * BottomBarLayoutEvent.
     */
    private List<BaseFragment> mFragments;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets up the status bar and registers the headset receiver; setDarkMode
        // then runs after that setup.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_main);
        mVpContent = (CustomViewPager) findViewById(R.id.vp_content);
        mBottomBarLayout = (BottomBarLayout) findViewById(R.id.bottom_bar);
        // EventBus throws if the same subscriber registers twice, so the guard keeps a repeated
        // onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The top-app package is only read when the permission check passes.
        if(PhoneAppsManager.getInstance().checkHasPermission(this)){
            PhoneAppsManager.getInstance().getPhoneTopAppPackage();
        }
        // initData has to come before initListener because the adapter is built from mFragments.
        initData();
        initListener();
        LogUtils.e(TAG,"checkAppAgreement() ");
        requestADsLocalCity();

        checkMainApp();
        SpeechManager.getInstance();

        // The launch intent is handled only after the views and pager exist; intents that arrive
        // later go through onNewIntent.
        excuteIntent(getIntent());


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        excuteIntent(intent);
    }

    /**
     * Dispatches on the intent action, and a null intent or empty action does nothing. For a VIEW
     * intent, an http URL goes through a confirm dialog to the web view, a content-scheme Uri
     * opens the document reader, and any other scheme is ignored.
     */
    private void excuteIntent(Intent intent) {
        if(intent!=null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    //打开网页
                    GlobalHelpler.getInstance().setIsNoNeedSplash(true);
                    Uri uri = intent.getData();
                    String scheme = uri != null ? uri.getScheme() : null;
                    LogUtils.e(TAG,"scheme="+scheme);
                    LogUtils.e(TAG,"data="+uri);
                    // A non-empty scheme is required here, so the scheme.equals call below cannot
                    // hit null.
                    if (uri != null && !TextUtils.isEmpty(scheme)) {
                        if (UrlUtils.isHttpUrl(uri.toString())) {
                            OpenWebInfo openWebInfo=new OpenWebInfo();
                            openWebInfo.setOpenWebOriginUrl(uri.toString());
                            EaseDialogUtil.showWebConfirmDialog(this, openWebInfo, new OpenWebController.OpenWebListener() {
                                @Override
                                public void onOpenWebSuccess(OpenWebInfo openWebInfo) {
                                    // Marked as type 2 before the web view starts; the error
                                    // callback below does nothing, so a failed open is silently
                                    // dropped.
                                    openWebInfo.setOpenWebType(2);
                                    AgentWebViewActivity.startActivity(MainActivity.this, openWebInfo);
                                }

                                @Override
                                public void onOpenWebError(String error) {

                                }
                            });
                        } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                            ReadDocsActivity.startActivity(this, uri);
                        }
                    }
                } else if (action.equals("ACTION_NAME_GO_WX_COPY")) {
                    Intent toWXCopyIntent = new Intent(this, WeixinSpeechActivity.class);
                    startActivity(toWXCopyIntent);
                    MobclickAgent.onEvent(this, "HomeFragment_Top", "WeixinSpeechActivity_From_WX_App");
                } else if (action.equals("ACTION_NAME_GO_REPORT_TIME")) {
                    ProxyActivityManager.getInstance().startActivity(this, ReportTimeActivity.class, 1);

                } else if (action.equals(Intent.ACTION_SEND)) {
                    // If the sender left out EXTRA_TEXT this is null, and it is passed on
                    // unchanged.
                    String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    InputTextToReadActivity.startActivityMainAdd(this, extraText);
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Posting with a 10 ms delay starts the splash screen only after this onResume has
        // returned.
        if(GlobalHelpler.getInstance().isNeedShowSplash()){
            mBottomBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivityTX.startActivity(MainActivity.this);
                }
            },10);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The activity can finish during the 100 ms delay, so isFinishing is checked again inside
        // the runnable.
        if(!isFinishing()){
            if(hasFocus) {
                mBottomBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // locationXY[1] is the bar's top edge on screen, and the popup y is that
                        // value minus dip2px of 60. For example, a top of 1800 with dip2px
                        // returning 180 gives y = 1620.
                        int locationXY[] = new int[2];
                        mBottomBarLayout.getLocationOnScreen(locationXY);
                        if (!isFinishing()) {
                            if (hasFocus) {
                                MainPopWindow.getInstance().checkShowPopWindow(MainActivity.this, mBottomBarLayout, 0, locationXY[1] - CMAndroidViewUtil.dip2px(MainActivity.this, 60), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //跳转到编辑页面
                                        String copyText = DiscoClipboardManager.getInstance().getNowCopyText();
                                        InputTextToReadActivity.startActivityMainAdd(MainActivity.this,copyText);
                                    }
                                });
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    public void initData() {
        // Exactly four tabs; the capacity matches the adds below.
        mFragments = new ArrayList<>(4);
        mFragments.add(new MainFragmentHome());
        mFragments.add(new MainProductFragment());
        mFragments.add(new MiConversationFragment());
        mFragments.add(new MainMyFragment());


    }

    public void initListener() {
        mTabAdapter = new MainTabAdapter(mFragments, getSupportFragmentManager());
        mVpContent.setAdapter(mTabAdapter);
        // With the limit equal to the fragment count, all four fragments stay alive instead of
        // being rebuilt while swiping.
        mVpContent.setOffscreenPageLimit(mFragments.size());


        // Bound only after the adapter is set, so the bar sees the full page count.
        mBottomBarLayout.setViewPager(mVpContent);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBottomBarLayout(BottomBarLayoutEvent event)        {
        if (event != null) {
            if (mBottomBarLayout != null) {
                if(event!=null){
                    // The position indexes the tabs in mFragments order.
                    mBottomBarLayout.setUnread(event.getPosition(),event.getUnreadNum());

                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLayoutData(MainActivityEvent event) {
        LogUtils.e(TAG,"onRefreshLayoutData()");
        if (event != null) {
            if(!isFinishing()){
                // Only actionType 1 is handled; the install hint toast appears when
                // checkOpenWeixinApp returns false, and every other type is ignored.
                if(event.actionType== 1){
                    if(!CMSendActionHelper.getInstance().checkOpenWeixinApp()){
                        ToastUtil.show("你还没有安装微信App，请去应用市场下载安装");
                    }
                }
            }
        }
    }




}
