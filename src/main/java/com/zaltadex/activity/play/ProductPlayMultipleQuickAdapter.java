package com.zaltadex.activity.play;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.ProductPlayInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.emotionkeyboard.SpanStringUtils;

import java.util.List;

/**
 * The replies under a product's comment: comment rows (type 0) and the banner row (101) the list
 * starts with.
 */
public class ProductPlayMultipleQuickAdapter extends BaseMultiItemQuickAdapter<ProductPlayInfo, BaseViewHolder> {
    public final static int ITEM_VIEW_COMMENT = 0;
    public final static int ITEM_VIEW_AD_BANNER = 101;

    private Activity mActivity;

    public ProductPlayMultipleQuickAdapter(Activity activity, List<ProductPlayInfo> data) {
        super(data);
        mActivity = activity;
        addItemType(ITEM_VIEW_COMMENT, R.layout.activity_new_reading_item_commnet);
        addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner);
    }

    /**
     * Zero praises shows "赞"; the selected state marks the user's own praise.
     */
    public void showPraiseTextView(boolean isChecked, TextView textView, int praiseTimes) {
        if (textView != null) {
            textView.setText(praiseTimes == 0 ? "赞" : praiseTimes + "");
            textView.setSelected(isChecked);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductPlayInfo item) {
        if (holder.getItemViewType() != ITEM_VIEW_COMMENT || item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getUserHeadImage())) {
            GlideUtils.loadRound(mActivity, item.getUserHeadImage(), (ImageView) holder.getView(R.id.iv_avatar));
        } else {
            holder.setImageResource(R.id.iv_avatar, R.drawable.shape_avatar_default);
        }
        holder.setText(R.id.tv_name, item.getUserName());
        if (item.getCommentData() > 0) {
            holder.setText(R.id.tv_time, CMStringFormat.getShortTime(item.getCommentData()) + "·");
        } else {
            holder.setText(R.id.tv_time, "");
        }
        showPraiseTextView(item.isChecked(), (TextView) holder.getView(R.id.tv_like_count), item.getCommentPraiseTimes());
        if (!TextUtils.isEmpty(item.getCommentContent())) {
            holder.setText(R.id.tv_content, SpanStringUtils.getEmotionContent(1, mActivity, (TextView) holder.getView(R.id.tv_content), item.getCommentContent()));
        } else {
            holder.setText(R.id.tv_content, "");
        }
        holder.setVisible(R.id.tv_delete, false);
        holder.addOnClickListener(R.id.layout_item)
                .addOnClickListener(R.id.tv_like_count)
                .addOnClickListener(R.id.tv_reply)
                .addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.tv_name);
    }
}
