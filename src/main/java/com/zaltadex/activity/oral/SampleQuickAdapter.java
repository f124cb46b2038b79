/*
 * Multi-type list adapter that maps each SampleInfo's item type to a layout: type 0 is a sample
 * row, 11 to 13 are news-style rows, 101 to 104 and 106 hold ad containers, and 603 to 606 are
 * feed-ad rows. convert fills the row chosen by the holder's view type. Sample rows show text
 * stats and, in review mode, expose three buttons whose clicks go to the adapter's item-child
 * click listener. Ad rows place an ad view into the row's container, and bindData registers a feed
 * ad's views for click handling. mIsReview is set from outside through setIsReview and is read on
 * each bind.
 */
package com.zaltadex.activity.oral;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.ad.QQAdNativeExpress;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SampleQuickAdapter extends BaseMultiItemQuickAdapter<SampleInfo, BaseViewHolder> {
    public static final String TAG = "SampleQuickAdapter";

    public static final int ITEM_VIEW_AD_BANNER = 101;
    public static final int ITEM_VIEW_AD_TU_TOP = 102;
    public static final int ITEM_VIEW_AD_WEN_TOP = 103;
    public static final int ITEM_VIEW_AD_TU_TWO = 104;
    public static final int ITEM_VIEW_AD_TU_THREE = 106;
    private Activity mActivity;
    /**
     * Read by convert for type-0 rows and false until setIsReview is called.
     */
    private boolean mIsReview;   // 审核需求

    public void setIsReview(boolean isReview) {
        this.mIsReview = isReview;
    }

    /**
     * Each addItemType call pairs an item type with the layout inflated for rows of that type.
     */
    public SampleQuickAdapter(Activity activity, List<SampleInfo> data) {
        super(data);
        mActivity = activity;
        addItemType(0, R.layout.activity_sample_item_normal);
        addItemType(11, R.layout.activity_news_read_item_right_pic);
        addItemType(12, R.layout.activity_news_read_item_center_pic);
        addItemType(13, R.layout.activity_news_read_item_3_pics);

        addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner);
        addItemType(ITEM_VIEW_AD_TU_TOP, R.layout.activity_new_reading_item_commnet_tu_top);
        addItemType(ITEM_VIEW_AD_WEN_TOP, R.layout.activity_new_reading_item_commnet_wen_top);
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.activity_new_reading_item_commnet_tu_two);
        addItemType(ITEM_VIEW_AD_TU_THREE, R.layout.activity_new_reading_item_commnet_tu_three);

        addItemType(603, R.layout.listitem_ad_small_pic);
        addItemType(604, R.layout.listitem_ad_large_pic);
        addItemType(605, R.layout.listitem_ad_group_pic);
        addItemType(606, R.layout.listitem_ad_large_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, SampleInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                // A null item skips the text fields, but the review buttons below are still set
                // up.
                if (item != null) {
                    // The word count is the length of the content string, so content of 120
                    // characters shows "120字".
                    helper.setText(R.id.tv_title, item.getSampleContent())
                            .setText(R.id.tv_read_times, item.getSampleTimesUsed() + "读次")
                            .setText(R.id.tv_praise_num, item.getSampleTimesLiked() + "赞")
                            .setText(R.id.tv_word_num, item.getSampleContent().length() + "字");
                }
                if (mIsReview) {
                    // setGone with true makes the review layout visible, and the three buttons
                    // then report their clicks through the item-child click listener.
                    helper.setGone(R.id.layout_review, true);
                    helper.addOnClickListener(R.id.button1).addOnClickListener(R.id.button2).addOnClickListener(R.id.button3);
                }
                break;
            case ITEM_VIEW_AD_BANNER: {
                RelativeLayout adContainer = helper.getView(R.id.adcontainer);
                // A banner is requested on every bind of this row, with no check of the
                // container's existing children.
                AdsMangers.showBannerAD(mActivity, adContainer, 2);
                break;
            }
            case ITEM_VIEW_AD_WEN_TOP: {
                RelativeLayout adContainer = helper.getView(R.id.adcontainer);
                // Recycled holders keep their container, so a container that already has children
                // is left alone and no second ad is requested.
                if (adContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showADWenTop(mActivity, adContainer);
                }
                break;
            }
            case ITEM_VIEW_AD_TU_TWO: {
                RelativeLayout adContainer = helper.getView(R.id.adcontainer);
                if (adContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuTwo(mActivity, adContainer);
                }
                break;
            }
            case ITEM_VIEW_AD_TU_THREE: {
                RelativeLayout adContainer = helper.getView(R.id.adcontainer);
                if (adContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuThree(mActivity, adContainer);
                }
                break;
            }
            case 604: {// 大图样式
                TTFeedAd ad = null;
                if (ad == null) {
                    break;
                }
                bindData(helper,ad);

                //关闭按钮
                helper.addOnClickListener(R.id.iv_listitem_dislike);
                //ad
                helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());
                //title
                helper.setText(R.id.tv_user_name, ad.getTitle()).setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));
                //icon
                TTImage icon = ad.getIcon();
                // The icon is loaded only when the ad supplies one that reports itself valid, and
                // it is drawn rounded.
                if (icon != null && icon.isValid()) {
                    ImageView iv_listitem_head = helper.getView(R.id.iv_img_avatar);
                    GlideUtils.loadRound(mContext, icon.getImageUrl(), iv_listitem_head);
                }
                List<TTImage> imageList = ad.getImageList();
                // With no images convert returns here, leaving the main image view as it was.
                if (imageList == null || imageList.isEmpty()) {
                    return;
                }
                // Only the first image of the list is shown in the large-picture row.
                TTImage image = imageList.get(0);
                if (image != null && image.isValid()) {
                    ImageView iv_listitem_image = helper.getView(R.id.iv_listitem_image);
                    GlideUtils.load(mContext, image.getImageUrl(), iv_listitem_image);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Registers the whole row as the click area and the creative button as the creative view, so
     * the ad can handle its own clicks and impressions. itemView is cast to ViewGroup because
     * registerViewForInteraction takes the container as a ViewGroup.
     */
    private void bindData(BaseViewHolder holder, final TTFeedAd ad) {
        //可点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.itemView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.getView(R.id.btn_listitem_creative));
        // 注册视图
        ad.registerViewForInteraction((ViewGroup) holder.itemView, clickViews, creativeViews,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                    }
                });
    }

}
