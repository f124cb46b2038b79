/*
 * Turns ProductUserInfo entries into rows of three kinds, picked by each entry's item type: 1 is a
 * numbered product row with an optional cover image, 102 is a container that QQAdNativeExpress
 * fills with an ad, and 151 shows a TTFeedAd. convert checks the type and fills the matching
 * layout. For feed ads it calls bindData, which hands the row's views to the ad SDK so taps reach
 * the ad. The Activity given to the constructor is reused for image loading and ad placement.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.app.Activity;
import android.text.TextUtils;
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
import com.zaltadex.ad.QQAdNativeExpress;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailProductAdapter extends BaseMultiItemQuickAdapter<ProductUserInfo, BaseViewHolder> {
    private static final String TAG = "AlbumDetailProductAdapter";
    private Activity activity;

    public AlbumDetailProductAdapter(Activity activity,List<ProductUserInfo> data) {
        super(data);
        this.activity=activity;
        // These numbers must equal what entries return from getItemType; the album list fragment
        // sets 1 on every product it loads.
        this.addItemType(1, R.layout.fragment_album_product_item_normal);
        this.addItemType(102, R.layout.activity_new_reading_item_commnet_tu_top);

        this.addItemType(151, R.layout.listitem_ad_large_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductUserInfo item) {
        if (item!=null){
            if (item.getItemType()==1){
                // The number is the adapter position plus one, so ad rows are counted too: with an
                // ad at position 2, the product at position 3 is labelled 4.
                helper.setText(R.id.tv_no,""+(helper.getAdapterPosition()+1))
                        .setText(R.id.tv_title, item.getProductArticleTitle())
                        .setText(R.id.tv_content, CMStringFormat.filterHttpUrl(item.getProductArticleContent()))
                        .setText(R.id.tv_time_length, CMStringFormat.getProductTimeLength(item.getProductTimeLength()))
                        .setText(R.id.tv_play_times,item.getProductPlayTimes() + "播放")
                        .setText(R.id.tv_praise_times,item.getProductPraiseTimes() + "赞");

                String bgImageUrl = item.getProductBgImage();
                // setGone's second argument is visibility, so false removes the image from layout
                // when there is no cover URL; both branches set it because recycled rows keep the
                // state of their previous entry.
                if (TextUtils.isEmpty(bgImageUrl)){
                    helper.setGone(R.id.iv_item,false);
                }else{
                    helper.setGone(R.id.iv_item,true);

                    GlideUtils.load(activity, bgImageUrl, (ImageView)helper.getView(R.id.iv_item));


                }
            }

            if (item.getItemType()==102) {
                RelativeLayout adContainer=(RelativeLayout)helper.getView(R.id.adcontainer);
                // The container is filled only while empty, so a recycled row that already holds
                // an ad is not given a second one.
                if (adContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showLeftImageRightText(activity,adContainer);
                }
            }

            if (item.getItemType() == 151) {
                TTFeedAd ad = item.getTtFeedAd();
                if (ad != null) {
                    bindData(helper, ad);
                    //important! dislike设置
                    helper.addOnClickListener(R.id.iv_listitem_dislike);
                    helper.setText(R.id.tv_listitem_ad_desc,ad.getDescription());
                    helper.setText(R.id.tv_user_name,ad.getTitle())
                            .setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));

                    TTImage icon = ad.getIcon();
                    if (icon != null && icon.isValid()) {
                        ImageView iv_img_avatar= (ImageView)helper.getView(R.id.iv_img_avatar);
                        GlideUtils.loadRound(mContext, icon.getImageUrl(),iv_img_avatar);
                    }

                    // Only the first image of the ad is shown; a null or invalid first image
                    // leaves the view untouched.
                    if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                        TTImage image = ad.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            ImageView iv_listitem_image= (ImageView)helper.getView(R.id.iv_listitem_image);
                            GlideUtils.load(mContext, image.getImageUrl(),iv_listitem_image);
                        }
                    }
                } else {
                    LogUtils.e(TAG, "feed ad is null");
                }
            }
        }

    }

    /**
     * Registers the whole row as the ad's clickable area and the creative button as the view that
     * triggers the ad's creative action; the three interaction callbacks are left empty.
     */
    private void bindData(BaseViewHolder helper, TTFeedAd ad) {
        // 可以被点击的view, 也可以把convertView本身传进去
        List<View> clickViews = new ArrayList<>();
        clickViews.add(helper.itemView);

        // 触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(helper.getView(R.id.btn_listitem_creative));

        if (ad == null || helper.itemView == null) {
            LogUtils.e(TAG, "ad =" + ad);
            return;
        }
        ad.registerViewForInteraction((ViewGroup) helper.itemView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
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
