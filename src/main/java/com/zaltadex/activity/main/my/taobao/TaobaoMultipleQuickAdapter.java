/*
 * Binds TaobaoInfo rows to views by item type: type 0 is a product row with title, price, a
 * sales-volume label, a picture and an optional coupon tag, and several other types hold ad
 * containers filled through AdsMangers or QQAdNativeExpress. The constructor registers a layout
 * for each type number, the base adapter picks the layout from each item's type, and convert fills
 * the recycled holder. Ad calls receive the Activity given at construction, while image loads use
 * the base adapter's mContext.
 */
package com.zaltadex.activity.main.my.taobao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.ad.QQAdNativeExpress;
import com.zaltadex.bean.TaobaoInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class TaobaoMultipleQuickAdapter extends BaseMultiItemQuickAdapter<TaobaoInfo, BaseViewHolder> {
    public static final String TAG = "TaobaoMultipleQuickAdapter";
    /**
     * Ad row types share one number space with the product and other types registered in the
     * constructor, so each number must stay distinct.
     */
    public static final int ITEM_VIEW_AD_BANNER = 101;
    public static final int ITEM_VIEW_AD_TU_TOP = 102;
    public static final int ITEM_VIEW_AD_WEN_TOP = 103;
    public static final int ITEM_VIEW_AD_TU_TWO = 104;
    public static final int ITEM_VIEW_AD_TU_THREE = 106;

    private Activity mActivity;
    private int mShowMode;

    public void setShowMode(int showMode) {
        mShowMode = showMode;
    }

    /**
     * convert switches over the same numbers, so a type added here also needs a case there before
     * its rows get any data bound.
     */
    public TaobaoMultipleQuickAdapter(Activity activity, List<TaobaoInfo> data) {
        super(data);
        mActivity = activity;
        addItemType(0, R.layout.activity_taobao_item_normal);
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
    protected void convert(BaseViewHolder helper, TaobaoInfo item) {
        // Reused by the ad case for the current icon and then the current picture.
        ImageView imageView;
        TTImage image = null;
        switch (helper.getItemViewType()) {
            case 0:
                if (item != null) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    helper.setText(R.id.tv_price, item.getZk_final_price());
                    helper.setText(R.id.tv_praise_total, getShowVolume(item.getVolume()));
                    ImageView iv_img = helper.getView(R.id.iv_img);
                    if (!TextUtils.isEmpty(item.getPict_url())) {
                        if (item.getPict_url().startsWith("https")) {
                            GlideUtils.loadRectangle(mContext, item.getPict_url(), iv_img);
                        } else {
                            GlideUtils.loadRectangle(mContext, "https:" + item.getPict_url(), iv_img);
                        }
                    } else {
                        // Clearing also cancels a load still pending from the previous item.
                        Glide.with(mContext).clear(iv_img);
                    }
                    // Both branches set visibility because holders are recycled; without the hide,
                    // a row with no coupon would keep the tag of the item bound before it.
                    if (TextUtils.isEmpty(item.getCoupon_info())) {
                        helper.setVisible(R.id.tv_juan, false);
                    } else {
                        helper.setVisible(R.id.tv_juan, true);
                        helper.setText(R.id.tv_juan, "券|" + item.getCoupon_info());
                    }
                }
                break;
            case 606:
                break;
            case 604:
                // A TaobaoInfo carries no feed ad, so the row is left unbound.
                TTFeedAd ad = null;
                if (ad == null) {
                    break;
                }
                bindData(helper, ad);
                helper.addOnClickListener(R.id.iv_listitem_dislike);
                helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());
                helper.setText(R.id.tv_user_name, ad.getTitle())
                        .setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));
                // The icon fills the round avatar and only the first entry of the image list fills
                // the large image; invalid or missing images leave those views untouched.
                image = ad.getIcon();
                if (image != null && image.isValid()) {
                    imageView = helper.getView(R.id.iv_img_avatar);
                    GlideUtils.loadRound(mContext, image.getImageUrl(), imageView);
                }
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        imageView = helper.getView(R.id.iv_listitem_image);
                        GlideUtils.load(mContext, image.getImageUrl(), imageView);
                    }
                }
                break;
            case 603:
                break;
            case 605:
                break;
            case ITEM_VIEW_AD_BANNER:
                RelativeLayout adContainer = helper.getView(R.id.adcontainer);
                // Unlike the express-ad rows below, nothing checks for an existing child here, so
                // every bind of this row calls showBannerAD again with the container.
                AdsMangers.showBannerAD(mActivity, adContainer, 2);
                break;
            case ITEM_VIEW_AD_WEN_TOP:
                RelativeLayout adWenTop = helper.getView(R.id.adcontainer);
                // An ad is requested only into an empty container; a recycled holder that already
                // holds the ad view keeps it instead of asking for another, and the two cases
                // below follow the same rule.
                if (adWenTop.getChildCount() == 0) {
                    QQAdNativeExpress.showADWenTop(mActivity, adWenTop);
                }
                break;
            case ITEM_VIEW_AD_TU_TWO:
                RelativeLayout adTuTwo = helper.getView(R.id.adcontainer);
                if (adTuTwo.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuTwo(mActivity, adTuTwo);
                }
                break;
            case ITEM_VIEW_AD_TU_THREE:
                RelativeLayout adTuThree = helper.getView(R.id.adcontainer);
                if (adTuThree.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuThree(mActivity, adTuThree);
                }
                break;
            case ITEM_VIEW_AD_TU_TOP:
                break;
            default:
                break;
        }
    }

    /**
     * Registers the whole row as the click view and btn_listitem_creative as the creative view
     * with the feed ad; the interaction callbacks take no action of their own.
     */
    private void bindData(BaseViewHolder helper, TTFeedAd ad) {
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(helper.itemView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(helper.getView(R.id.btn_listitem_creative));
        ad.registerViewForInteraction((ViewGroup) helper.itemView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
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

    /**
     * Rounds a sales count down to a bucket label with integer division: up to 100 by tens, up to
     * 1000 by hundreds, up to 10000 by thousands, above that by ten-thousands. Examples: 57 gives
     * 5 then "50+"; 100 gives "100+"; 350 gives "300+"; 4200 gives "4千+"; 10000 still takes the
     * thousands branch and gives "10千+"; 25000 gives "2万+"; counts below 10 give "00+".
     */
    private String getShowVolume(long num) {
        String showNum;
        if (num <= 100) {
            showNum = num / 10 + "0+";
        } else if (num <= 1000) {
            showNum = num / 100 + "00+";
        } else if (num <= 1000 * 10) {
            showNum = num / 1000 + "千+";
        } else {
            showNum = num / (1000 * 10) + "万+";
        }
        // Logs every conversion, so it runs once per bound product row.
        LogUtils.e(TAG, "getShowVolume() num=" + num + " showNum=" + showNum);
        return showNum;
    }
}
