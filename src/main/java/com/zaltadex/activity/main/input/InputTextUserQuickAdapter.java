/*
 * Binds a list of OralUserInfo records to rows of one layout through BaseMultiItemQuickAdapter,
 * which calls convert for each row it shows. convert passes only rows of the single registered
 * view type, and only when the item is non-null, to showProductBaseInfo. That method fills in the
 * avatar, the creation time, the name and its colour, the rank cell and the score text. The rank
 * cell depends on the flag set through setIsProductRank, so set that flag before rows are bound,
 * or redraw the list after changing it.
 */
package com.zaltadex.activity.main.input;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.OralUserInfo;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.MusicButton;

import java.util.List;

/**
 * 录音列表适配器
 */
public class InputTextUserQuickAdapter extends BaseMultiItemQuickAdapter<OralUserInfo, BaseViewHolder> {
    public static final String TAG = "InputTextOralQuickAdapter";

    /**
     * This is the only view type given a layout. convert leaves rows whose holder reports any
     * other type unbound.
     */
    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    private Activity mActivity;

    /**
     * When true, positions 0 to 2 show icons instead of numbers. It is false until
     * setIsProductRank is called.
     */
    private boolean mIsProductRank;

    public InputTextUserQuickAdapter(Activity activity,
                                     List<OralUserInfo> data) {
        super(data);
        mActivity = activity;

        // Maps view type 0 to the row layout that showProductBaseInfo fills by view id.
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.activity_input_text_user_item);
    }

    public void setIsProductRank(boolean isProductRank) {
        this.mIsProductRank = isProductRank;
    }

    @Override
    protected void convert(BaseViewHolder holder, OralUserInfo item) {
        switch (holder.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (item != null) {
                    showProductBaseInfo(holder, item);
                }
                break;
        }
    }

    private void showProductBaseInfo(final BaseViewHolder holder, OralUserInfo oralInfo) {
        if (oralInfo == null || holder == null || getData() == null || getData().size() <= 0) {
            return;
        }
        // The zero-based layout position drives the rank number. A negative position means the
        // holder has no place in the layout yet, so nothing is bound.
        int position = holder.getLayoutPosition();
        if (position < 0) {
            return;
        }

        MusicButton view = (MusicButton) holder.getView(R.id.music_logo);
        GlideUtils.loadRound(mActivity, oralInfo.getUserHeadImage(), view, 2f, 0);

        // Status 2 turns the name red and any other status uses the normal text colour. The
        // introduce line shows the short creation time in both cases.
        int oralUserStatus = oralInfo.getUserAuthStatus();
        String oralTimeStr = CMStringFormat.getShortTime(oralInfo.getOralDateCreate());

        if (oralUserStatus == 2) {
            holder.setText(R.id.tv_user_introduce, oralTimeStr);

            holder.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.app_red));
        } else {
            holder.setText(R.id.tv_user_introduce, oralTimeStr);

            holder.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.text_text));
        }

        // In rank mode, positions 0, 1 and 2 get empty text and an icon. From position 3 on, the
        // drawables are cleared first, because a recycled row may still hold an icon, and then the
        // 1-based number is shown, so position 3 reads 4. Outside rank mode only the number is
        // set.
        if (mIsProductRank) {
            if (position == 0) {
                holder.setText(R.id.tv_no, "");
                CMAndroidViewUtil.setTextViewLeftDrawable((TextView) holder.getView(R.id.tv_no), R.mipmap.play_fragment_desc_icon1);
            } else if (position == 1) {
                holder.setText(R.id.tv_no, "");
                CMAndroidViewUtil.setTextViewLeftDrawable((TextView) holder.getView(R.id.tv_no), R.mipmap.play_fragment_desc_icon2);
            } else if (position == 2) {
                holder.setText(R.id.tv_no, "");
                CMAndroidViewUtil.setTextViewLeftDrawable((TextView) holder.getView(R.id.tv_no), R.mipmap.play_fragment_desc_icon3);
            } else {
                ((TextView) holder.getView(R.id.tv_no)).setCompoundDrawables(null, null, null, null);
                holder.setText(R.id.tv_no, "" + (position + 1));
            }
        } else {
            holder.setText(R.id.tv_no, "" + (position + 1));
        }

        //打分viewId
        holder.addOnClickListener(R.id.tv_play_fraction);
        // These registrations send taps on the score and play/pause views to whatever child-click
        // listener the host sets on this adapter.
        holder.addOnClickListener(R.id.iv_play_pause);

        // 名称
        holder.setText(R.id.tv_user_name, oralInfo.getUserName());
        // A positive overall score is shown with the score suffix. A zero or lower score shows the
        // in-progress label when the oral status is 4. Otherwise the raw value is shown with the
        // suffix, so 0 reads as 0 followed by the suffix.
        if (oralInfo.getOralOverall() > 0) {
            holder.setText(R.id.tv_play_fraction, oralInfo.getOralOverall() + "分");
        } else {
            if (oralInfo.getOralStatus() == 4) {
                holder.setText(R.id.tv_play_fraction, "打分中");
            } else {
                holder.setText(R.id.tv_play_fraction, oralInfo.getOralOverall() + "分");
            }
        }
    }

}
