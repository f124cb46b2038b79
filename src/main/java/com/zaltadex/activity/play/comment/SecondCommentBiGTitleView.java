/*
 * Shows one comment's header (avatar, name, short time, like count and emoji-converted text) and
 * turns taps on the like count into a local update plus a presenter call. The layout is inflated
 * only by the one-argument constructor. setIReadingPresenterId must be called before the user taps
 * like, because the tap handler does nothing while the presenter is null. showUserCommentInfo
 * fills the views from a UserCommentInfo and later changes that same object when the like is
 * toggled, so the caller's data sees the new count and checked state.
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
import com.zaltadex.activity.readtext.presenter.IReadTextPresenter;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.emotionkeyboard.SpanStringUtils;

/**
 * 二级评论的大标题视图
 */
public class SecondCommentBiGTitleView extends LinearLayout {
    static private final String TAG = "SecondCommentBiGTitleView";
    private Context mContext;
    private IReadTextPresenter mIReadingPresenter;
    /**
     * Sent as the first argument of the presenter's praise call, together with the comment ID.
     */
    private int mNewsId;
    public void setIReadingPresenterId(IReadTextPresenter presenter, int newsId) {
        mIReadingPresenter = presenter;
        mNewsId = newsId;
    }

    /**
     * Only this constructor inflates the layout and sets mContext. The two- and three-argument
     * paths leave the view without children and mContext null, and the Glide and emoji calls need
     * mContext.
     */
    public SecondCommentBiGTitleView(Context context) {
        this(context, null);
        // initView uses getContext(), so inflating before mContext is assigned still works.
        initView();
        mContext = context;
    }

    public SecondCommentBiGTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondCommentBiGTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化信息
     */
    private void initView() {
        // Passing this as the root attaches the inflated header directly into this LinearLayout.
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
    public void showUserCommentInfo(UserCommentInfo mInfo) {
        // A null info changes no view and installs no like listener. A field skipped because it is
        // empty keeps the text from an earlier call, so reusing the view for another comment can
        // leave old values showing.
        if (mInfo != null) {
            if (!TextUtils.isEmpty(mInfo.getUserHeadImage())) {
                GlideUtils.loadRound(mContext, mInfo.getUserHeadImage(), (ImageView) findViewById(R.id.iv_avatar));
            }
            if (!TextUtils.isEmpty(mInfo.getUserName())) {
                ((TextView) findViewById(R.id.tv_name)).setText(mInfo.getUserName());
            }
            //评论时间显示
            if (mInfo.getCommentDate() != null) {
                ((TextView) findViewById(R.id.tv_time)).setText(CMStringFormat.getShortTime(mInfo.getCommentDate()) + "·");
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
                        // Worked numbers: liked with 5 shows "4" unselected; not liked with 0
                        // shows "1" selected; a result of 0 shows "赞".
                        showPraiseTextView(!isCheck, tv, isCheck ? likeCount - 1 : likeCount + 1);
                        //获取点赞次数的变化 因为之前的获取的true 或者 false 因此这个时候次数要变化
                        mInfo.setCommentPraiseTimes(isCheck ? likeCount - 1 : likeCount + 1);
                        // The presenter receives the state from before the tap, so true means the
                        // like is being removed; 4 is passed unchanged.
                        mIReadingPresenter.doAddOrUpdatePraiseInfo(mNewsId, mInfo.getCommentId(), isCheck, 4);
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
            // Only an exact 0 becomes "赞"; any other value, negative included, is printed as a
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
