/*
 * Shows the header of a comment on the product play page (avatar, name, short time, like count and
 * emoji-converted text) from a ProductPlayInfo. A tap on the like count updates the display and
 * the info object at once, then reports the change to an IProductPlayPresenter.
 * setIReadingPresenterId must be called before the user taps like, since taps do nothing while the
 * presenter is null. Only the one-argument constructor inflates the layout.
 */
package com.zaltadex.activity.play.comment;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.play.presenter.IProductPlayPresenter;
import com.zaltadex.bean.ProductPlayInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.emotionkeyboard.SpanStringUtils;

/**
 * 作品播放页二级评论的大标题视图
 */
public class SecondCommentPlayBigTitleView extends LinearLayout {
    static private final String TAG = "SecondCommentBiGTitleView";
    private Context mContext;
    private IProductPlayPresenter mIReadingPresenter;
    private int mProductId;
    public void setIReadingPresenterId(IProductPlayPresenter mIReadingPresenter, int productId) {
        this.mIReadingPresenter = mIReadingPresenter;
        mProductId = productId;
    }

    /**
     * Only this constructor inflates the layout and sets mContext. The other two leave the view
     * without children and mContext null, and the Glide and emoji calls in showUserCommentInfo use
     * mContext.
     */
    public SecondCommentPlayBigTitleView(Context context) {
        this(context, null);
        // initView uses getContext(), so it can run before mContext is assigned.
        initView();
        mContext = context;
    }

    public SecondCommentPlayBigTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondCommentPlayBigTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化信息
     */
    private void initView() {
        // Passing this as the root attaches the inflated header into this LinearLayout.
        inflate(getContext(), R.layout.activity_new_reading_item_commnet_big_title, this);
        LogUtils.e(TAG, "NewReadingContentView =" + this);
        findViewById(R.id.tv_report).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 添加用户评论 或者添加 用户针对评论的回复信息
     */
    public void showUserCommentInfo(ProductPlayInfo mInfo) {
        // With null info nothing changes. Skipped fields keep any text from an earlier call, so a
        // reused view can show values from the previous comment.
        if (mInfo != null) {
            if (!TextUtils.isEmpty(mInfo.getUserHeadImage())) {
                GlideUtils.loadRound(mContext, mInfo.getUserHeadImage(), (ImageView) findViewById(R.id.iv_avatar));
            }
            if (!TextUtils.isEmpty(mInfo.getUserName())) {
                ((TextView) findViewById(R.id.tv_name)).setText(mInfo.getUserName());
            }
            //评论时间显示
            if (mInfo.getCommentData() > 0) {
                ((TextView) findViewById(R.id.tv_time)).setText(CMStringFormat.getShortTime(mInfo.getCommentData()) + "·");
            }
            //点赞显示
            showPraiseTextView(mInfo.isChecked(), (TextView)  findViewById(R.id.tv_like_count), mInfo.getCommentPraiseTimes());

            if (!TextUtils.isEmpty(mInfo.getCommentContent())) {
                //转换emoji
                SpannableString content = SpanStringUtils.getEmotionContent(1, mContext, (TextView) findViewById(R.id.tv_content), mInfo.getCommentContent());
                ((TextView) findViewById(R.id.tv_content)).setText(content);
            }

            //点赞 回调
            findViewById(R.id.tv_like_count).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIReadingPresenter != null) {
                        //获取点赞状态是否是亮的 如果是亮的 点击操作是取消点赞
                        boolean isCheck = mInfo.isChecked();
                        TextView tv = (TextView) v;
                        //获取点赞次数 已点赞则减一 否则加一
                        int likeCount = mInfo.getCommentPraiseTimes();
                        // Worked numbers: liked with 3 shows "2" unselected; not liked with 0
                        // shows "1" selected; reaching 0 shows "赞".
                        showPraiseTextView(!isCheck, tv, isCheck ? likeCount - 1 : likeCount + 1);
                        //获取点赞次数的变化 因为之前的获取的true 或者 false 因此这个时候次数要变化
                        mInfo.setCommentPraiseTimes(isCheck ? likeCount - 1 : likeCount + 1);
                        // The flag is 2 when the comment was already liked (this tap removes the
                        // like) and 1 when it was not; the IDs come from the info, and 4 is passed
                        // unchanged.
                        mIReadingPresenter.doAddOrUpdatePraiseInfo(mInfo.getCommentUserId(), mInfo.getCommentNewsId(), mInfo.getId(), isCheck ? 2 : 1, 4);
                        //由于前面的值是相反的获取过来的 因此 我们需要反回操作
                        mInfo.setCheckedStatusToInfo(!isCheck);
                    }
                }
            });
        }
    }


    /**
     * 点赞 用户 切换选中 背景图片
     */
    public void showPraiseTextView(boolean check, TextView tv, int likeCount) {
        //点赞数 如果为0 显示赞 文字 否者 显示具体的点赞数量
        if (tv != null) {
            String countStr;
            // Only an exact 0 shows "赞"; every other value, negative included, is printed as a
            // number.
            if (likeCount == 0) {
                countStr = "赞";
            } else {
                countStr = likeCount + "";
            }
            tv.setText(countStr);
            // The selected state switches the like background between lit and unlit.
            tv.setSelected(check);
        } else {
            ToastUtil.show("2textview is null");
        }
    }

}
