/*
 * Shows the replies to one comment on a recited work, and closely mirrors the reading version but
 * uses ProductPlayInfo items and a ProductPlayPresenterCompl. The parent comment, product id and
 * comment id come from intent extras. The parent is drawn in a header view and a compact title
 * row, and replies are fetched page by page through IProductPlayView callbacks. A list request is
 * only sent when the comment id is positive. Before a reply dialog is opened, ProductPlayInfo
 * objects are turned into UserCommentInfo through a JSON round trip.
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
import com.zaltadex.activity.play.IProductPlayView;
import com.zaltadex.activity.play.ProductPlayMultipleQuickAdapter;
import com.zaltadex.activity.play.dialog.CommentDialogFragment;
import com.zaltadex.activity.play.presenter.IProductPlayPresenter;
import com.zaltadex.activity.play.presenter.ProductPlayPresenterCompl;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductPlayInfo;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.manager.FastJsonHelper;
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
public class SecondComentPlayActivity extends BaseActivity implements View.OnClickListener, IProductPlayView {
    /**
     * startActivity writes these intent keys and onCreate reads them back, so both sides must use
     * the same constants.
     */
    private static final String PARAM_USERCOMMENTINFO = "PARAM_USERCOMMENTINFO";//传入值
    private static final String PARAM_PRODUCT_ID = "PARAM_PRODUCT_ID";
    private static final String PARAM_COMMENT_ID = "PARAM_COMMENT_ID";
    private ProductPlayInfo mUserCommentInfo;
    private int mProductId;
    /**
     * The comment id whose replies are listed. Every list request is skipped unless it is greater
     * than 0.
     */
    private int mCommentId;
    //----------------------数据
    private ProductPlayMultipleQuickAdapter mCommentAdapter;
    private IProductPlayPresenter mIReadingPresenter;
    private RecyclerView mRvComment;
    /**
     * The next page to request. It only advances when a non-empty page arrives.
     */
    private int currentPageIndex = 0;//当前页索引
    /**
     * Raised before each list request and cleared in onGetUserCommentListInfo. It stops load-more
     * from stacking requests.
     */
    private boolean isGettingDataFromNet = false;//是否正在数据请求网络
    //---------------------view
    private TextView mTextViewTitle;
    private View layout_title;
    private CommentDialogFragment commentDialogFragment;

    /**
     * Packs the product id, comment id and parent item into intent extras for onCreate to read
     * back.
     */
    public static void startActivity(Activity context, ProductPlayInfo userCommentInfo, int productId, int commentId) {
        Intent intent = new Intent(context, SecondComentPlayActivity.class);
        intent.putExtra(PARAM_PRODUCT_ID, productId);
        intent.putExtra(PARAM_COMMENT_ID, commentId);
        intent.putExtra(PARAM_USERCOMMENTINFO, userCommentInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment);
        mTextViewTitle = (TextView) findViewById(R.id.tv_title);
        layout_title = findViewById(R.id.layout_title);
        mTextViewTitle.setText("朗读作品");
        mTextViewTitle.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.layout_replay).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            mProductId = intent.getIntExtra(PARAM_PRODUCT_ID, 0);
            // A missing extra gives 0, which turns off all list loading further down.
            mCommentId = intent.getIntExtra(PARAM_COMMENT_ID, 0);
            mUserCommentInfo = intent.getParcelableExtra(PARAM_USERCOMMENTINFO);
        }
        mRvComment = (RecyclerView) findViewById(R.id.rv_comment);
        RecyclerViewUtil.setLayoutManagerLine(mRvComment, this);
        // The banner item takes data index 0. This is why onAddOneCommentInfo inserts new replies
        // at index 1.
        List<ProductPlayInfo> list = new ArrayList<>();
        ProductPlayInfo bannerInfo = new ProductPlayInfo();
        bannerInfo.setItemType(ProductPlayMultipleQuickAdapter.ITEM_VIEW_AD_BANNER);
        list.add(bannerInfo);
        mCommentAdapter = new ProductPlayMultipleQuickAdapter(SecondComentPlayActivity.this, list);
        mRvComment.setAdapter(mCommentAdapter);

        SecondCommentPlayBigTitleView mHeadView = new SecondCommentPlayBigTitleView(SecondComentPlayActivity.this);
        mCommentAdapter.addHeaderView(mHeadView);
        mHeadView.showUserCommentInfo(mUserCommentInfo);
        // Fills the title row from the same parent item, so it matches the header when the compact
        // bar appears.
        showUserCommentInfo(mUserCommentInfo);

        mCommentAdapter.setEnableLoadMore(true);//开启自动加载功能
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The range check and the null check below keep getItem from being used with a
                // position outside the adapter's items.
                if (position > -1 && position < mCommentAdapter.getItemCount()) {
                    ProductPlayInfo info = mCommentAdapter.getItem(position);
                    if (info == null || view == null) {
                        return;
                    }
                    // Avatar and name taps are ignored. The like count toggles praise, and any
                    // other child opens the reply dialog for that item.
                    if (view != null && view.getId() != R.id.iv_avatar && view.getId() != R
                            .id.tv_name) {
                        if (view.getId() == R.id.tv_like_count) {
                            //更新点赞状态
                            if (!PhoneManager.getInstance().checkNetworkEnable()) {
                                ToastUtil.showNetError();
                            } else if (mIReadingPresenter != null) {
                                // The praise is updated before any server reply. For example, an
                                // unchecked item with 3 praises shows checked with 4 and stores 4.
                                // The presenter gets the comment user id, news id and item id, and
                                // a type of 1 to add or 2 to remove. Here an unchecked item sends
                                // 1, and then the flag flips to true.
                                boolean isChecked = info.isChecked();
                                mCommentAdapter.showPraiseTextView(!isChecked, (TextView) view,
                                        isChecked ? info.getCommentPraiseTimes() - 1 : info.getCommentPraiseTimes()
                                                + 1);
                                info.setCommentPraiseTimes(isChecked ? info.getCommentPraiseTimes() - 1 : info
                                        .getCommentPraiseTimes() + 1);
                                mIReadingPresenter.doAddOrUpdatePraiseInfo(info.getCommentUserId(),
                                        info.getCommentNewsId(),
                                        info.getId(), isChecked ? 2 : 1, 4);
                                info.setCheckedStatusToInfo(!isChecked);
                            }
                        } else {//回复评论
                            //转换为评论对象
                            String result = FastJsonHelper.parserObjectToJson(info);
                            UserCommentInfo dataInfo = FastJsonHelper.parserJsonToObject(result, UserCommentInfo
                                    .class);
                            // The id passed is taken from the parent item's getId(), not from
                            // mCommentId.
                            commentDialogFragment.showDialog(getSupportFragmentManager(), mUserCommentInfo
                                    .getId(), dataInfo, true);
                        }
                    }
                }
            }
        });
        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {//加载更多
                // The outer check claims the flag. The inner check only sends the request when a
                // comment id is known.
                if (mIReadingPresenter != null && !isGettingDataFromNet) {
                    isGettingDataFromNet = true;
                    if (mIReadingPresenter != null && mCommentId > 0) {
                        mIReadingPresenter.doGetCommentInfoList(currentPageIndex, mProductId, mCommentId);
                    }
                }
            }
        }, mRvComment);
        mRvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动状态改变监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the header's top has moved more than 200 px above the list, the compact
                // title bar replaces the large title. This is checked only when the scroll state
                // changes.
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
        mIReadingPresenter = new ProductPlayPresenterCompl(this);
        // With no positive comment id, the header gets no presenter and no first page is
        // requested.
        if (mIReadingPresenter != null && mCommentId > 0) {
            mHeadView.setIReadingPresenterId(mIReadingPresenter, mProductId);
            isGettingDataFromNet = true;
            mIReadingPresenter.doGetCommentInfoList(currentPageIndex, mProductId, mCommentId);
        }
        commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
            @Override
            public boolean onSendComment(String comment, final String richContent, final int replyId, String
                    quoteContent, final String needFatherInfo, Map<ForegroundColorSpan, InsertData> insertDataMap) {
                if (mIReadingPresenter != null) {
                    // The type is 22 when the dialog carries a positive replyId and 21 otherwise.
                    // Only the comment text, replyId and quoteContent are passed on, together with
                    // the product id.
                    int type;
                    if (replyId > 0) {
                        type = 22;
                    } else {
                        type = 21;
                    }
                    mIReadingPresenter.doAddOneCommentInfo(mProductId, type, comment, replyId, quoteContent
                    );
                }
                // Always returns true. The result of the post arrives later through
                // onAddOneCommentInfo.
                return true;
            }
        });
    }

    /**
     * Fills the title row's avatar, name and like count from the parent item. Empty fields leave
     * the views unchanged, and a null item changes nothing.
     */
    public void showUserCommentInfo(ProductPlayInfo item) {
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
                //转换为评论对象
                String result = FastJsonHelper.parserObjectToJson(mUserCommentInfo);
                UserCommentInfo dataInfo = FastJsonHelper.parserJsonToObject(result, UserCommentInfo
                        .class);
                commentDialogFragment.showDialog(getSupportFragmentManager(), mUserCommentInfo
                        .getId(), dataInfo, false);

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
    public void onGetUserCommentListInfo(int pageIndex, List<ProductPlayInfo> mData) {
        // A full page of 20 advances the index and calls loadMoreComplete. A shorter page is added
        // and then calls loadMoreEnd. An empty or null page only calls loadMoreEnd. Checked state
        // is set on each item before it is added.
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

        // Cleared in every branch so that load-more can request again.
        isGettingDataFromNet = false;
    }

    /**
     * 添加评论结果回调
     */
    @Override
    public void onAddOneCommentInfo(boolean success, final String message, ProductPlayInfo info) {
        if (success) {
            if (info != null) {
                // Index 1 places the new reply right after the banner item.
                mCommentAdapter.addData(1, info);
            }
        } else {
            ToastUtil.showError(message, "网络出错");
        }
    }

    /**
     * These are empty bodies for IProductPlayView callbacks this screen does not use, so praise
     * results never change the displayed counts.
     */
    @Override
    public void onGetProductPraiseCollectionTimes(int praiseTimes, int collectionTimes) {
    }

    @Override
    public void onUpdateOnePraise(boolean isPraise, final String errorMsg) {
    }

}
