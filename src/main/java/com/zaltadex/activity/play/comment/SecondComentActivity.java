/*
 * Shows the replies to one reading comment. The parent comment arrives as a parcelable intent
 * extra and is drawn twice, once in a header view inside the list and once in a compact title row.
 * Replies are fetched page by page from a ReadTextPresenterCompl, which calls back into this
 * activity as its ReadTextView: list pages arrive in onGetUserCommentListInfo and posted replies
 * in onAddOneCommentInfo. Tapping the reply row or a reply opens a CommentDialogFragment, whose
 * send listener hands the text to the presenter. The isGettingDataFromNet flag is set before each
 * list request and cleared when the page callback runs.
 */
package com.zaltadex.activity.play.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mentions.edit.listener.InsertData;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.ReadMultipleItemQuickAdapter;
import com.zaltadex.activity.play.dialog.CommentDialogFragment;
import com.zaltadex.activity.readtext.presenter.IReadTextPresenter;
import com.zaltadex.activity.readtext.presenter.ReadTextPresenterCompl;
import com.zaltadex.activity.readtext.presenter.ReadTextView;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阅读评论二级评论页
 */
public class SecondComentActivity extends BaseActivity implements View.OnClickListener, ReadTextView {
    /**
     * startActivity writes these intent keys and onCreate reads them back, so both sides must use
     * the same constants.
     */
    private static final String PARAM_USERCOMMENTINFO = "PARAM_USERCOMMENTINFO";//传入值
    private static final String PARAM_NEWS_URL = "PARAM_NEWS_URL";
    private static final String PARAM_NEWS_ID = "PARAM_NEWS_ID";
    private UserCommentInfo mUserCommentInfo;
    private String mNewsUrl;
    private int mNewsId;
    //----------------------数据
    private ReadMultipleItemQuickAdapter mCommentAdapter;
    private IReadTextPresenter mIReadingPresenter;
    private RecyclerView mRvComment;
    /**
     * This is the page to request next. It starts at 0 and only moves forward when a non-empty
     * page arrives, so an empty result asks for the same page again.
     */
    private int currentPageIndex = 0;//当前页索引
    /**
     * The load-more listener checks this flag, so a second list request is not started while one
     * is still pending.
     */
    private boolean isGettingDataFromNet = false;//是否正在数据请求网络
    //---------------------view
    private TextView mTextViewTitle;
    /**
     * This compact title bar swaps visibility with mTextViewTitle in the scroll listener,
     * depending on how far the header has scrolled.
     */
    private View layout_title;
    private CommentDialogFragment commentDialogFragment;

