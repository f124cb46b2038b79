/*
 * Drives a text-to-speech reading screen that shows a text in an X5 web view, reads it aloud
 * through ReadTextContentManager and lists its comments underneath. onCreate loads a local HTML
 * page, and when it finishes loading, the newest read-history entry is pushed into the page with
 * outerFun.getDetail. The page answers through executeCallback with "callback-articleinfo-json",
 * whose paragraphs are handed to the content manager and read from the start. Playback events
 * (onPlayBegin, onPlayProgress, onPlayPause, onPlayCompleted) update the play button, the progress
 * bar and the paragraph highlight in the page. Praise, comment and count requests go through the
 * presenter, whose results return through the ReadTextView methods at the end. mReadTextInfo is
 * the shared current text, set only by onReadingDialogItemClick, and most actions do nothing while
 * it is null.
 */
package com.zaltadex.activity.readtext;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.just.agentwebX5.jsbridge.MyJavascriptInterface;
import com.just.agentwebX5.util.AgentWebX5Listener;
import com.levylin.detailscrollview.views.DetailScrollView;
import com.levylin.detailscrollview.views.DetailX5WebView;
import com.mentions.edit.listener.InsertData;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zaltadex.R;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.image.ImageViewPagerActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.product.album.detail.ReadMultipleItemQuickAdapter;
import com.zaltadex.activity.play.comment.SecondComentActivity;
import com.zaltadex.activity.play.dialog.CommentDialogFragment;
import com.zaltadex.activity.play.dialog.ShareDialog;
import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.activity.readtext.dialog.ReadListDialogFragment;
import com.zaltadex.activity.readtext.presenter.IReadTextPresenter;
import com.zaltadex.activity.readtext.presenter.ReadTextPresenterCompl;
import com.zaltadex.activity.readtext.presenter.ReadTextView;
import com.zaltadex.activity.record.RecordStep1Activity;
import com.zaltadex.activity.topic.TopicDetailActivity;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.ArticleNetController;
import com.zaltadex.manager.net.HistoryCollectionNetController;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.pop.TtsRolePopWindow;
import com.zaltadex.manager.tts.role.RoleActivity;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.view.MusicButton;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;
import com.zaltadex.webview.agentwebX5.AgentWebViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述： 朗读文字
 */
public class ReadTextActivity extends BaseActivity implements ReadTextView
        , AgentWebX5Listener
        , ReadListDialogFragment.ReadingListDialogListener, TtsRolePopWindow.TtsRolePopWindowLisenter, ReadTextContentManager.SpeachNewsContentManagerListener {

    /**
     * Request codes checked in onActivityResult: the role picker returns a role in its result
     * data, while the settings screen only makes this screen re-read the role SpeechManager
     * already holds.
     */
    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 2;
    private static final int REQUEST_CODE_TTS_SET = 3;

    @BindView(R.id.tv_start)
    public TextView mTextViewStart;
    @BindView(R.id.tv_read_list)
    public TextView mTextViewReadList;
    @BindView(R.id.tv_praise)
    public TextView mTextViewPraise;
    @BindView(R.id.tv_comment)
    public TextView mTextViewComment;
    @BindView(R.id.tts_role_logo)
    public MusicButton mMusicButton;
    @BindView(R.id.button_tts_name)
    public TextView mTextViewTTSName;
    @BindView(R.id.seekBar_read)
    public ProgressBar mProgressBar;

    /**
     * Created in onCreate; every request it sends reports back through the ReadTextView callbacks
     * below, not through return values.
     */
    private IReadTextPresenter mIReadingPresenter;
    private TextView mTextViewTitle;
    private RecyclerView mRvComment;
    private ReadListDialogFragment readListDialogFragment;
    private ReadMultipleItemQuickAdapter mReadMultipleItemQuickAdapter;
    private CommentDialogFragment commentDialogFragment;
    private DetailX5WebView mDetailX5WebView;
    /**
     * The text now shown and read; a news id above zero marks it as published, which is what
     * sharing, commenting, comment loading and the play count all test for.
     */
    private ReadTextInfo mReadTextInfo;
    private DetailScrollView mScrollView;
    /**
     * Next comment page to request; onReadingDialogItemClick resets it to 0 and
     * onGetUserCommentListInfo adds one for each non-empty page received.
     */
    private int currentPageIndex = 0;

    /**
     * Posted on the title view by onPlayCompleted when loop reading is on, and removed in
     * onDestroy so a pending restart never fires after the screen closes.
     */
    private final Runnable mLoopReadRunnable = new Runnable() {
        @Override
        public void run() {
            // mReadTextInfo is read when the runnable runs, so the loop restarts whichever text is
            // current at that moment; the content manager keys texts by the id as a string.
            ReadTextContentManager.getInstance().startReading("" + mReadTextInfo.getReadTextId());
        }
    };

    /**
     * Returns 1 when the first row is the top ad row that onCreate adds, else 0; with ads on and
     * rows [ad, c1, c2] it gives 1. It serves as the slice end that keeps the ad when comments are
     * cleared and as the insert index for a new comment.
     */
    private int adRowCount() {
        List<UserCommentInfo> data = mReadMultipleItemQuickAdapter.getData();
        return !data.isEmpty() && data.get(0).getItemType() == ReadMultipleItemQuickAdapter.ITEM_VIEW_AD_TU_TOP ? 1 : 0;
    }

    /**
     * Carries no extras: the text to show is picked later in onPageFinished from the read history.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ReadTextActivity.class));
    }

    /** A text given as ReadTextInfo JSON; it is read as the newest history entry, where this screen starts. */
    public static void startActivity(Activity activity, String readTextJson) {
        // If the JSON cannot be parsed into an object nothing is recorded, and the screen opens on
        // whatever text was visited last.
        ReadTextInfo info = FastJsonHelper.parserJsonToObject(readTextJson, ReadTextInfo.class);
        if (info != null) {
            DBAllManager.getInstance().getReadTextModel().visitReadTextByText(info.getReadTextTitle(), info.getReadTextContent(), 64);
        }
        startActivity(activity);
    }

    @OnClick(R.id.tv_praise)
    public void onPraiseOnClick(View view) {
        if (!checkNetEnableLogined()) {
            return;
        }

        // The selection is flipped before the request, and the flipped value tells the presenter
        // whether to add or remove the praise; the last argument 1 is the type that
        // onUpdateOnePraise handles for the article, with comment id 0.
        view.setSelected(!view.isSelected());
        //点赞此文章
        if (mReadTextInfo != null) {
            mIReadingPresenter.doAddOrUpdatePraiseInfo(mReadTextInfo.getReadTextNewsId(), 0, view.isSelected(), 1);
        }
    }

    @OnClick(R.id.tv_comment)
    public void onCommentOnClick(View view) {
        if (!checkNetEnableLogined()) {
            return;
        }

        // Moves the scroll view to the comment list before the input dialog opens; sending is
        // handled by the listener set in onCreate.
        mScrollView.forceScrollToListView();
        commentDialogFragment.showDialog(getSupportFragmentManager(), 0, null, true);
    }

    @OnClick(R.id.tv_share)
    public void onShareOnClick(View view) {
        if (!checkNetEnableLogined()) {
            return;
        }

        //分享：
        if (mReadTextInfo == null || mReadTextInfo.getReadTextNewsId() <= 0) {
            ToastUtil.show("此文章未发布，无法分享。请发布后再分享");
            return;
        }


        ShareDialog.getInstance().showDialog(this, mReadTextInfo, new ShareDialog.ShareDialogListener() {
            @Override
            public void onClickItemOK(int itemId) {

                // This item only fetches the article by id; the success handler is empty, so just
                // errors are shown.
                if (itemId == R.id.textView_layout0) {
                    ArticleNetController.getInstance().excuteGetArticleById(mReadTextInfo.getReadTextNewsId(), new ArticleNetController.ArticleAddListener() {
                        @Override
                        public void onAddArticleError(String error, String msg) {
                            ToastUtil.showError(msg, "网络错误");
                        }

                        @Override
                        public void onAddArticleSuccess(NewsUserInfo newsUserInfo) {

                        }
                    });
                } else if (itemId == R.id.textView_layout20) {
                    //去录音
                    ReadTextContentManager.getInstance().pauseReading();
                    RecordStep1Activity.startActivity(ReadTextActivity.this
                            , mReadTextInfo.getReadTextTitle()
                            , mReadTextInfo.getReadTextContent()
                            , 0
                            , mReadTextInfo.getReadTextNewsId());
                } else if (itemId == R.id.textView_layout21) {
                    //去录音
                    ReadTextContentManager.getInstance().pauseReading();
                    RecordStep1Activity.startActivity(ReadTextActivity.this
                            , mReadTextInfo.getReadTextTitle()
                            , mReadTextInfo.getReadTextContent()
                            , 3
                            , mReadTextInfo.getReadTextNewsId());
                }
            }

            @Override
            public void onClickItemError(int itemId, int errorType) {
                ToastUtil.show("此文章未发布，无法分享，请确定是否发布？");
                EaseDialogUtil.showConfirmDialog(ReadTextActivity.this,
                        "是否发布后，再分享？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

            }
        });
    }

    @OnClick(R.id.tv_start)
    public void onOnPlayClick(View view) {
        //控制 开始或者停止 播放

        boolean isSelected = mTextViewStart.isSelected();
        LogUtils.e(TAG, "onOnPlayClick isSelected=" + isSelected);

        // The button is toggled at once; isSelected still holds the state from before the click,
        // so false means the user asked to play.
        mTextViewStart.setSelected(!isSelected);
        if (!isSelected) {
            if (mReadTextInfo != null) {
                int imgYesOrNo1 = PersistManager.getReadTextAdd1Times();
                // Non-VIP users are sent to the VIP page whenever the counter is a multiple of 30:
                // 30 or 60 (and 0) open it, 31 starts reading.
                if (!AppAcountCache.isVip() && imgYesOrNo1 % 30 == 0) {
                    // Undoes the toggle above, because no playback starts in this branch.
                    mTextViewStart.setSelected(false);
                    OpenVipActivity.startActivity(this);
                    ToastUtil.show("开通会员，获取更多的权益");
                } else {
                    //用户未暂停播放的 播放
                    ReadTextContentManager.getInstance().startReading("" + mReadTextInfo.getReadTextId());
                }
            }

        } else {
            //用户暂停播放
            ReadTextContentManager.getInstance().pauseReading();
        }
    }


    @Override
    public void onGetTtsRoleInfo(TtsRoleInfo roleEntity) {
        // A null role is ignored; otherwise the role becomes the current one and the avatar and
        // name are refreshed.
        if (roleEntity != null) {

            SpeechManager.getInstance().setCurrentNormalRole(roleEntity);
            onShowTtsRoleInfo(roleEntity);
        }
    }

    /**
     * 显示正在播报的角色信息
     *
     * @param roleEntity
     */
    private void onShowTtsRoleInfo(TtsRoleInfo roleEntity) {
        if (roleEntity != null) {
            // The role supplies a drawable resource id for its head image, set directly on the
            // music button.
            int imgReal = roleEntity.getRoleHeadRId();

            mMusicButton.setImageResource(imgReal);
            mTextViewTTSName.setText(roleEntity.getRoleName());
            SpeechManager.getInstance().setCurrentNormalRole(roleEntity);
        }
    }

    @Override
    public void onClickGetMore() {
        // Reading pauses before the role picker opens so that speech does not run behind it; the
        // chosen role comes back in onActivityResult.
        ReadTextContentManager.getInstance().pauseReading();
        //去添加角色的Activity
        RoleActivity.startActivityForResult(this, REQUEST_CODE_GET_ONE_TTS_ROLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A role is taken only when data is present and the result is RESULT_OK, from the extra
        // "PARAM_ROLE_INFO".
        if (requestCode == REQUEST_CODE_GET_ONE_TTS_ROLE && data != null) {
            if (resultCode == RESULT_OK) {
                TtsRoleInfo roleEntity = data.getParcelableExtra("PARAM_ROLE_INFO");
                onGetTtsRoleInfo(roleEntity);
            }

        } else if (requestCode == REQUEST_CODE_TTS_SET) {
            // The settings return is handled whatever the result code, redisplaying whatever role
            // SpeechManager holds now.
            onShowTtsRoleInfo(SpeechManager.getInstance().getCurrentNormalRoleInfo());
        }
    }

    @OnClick(R.id.tv_read_list)
    public void onReadListOnClick(View view) {
        if (!checkNetEnableLogined()) {
            return;
        }

        if (mReadTextInfo != null) {
            // Opens the reading list for the current text's id; a choice there comes back through
            // onReadingDialogItemClick.
            readListDialogFragment.showDialog(getSupportFragmentManager(), mReadTextInfo.getReadTextId(), true);
        }
    }

    /**
     * Checks the network first, then login; on either failure it shows a toast or opens the login
     * screen and returns false, and every caller then aborts.
     */
    private boolean checkNetEnableLogined() {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return false;
        }

        if (!AppAcountCache.getLoginIsLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }

        return true;
    }

    /**
     * Shared click handler for the back and title views; a title click scrolls the article back to
     * the top.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_back) {
            finish();
        } else if (viewId == R.id.tv_title) {
            mScrollView.scrollToTop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_text);
        // Must come after setContentView so the @BindView fields and @OnClick methods find their
        // views.
        ButterKnife.bind(this);

        mTextViewTitle = (TextView) findViewById(R.id.tv_title);
        mTextViewTitle.setText("朗读文字");
        mTextViewTitle.setOnClickListener(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView textViewRight = (TextView) findViewById(R.id.tv_right);
        CMAndroidViewUtil.setTextViewLeftDrawable(textViewRight, R.mipmap.btn_tool_tts_set);
        textViewRight.setVisibility(View.VISIBLE);
        // The settings button pauses reading and opens the TTS settings for result, so the role
        // display is refreshed on return.
        textViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去设置
                ReadTextContentManager.getInstance().pauseReading();
                ProxyActivityManager.getInstance().startActivityForResult(ReadTextActivity.this, TTSActivity.class, REQUEST_CODE_TTS_SET);
            }
        });


        // Created before the page is loaded, because onPageFinished leads into
        // onReadingDialogItemClick, which only requests comments when a presenter exists.
        mIReadingPresenter = new ReadTextPresenterCompl(this);

        //webview
        mScrollView = (DetailScrollView) findViewById(R.id.detail_scroll_view);
        mDetailX5WebView = (DetailX5WebView) findViewById(R.id.x5_webview);
        // The page reaches native code through the object named "nativeCallbackHandler"; this
        // activity is passed as its listener, so page messages arrive in executeCallback and the
        // other AgentWebX5Listener methods.
        mDetailX5WebView.addJavascriptInterface(new MyJavascriptInterface(mDetailX5WebView, this), "nativeCallbackHandler");

        mDetailX5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                LogUtils.e(TAG, "shouldOverrideUrlLoading() url=" + url);

                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                if (url.startsWith("intent://")) {
                    return true;
                }

                if (url.startsWith("https://app.example/locallink")) {
                    // Local links carry id and name query values; the path picks between the user
                    // home page and the topic page, and the id is parsed as an int.
                    String id = UrlUtils.getValueByName(url, "id");
                    String name = UrlUtils.getValueByName(url, "name");
                    UrlUtils.getValueByName(url, "type");
                    if (url.startsWith("https://app.example/locallink/person_page")) {
                        UserHomeActivity.startActivity(ReadTextActivity.this, name, Integer.parseInt(id));
                    } else if (url.startsWith("https://app.example/locallink/topic_page")) {
                        TopicDetailActivity.startActivity(ReadTextActivity.this, Integer.parseInt(id), name);
                    }

                    //先暂停播放
                    ReadTextContentManager.getInstance().pauseReading();
                } else if (UrlUtils.isHttpUrl(url)) {
                    //统一使用我们自己能够控制的Activity.
                    AgentWebViewActivity.startActivity(ReadTextActivity.this, url);
                }


                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                //获取最后一条 数据的 新鲜的文章
                ReadTextInfo firstHistoryItem = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfo();

                LogUtils.e(TAG, "onPageFinished() firstHistoryItem=" + firstHistoryItem);
                if (firstHistoryItem != null) {
                    LogUtils.e(TAG, "onPageFinished() title=" + firstHistoryItem.getReadTextTitle());

                    // Goes through the same path as a reading-list choice, so first display and
                    // later switches behave alike.
                    onReadingDialogItemClick(firstHistoryItem);
                }

            }
        });
        mDetailX5WebView.setWebChromeClient(new WebChromeClient());
        mDetailX5WebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtils.e(TAG, "ACTION_DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    LogUtils.e(TAG, "ACTION_UP");
                }
                // Returning false leaves the event unconsumed, so the web view and scroll view
                // still get the touches that are only logged here.
                return false;
            }
        });

        //底部的 评论列表
        mRvComment = (RecyclerView) findViewById(R.id.rv_comment);
        RecyclerViewUtil.setLayoutManagerLine(mRvComment, this);
        List<UserCommentInfo> userCommentInfoList = new ArrayList<>();

        //添加广告后的 数据
        if (AdsMangers.isAdOn(true)) {
            UserCommentInfo adInfo = new UserCommentInfo();
            adInfo.setItemType(ReadMultipleItemQuickAdapter.ITEM_VIEW_AD_TU_TOP);

            //添加一个广告的布局
            userCommentInfoList.add(adInfo);
        }

        mReadMultipleItemQuickAdapter = new ReadMultipleItemQuickAdapter(this, userCommentInfoList);
        mRvComment.setAdapter(mReadMultipleItemQuickAdapter);

        // Load-more is tied to mRvComment by the listener registered below, which requests the
        // page in currentPageIndex.
        mReadMultipleItemQuickAdapter.setEnableLoadMore(true);
        mReadMultipleItemQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Positions outside the adapter's range are ignored before getItem is called.
                if (position <= -1 || position >= mReadMultipleItemQuickAdapter.getItemCount()) {
                    return;
                }
                final UserCommentInfo info = mReadMultipleItemQuickAdapter.getItem(position);
                if (info == null || view == null) {
                    return;
                }

                // Avatar and name clicks are deliberately left without an action.
                if (view.getId() == R.id.iv_avatar || view.getId() == R.id.tv_name) {
                    //点击头像和名字 不做处理

                } else if (view.getId() == R.id.tv_like_count) {
                    //取消和添加点赞
                    if (!PhoneManager.getInstance().checkNetworkEnable()) {
                        ToastUtil.showNetError();
                        return;
                    }


                    if (mIReadingPresenter != null) {
                        //检测 点赞 和添加点赞
                        boolean checkStatus = info.isChecked();
                        // The like is applied to the row before any reply: a liked comment with 5
                        // likes shows 4 and stores 4, then the presenter gets remove (false) with
                        // type 4 and the comment id, and the checked flag is flipped last.
                        mReadMultipleItemQuickAdapter.showPraiseTextView(!checkStatus, (TextView) view, checkStatus ? info.getCommentPraiseTimes() - 1 : info.getCommentPraiseTimes() + 1);
                        info.setCommentPraiseTimes(checkStatus ? info.getCommentPraiseTimes() - 1 : info.getCommentPraiseTimes() + 1);

                        if (mReadTextInfo != null) {
                            //点赞此评论
                            mIReadingPresenter.doAddOrUpdatePraiseInfo(mReadTextInfo.getReadTextNewsId(), info.getCommentId(), !checkStatus, 4);
                        }

                        info.setCheckedStatusToInfo(!checkStatus);
                    }
                } else if (view.getId() == R.id.tv_delete) {
                    // After confirmation the row at the position captured at click time is removed
                    // at once and the presenter is asked to delete by comment id.
                    EaseDialogUtil.showConfirmDialog(ReadTextActivity.this
                            ,
                            "确定删除此评论？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //真实的删除
                                    mReadMultipleItemQuickAdapter.remove(position);

                                    if (mIReadingPresenter != null) {
                                        mIReadingPresenter.doDeleteOneCommentInfo(info.getCommentId());
                                    }

                                }
                            });
                } else {
                    // Any other child view opens the reply page with the comment, the news id and
                    // the origin URL, sliding in from the bottom.
                    SecondComentActivity.startActivity(ReadTextActivity.this, info, mReadTextInfo.getReadTextNewsId(), mReadTextInfo.getReadTextOriginUrl());
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            }
        });
        mReadMultipleItemQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                //加载更多的 评论信息
                if (mIReadingPresenter != null && mReadTextInfo != null) {
                    //来此文章下的 评论信息
                    mIReadingPresenter.doGetCommentInfoList(mReadTextInfo.getReadTextOriginUrl(), currentPageIndex, mReadTextInfo.getReadTextNewsId(), 0);
                }
            }
        }, mRvComment);

        //文章的 评论Dialog
        commentDialogFragment = new CommentDialogFragment();
        //朗读列表
        readListDialogFragment = new ReadListDialogFragment();
        readListDialogFragment.setReadingListDialogListener(this);
        //发表评论的 Dialog
        commentDialogFragment.setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
            @Override
            public boolean onSendComment(String hint, String thisText, int quoteCommentId, String quoteHullName, String quoteContent, Map<ForegroundColorSpan, InsertData> map) {
                if (mIReadingPresenter != null && mReadTextInfo != null) {
                    //发布评论
                    if (mReadTextInfo.getReadTextNewsId() > 0) {
                        //来此文章下的 个人评论信息
                        mIReadingPresenter.doAddOneCommentInfo(mReadTextInfo.getReadTextNewsId()
                                , hint, thisText, quoteCommentId, quoteHullName, quoteContent, map);
                    } else {
                        ToastUtil.show("发布的文章才可以评论");
                    }
                }
                return true;
            }
        });

        // Shows the current role before any playback so the button and name match what will speak.
        onShowTtsRoleInfo(SpeechManager.getInstance().getCurrentNormalRoleInfo());
        // Loading continues in onPageFinished, which pushes the text into this page.
        mDetailX5WebView.loadUrl("file:///android_asset/article/articleDetail.html");

        // Registers for playback callbacks; onDestroy removes this listener again.
        ReadTextContentManager.getInstance().setSpeachNewsContentManagerListener(this);

        AdsMangers.showBannerAD(this, (ViewGroup) findViewById(R.id.adcontainer), 3);
    }

    @Override
    protected void onDestroy() {
        // Unregistering, dropping the loop runnable and pausing are done together so neither a
        // delayed restart nor a manager callback reaches a destroyed activity.
        ReadTextContentManager.getInstance().removeSpeachNewsContentManagerListener(this);
        mTextViewTitle.removeCallbacks(mLoopReadRunnable);
        ReadTextContentManager.getInstance().pauseReading();
        super.onDestroy();
    }

    @Override
    public void onReadingDialogItemClick(ReadTextInfo readTextInfo) {

        // A null item keeps the previous text, but the comment block below still runs for it,
        // reloading comments and adding a play count again.
        if (readTextInfo != null) {
            mReadTextInfo = readTextInfo;

            // Plain text without an HTML label is turned into page JSON from title and content;
            // otherwise a NewsInfo carries the stored HTML label and JSON. Either way the page
            // answers with "callback-articleinfo-json".
            if (TextUtils.isEmpty(readTextInfo.getReadTextContentHtmlLabel())) {
                //自己生成 文章内容
                String newsJson = ArticleHtmlManager.getInstance().getNewsInfoLocalJson(readTextInfo.getReadTextTitle(), readTextInfo.getReadTextContent());
                ArticleHtmlManager.getInstance().executeJs(mDetailX5WebView, "outerFun.getDetail(" + newsJson + ");");
            } else {
                NewsInfo newsInfo = new NewsInfo();
                newsInfo.setNewsTitle(readTextInfo.getReadTextTitle());

                newsInfo.setNewsHtmlLabel(readTextInfo.getReadTextContentHtmlLabel());
                newsInfo.setNewsHtmlJson(readTextInfo.getReadTextContentHtmlJson());

                String newsJson = ArticleHtmlManager.getInstance().getNewsInfoLocalJson(newsInfo);
                ArticleHtmlManager.getInstance().executeJs(mDetailX5WebView, "outerFun.getDetail(" + newsJson + ");");
            }
        }


        if (mIReadingPresenter != null) {
            if (mReadTextInfo != null && mReadTextInfo.getReadTextNewsId() > 0) {
                currentPageIndex = 0;
                // Clears the comments but keeps the ad row: [ad, c1, c2] becomes [ad]. The sublist
                // is copied because subList is only a view of the list being replaced.
                mReadMultipleItemQuickAdapter.setNewData(new ArrayList<>(mReadMultipleItemQuickAdapter.getData().subList(0, adRowCount())));
                //来此文章下的 评论信息
                mIReadingPresenter.doGetCommentInfoList(mReadTextInfo.getReadTextOriginUrl()
                        , currentPageIndex, mReadTextInfo.getReadTextNewsId(), 0);

                //播报次数 加1
                HistoryCollectionNetController.getInstance().excuteAdd1PlayNews(mReadTextInfo.getReadTextNewsId(), 0);
            }

        }
    }

    @Override
    public void executeCallback(String functionName, String detailInfo) {
        // A callback with an empty name or payload is ignored.
        if (TextUtils.isEmpty(functionName) || TextUtils.isEmpty(detailInfo)) {
            return;
        }

        if (functionName.equals("callback-articleinfo-json")) {
            // The payload's "newsInfo" field holds the article JSON; any speech in progress is
            // paused before the content manager re-parses it under the current text id and reads
            // from the start.
            String newsJson = JsonParserManager.getContentFromJson(detailInfo, "newsInfo");
            NewsInfo newsInfo = JSON.parseObject(newsJson, NewsInfo.class);

            if (mReadTextInfo != null) {

                if (ReadTextContentManager.getInstance().isSpeeking()) {
                    ReadTextContentManager.getInstance().pauseReading();
                }

                ReadTextContentManager.getInstance().parseNewsInfoContent("" + mReadTextInfo.getReadTextId(), newsInfo);
                ReadTextContentManager.getInstance().startReading("" + mReadTextInfo.getReadTextId());
            }
        } else if (functionName.equals("callback-click-p")) {
            //语音朗读
            if (CMStringFormat.isNumber(detailInfo)) {
                int itemId = Integer.parseInt(detailInfo);

                ReadTextContentManager.getInstance().pauseReading();

                //主动点击以后 改成用户的朗读模式
                PInfo pInfo = ReadTextContentManager.getInstance().findPInfoByItemId(itemId);
                // A paragraph whose text is an image URL opens the image viewer; any other
                // paragraph is read again starting at that item.
                if (pInfo != null && UrlUtils.isImageHttpUrl(pInfo.pText)) {
                    //查看大图
                    ImageViewPagerActivity.startActivity(this, pInfo.pText);

                } else {
                    //用户点击某一段以后，重新朗读
                    if (ReadTextContentManager.getInstance().isSpeeking()) {
                        ReadTextContentManager.getInstance().pauseReading();
                    }

                    ReadTextContentManager.getInstance().speakItemById(itemId);
                }
            }
        } else if (functionName.equals("朗读")) {
            //朗读这段文字
            SpeechManager.getInstance().speakNormal(detailInfo);
        } else if (functionName.equals("复制")) {
            //复制这段文字
            DiscoClipboardManager.getInstance().copyText(detailInfo);
        } else if (functionName.equals("翻译")) {
            //翻译这段文字
            AgentWebViewHelper.startWebViewForFanyi(this, detailInfo);
        } else if (functionName.equals("汉语")) {
            //汉语的链接
            AgentWebViewActivity.startActivity(this, "https://app.example//hanyuWord?hanyuKeyWord=" + Uri.encode(detailInfo));
        }
    }

    @Override
    public void onGetImgArray(String indexCurrent, String imgListJson) {

    }

    @Override
    public void onGetHtmlSource(String indexPosition, String value) {

    }

    @Override
    public void onGetIframe(String iframeList, String iframeCurrent) {

    }

    @Override
    public void onLongClickImage(int type, String imgUrl) {

    }

    @Override
    public void onPlayBegin(String utteranceId, String text) {
        //正在播放 下一条
        mTextViewStart.setSelected(true);
        // Sets the button to playing and starts the role button's animation for each new
        // utterance.
        mMusicButton.playMusic();
    }

    @Override
    public void onPlayProgress(String utteranceId, int itemId, int percent) {
        mProgressBar.setProgress(percent);
        // Percent goes to the bar; an item id of -1 or less means no paragraph, so the page is
        // asked to scroll to and mark a paragraph only for real ids.
        if (itemId > -1) {
            ArticleHtmlManager.getInstance().executeJs(mDetailX5WebView, "outerFun.checkScroll(" + itemId + ");");
        }
    }

    @Override
    public void onPlayPause(String utteranceId) {
        //暂停状态
        mTextViewStart.setSelected(false);
        mMusicButton.playPause();

        // -1 tells the page to clear the paragraph mark while paused.
        ArticleHtmlManager.getInstance().executeJs(mDetailX5WebView, "outerFun.checkScroll(-1);");
    }

    @Override
    public void onPlayCompleted(String utteranceId) {
        //播放完毕

        if (isFinishing()) {
            return;
        }

        if (AppAcountCache.isReadLoopOn()) {
            //循环朗读当前文章

            //播放提示音
            if (AppAcountCache.isIntervalMp3On()) {
                PhoneManager.getInstance().playMediaRaw(R.raw.notice);
            }

            // The restart waits 2200 ms when the notice sound plays and 1000 ms otherwise, giving
            // a longer gap after the sound.
            mTextViewTitle.postDelayed(mLoopReadRunnable, AppAcountCache.isIntervalMp3On() ? 2200 : 1000);
        } else {
            //不循环朗读
            ReadTextContentManager.getInstance().pauseReading();
        }
    }

    /*-------------数据处理-----------------------------------*/


    @Override
    public void onGetNewsPraiseCommenTimes(int praiseTimes, int commentTimes
            , int newsId, int checked) {
        // Zero counts show the label text instead of a number.
        mTextViewPraise.setText(praiseTimes > 0 ? CMStringFormat.getShowTimes(praiseTimes) : "点赞");
        mTextViewComment.setText(commentTimes > 0 ? "" + CMStringFormat.getShowTimes(commentTimes) : "评论");
        // A positive newsId is stored as the article's news id, which is what later enables
        // sharing and commenting.
        if (mReadTextInfo != null && newsId > 0) {
            mReadTextInfo.setReadTextNewsId(newsId);
            mReadTextInfo.setReadTextCommentTimes(commentTimes);
            mReadTextInfo.setReadTextPraiseTimes(praiseTimes);
        }

        // Only a checked value of 1 shows the article as praised.
        mTextViewPraise.setSelected(checked == 1);
    }

    @Override
    public void onGetUserCommentListInfo(int pageIndex, List<UserCommentInfo> userCommentInfoList) {
        // An empty or null page ends loading without changing currentPageIndex.
        if (userCommentInfoList != null && userCommentInfoList.size() > 0) {
            currentPageIndex++;

            //循环判断是否 点赞
            for (int index = 0; index < userCommentInfoList.size(); index++) {
                UserCommentInfo userCommentInfo = userCommentInfoList.get(index);
                //设置是否选择
                userCommentInfo.initCheckedStatusToInfo();
            }

            //添加广告后的 列表数据
            AdsMangers.checkAddAd(userCommentInfoList, ReadMultipleItemQuickAdapter.ITEM_VIEW_AD_TU_TWO);

            mReadMultipleItemQuickAdapter.addData(userCommentInfoList);

            //加载更多完整
            if (userCommentInfoList.size() >= 20) {
                mReadMultipleItemQuickAdapter.loadMoreComplete();
            } else {
                mReadMultipleItemQuickAdapter.loadMoreEnd();
            }
        } else {
            //加载更多结束
            mReadMultipleItemQuickAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onAddOneCommentInfo(boolean isAddOK, String errorMsg, UserCommentInfo info) {
        if (isAddOK) {
            if (info != null) {
                // The comment goes after the ad row that onCreate adds when ads are on, or first
                // otherwise.
                mReadMultipleItemQuickAdapter.addData(adRowCount(), info);

                /*------增加评论的统计------------------------*/
                if (mReadTextInfo != null) {
                    // Updates the comment count from the stored value: 9 becomes 10 and is shown
                    // at once.
                    int currentSize = mReadTextInfo.getReadTextCommentTimes() + 1;
                    mReadTextInfo.setReadTextCommentTimes(currentSize);
                    mTextViewComment.setText(currentSize > 0 ? "" + CMStringFormat.getShowTimes(currentSize) : "评论");

                }
            }
        } else {
            ToastUtil.showError(errorMsg, "网络出错");
        }
    }

    @Override
    public void onUpdateOnePraise(boolean isOk, int typeId, boolean isAdd, int likeId, String msg) {
        // Failures only show a toast; any praise selection set before the request is left as it
        // is.
        if (!isOk) {
            ToastUtil.showError(msg, "网络出错");
            return;
        }

        // Only type 1, the article praise, changes the screen here: likeId is shown as the count,
        // and a removal down to zero shows the label. Comment likes (type 4) were already applied
        // to their row before the request.
        if (typeId == 1) {
            if (isAdd) {
                mTextViewPraise.setText(CMStringFormat.getShowTimes(likeId));
                return;
            }

            mTextViewPraise.setText(likeId > 0 ? CMStringFormat.getShowTimes(likeId) : "点赞");
            return;
        }

    }


}