    /**
     * Packs the news id, news url and the parent comment into intent extras, so the screen can
     * rebuild everything it needs from its intent.
     */
    public static void startActivity(Activity context, UserCommentInfo userCommentInfo, int newsId, String
            newsUrl) {
        Intent intent = new Intent(context, SecondComentActivity.class);
        intent.putExtra(PARAM_NEWS_ID, newsId);
        intent.putExtra(PARAM_NEWS_URL, newsUrl);
        intent.putExtra(PARAM_USERCOMMENTINFO, userCommentInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment);
        mTextViewTitle = (TextView) findViewById(R.id.tv_title);
        layout_title = findViewById(R.id.layout_title);
        mTextViewTitle.setText("朗读文字");
        mTextViewTitle.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.layout_replay).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the id at 0 and the url and comment at null.
            mNewsId = intent.getIntExtra(PARAM_NEWS_ID, 0);
            mNewsUrl = intent.getStringExtra(PARAM_NEWS_URL);
            mUserCommentInfo = intent.getParcelableExtra(PARAM_USERCOMMENTINFO);
        }
        mRvComment = (RecyclerView) findViewById(R.id.rv_comment);
        RecyclerViewUtil.setLayoutManagerLine(mRvComment, this);
        // The adapter is seeded with one banner item before any replies arrive. That puts the
        // banner at data index 0, which is why onAddOneCommentInfo inserts new replies at index 1.
        List<UserCommentInfo> list = new ArrayList<>();
        UserCommentInfo bannerInfo = new UserCommentInfo();
        bannerInfo.setItemType(ReadMultipleItemQuickAdapter.ITEM_VIEW_AD_BANNER);
        list.add(bannerInfo);
        mCommentAdapter = new ReadMultipleItemQuickAdapter(SecondComentActivity.this, list);
        mRvComment.setAdapter(mCommentAdapter);

        SecondCommentBiGTitleView mHeadView = new SecondCommentBiGTitleView(SecondComentActivity.this);
        mCommentAdapter.addHeaderView(mHeadView);
        mHeadView.showUserCommentInfo(mUserCommentInfo);
        // Fills the title row from the same parent comment the header shows, so both views match
        // when the compact bar appears.
        showUserCommentInfo(mUserCommentInfo);

        mCommentAdapter.setEnableLoadMore(true);//开启自动加载功能
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The range check and the null check below keep getItem from being used with a
                // position outside the adapter's items.
                if (position > -1 && position < mCommentAdapter.getItemCount()) {
                    UserCommentInfo info = mCommentAdapter.getItem(position);
                    if (info == null || view == null) {
                        return;
                    }
                    // Taps on the avatar or name do nothing. The like count toggles praise, and
                    // any other child view opens the reply dialog aimed at the tapped reply.
                    if (view != null && view.getId() != R.id.iv_avatar && view.getId() != R
                            .id.tv_name) {
                        if (view.getId() == R.id.tv_like_count) {
                            //更新点赞状态
                            if (!PhoneManager.getInstance().checkNetworkEnable()) {
                                ToastUtil.showNetError();
                            } else if (mIReadingPresenter != null) {
                                // The praise is updated before any server reply. For example, if
                                // the reply is checked with 5 praises, the view shows it unchecked
                                // with 4, the stored count becomes 4, the presenter gets the old
                                // state true, and then the flag flips to false. onUpdateOnePraise
                                // is empty, so nothing reverts this.
                                boolean isChecked = info.isChecked();
                                mCommentAdapter.showPraiseTextView(!isChecked, (TextView) view,
                                        isChecked ? info.getCommentPraiseTimes() - 1 : info.getCommentPraiseTimes()
                                                + 1);
                                info.setCommentPraiseTimes(isChecked ? info.getCommentPraiseTimes() - 1 : info
                                        .getCommentPraiseTimes() + 1);
                                mIReadingPresenter.doAddOrUpdatePraiseInfo(mNewsId, info.getCommentId(),
                                        isChecked, 4);
                                info.setCheckedStatusToInfo(!isChecked);
                            }
                        } else {//回复评论
                            // Passes the parent comment's id together with the tapped reply, with
                            // the flag set to true. The reply row in onClick passes false instead.
                            commentDialogFragment.showDialog(getSupportFragmentManager(), mUserCommentInfo
                                    .getCommentId(), info, true);
                        }
                    }
                }
            }
        });
        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {//加载更多
                if (mIReadingPresenter != null && !isGettingDataFromNet) {
                    isGettingDataFromNet = true;
                    // Uses the same arguments as the first request in onCreate, only with the
                    // advanced page index.
                    mIReadingPresenter.doGetCommentInfoList(mNewsUrl, currentPageIndex, mNewsId, mUserCommentInfo
                            .getCommentId());
                }
            }
        }, mRvComment);
        mRvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动状态改变监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the header's top has moved more than 200 px above the list, the compact
                // title bar replaces the large title. This is checked only when the scroll state
                // changes, not on every scroll step.
                if (mCommentAdapter.getHeaderLayout().getTop() < -200) {//标题头不可见时，显示title
                    mTextViewTitle.setVisibility(View.GONE);
                    layout_title.setVisibility(View.VISIBLE);
                } else {
                    mTextViewTitle.setVisibility(View.VISIBLE);
                    layout_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The presenter is created after the listeners are registered. The flag is raised before
        // the first page request, so an early load-more call cannot send a duplicate request.
        mIReadingPresenter = new ReadTextPresenterCompl(this);
        if (mIReadingPresenter != null) {
            // Gives the header view the presenter and news id, so it can talk to the presenter
            // directly.
            mHeadView.setIReadingPresenterId(mIReadingPresenter, mNewsId);
            isGettingDataFromNet = true;
            mIReadingPresenter.doGetCommentInfoList(mNewsUrl, currentPageIndex, mNewsId, mUserCommentInfo
                    .getCommentId());
        }
        // The dialog is created last, but the handlers that show it only run on user taps, after
        // onCreate has returned.
        commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
            @Override
            public boolean onSendComment(String comment, final String richContent, final int replyId, String
                    quoteContent, final String needFatherInfo, Map<ForegroundColorSpan, InsertData> insertDataMap) {
                if (mIReadingPresenter != null) {
                    mIReadingPresenter.doAddOneCommentInfo(mNewsId, comment, richContent, replyId, quoteContent,
                            needFatherInfo, insertDataMap);
                }
                // Always returns true. Whether the post succeeded is reported later through
                // onAddOneCommentInfo.
                return true;
            }
        });
    }

    /**
     * Fills the title row's avatar, name and like count from a comment. An empty image url or name
     * leaves that view as it was, and a null item changes nothing. The like count uses the
     * adapter's showPraiseTextView, so it looks the same as the list rows.
     */
    public void showUserCommentInfo(UserCommentInfo item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.getUserHeadImage())) {
                GlideUtils.loadRound(this, item.getUserHeadImage(), (ImageView) findViewById(R.id.iv_avatar));
            }
            if (!TextUtils.isEmpty(item.getUserName())) {
                ((TextView) findViewById(R.id.tv_name)).setText(item.getUserName());
            }
            mCommentAdapter.showPraiseTextView(item.isChecked(), (TextView) findViewById(R.id.tv_like_count), item
                    .getCommentPraiseTimes());
        }
    }

    @Override
    public void onClick(View view) {
        // The title is registered as a click listener but has no case here, so tapping it does
        // nothing.
        switch (view.getId()) {
            case R.id.layout_replay:
                // Replies to the parent comment itself, passed both as the id and as the target,
                // with the flag set to false.
                commentDialogFragment.showDialog(getSupportFragmentManager(), mUserCommentInfo.getCommentId(),
                        mUserCommentInfo, false);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish() so that it replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onGetUserCommentListInfo(int pageIndex, List<UserCommentInfo> mData) {
        // For example, a page of 20 moves currentPageIndex from 0 to 1 and calls loadMoreComplete,
        // which allows another request. A page of 7 is added and then calls loadMoreEnd. An empty
        // or null page calls loadMoreEnd without moving the index. Checked state is set on each
        // item before it is bound.
        if (mData != null && mData.size() > 0) {
            currentPageIndex++;
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).initCheckedStatusToInfo();
            }
            mCommentAdapter.addData(mData);
            if (mData.size() >= 20) {//满一页20条
                mCommentAdapter.loadMoreComplete();//上拉加载完成
            } else {
                mCommentAdapter.loadMoreEnd();
            }
        } else {
            mCommentAdapter.loadMoreEnd();
        }

        // Cleared in every branch so that load-more can fire again.
        isGettingDataFromNet = false;
    }

    /**
     * 添加评论结果回调
     */
    @Override
    public void onAddOneCommentInfo(boolean success, final String message, UserCommentInfo info) {
        if (success) {
            if (info != null) {
                // Index 1 puts the new reply right after the banner item, at the top of the
                // replies.
                mCommentAdapter.addData(1, info);
            }
        } else {
            ToastUtil.showError(message, "网络出错");
        }
    }

    /**
     * These are empty bodies for ReadTextView callbacks this screen does not use.
     */
    @Override
    public void onGetNewsPraiseCommenTimes(int newsPraiseTimes, int newsCommenTimes, int newsId, int isPraised) {
    }

    @Override
    public void onUpdateOnePraise(boolean success, final int praiseType, boolean isPraise, int
            praiseTimes, final String errorMsg) {
    }


}
