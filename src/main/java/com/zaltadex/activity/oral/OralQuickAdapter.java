/*
 * Adapts OralInfo rows for a RecyclerView through BaseMultiItemQuickAdapter, which picks each
 * row's layout from its item type using the table registered in the constructor. convert then
 * fills views by the holder's view type. Type 0 shows the sample text with play, like, comment and
 * score counts. The ad types place banners or native-express ads into an ad container through
 * AdsMangers or QQAdNativeExpress. bindData registers a row's views with a TTFeedAd so the SDK
 * handles clicks on them.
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
import com.zaltadex.bean.OralInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class OralQuickAdapter extends BaseMultiItemQuickAdapter<OralInfo, BaseViewHolder> {
    public static final String TAG = "OralQuickAdapter";
    private Activity mActivity;
    private int mShowMode;

    /**
     * Item types for ad rows, each paired with its layout in the constructor and dispatched on in
     * convert.
     */
    public static final int ITEM_VIEW_AD_BANNER = 101;
    public static final int ITEM_VIEW_AD_TU_TOP = 102;
    public static final int ITEM_VIEW_AD_WEN_TOP = 103;
    public static final int ITEM_VIEW_AD_TU_TWO = 104;
    public static final int ITEM_VIEW_AD_TU_THREE = 106;

    public void setShowMode(int mode) {
        mShowMode = mode;
    }

    public OralQuickAdapter(Activity activity, List<OralInfo> data) {
        super(data);
        mActivity = activity;
        // Each item's type selects one of these layouts; 0 is the plain sample row that convert
        // fills from OralInfo.
        addItemType(0, R.layout.activity_oral_item_normal);//BigNewsType 0
        addItemType(11, R.layout.activity_news_read_item_right_pic);//普通新闻条目
        addItemType(12, R.layout.activity_news_read_item_center_pic);//中图模式显示
        addItemType(13, R.layout.activity_news_read_item_3_pics);//三图显示

        //广告
        addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner);//横幅banner-
        addItemType(ITEM_VIEW_AD_TU_TOP, R.layout.activity_new_reading_item_commnet_tu_top);//图文信息流广告-大图
        addItemType(ITEM_VIEW_AD_WEN_TOP, R.layout.activity_new_reading_item_commnet_wen_top);//信息流广告-直接展现
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.activity_new_reading_item_commnet_tu_two);
        addItemType(ITEM_VIEW_AD_TU_THREE, R.layout.activity_new_reading_item_commnet_tu_three);

        addItemType(603, R.layout.listitem_ad_small_pic);
        addItemType(604, R.layout.listitem_ad_large_pic);
        addItemType(605, R.layout.listitem_ad_group_pic);
        addItemType(606, R.layout.listitem_ad_large_video);

    }

    @Override
    protected void convert(BaseViewHolder helper, OralInfo item) {
        // Switches on the holder's view type, which carries the layout chosen from the item type.
        int type = helper.getItemViewType();
        switch (type) {
            case ITEM_VIEW_AD_BANNER:
                RelativeLayout commentBanner = helper.getView(R.id.adcontainer);
                // A banner is requested on every bind of this row, with no check for an existing
                // child.
                AdsMangers.showBannerAD(mActivity, commentBanner, 2);
                break;
            case ITEM_VIEW_AD_TU_TOP://按图广告
                break;
            case ITEM_VIEW_AD_TU_TWO:
                RelativeLayout adContainerTwo = helper.getView(R.id.adcontainer);
                // Recycled holders keep their container children, so an ad already placed is
                // reused instead of requesting a new one on each bind.
                if (adContainerTwo.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuTwo(mActivity, adContainerTwo);
                }
                break;
            case ITEM_VIEW_AD_TU_THREE:
                RelativeLayout adContainerThree = helper.getView(R.id.adcontainer);
                if (adContainerThree.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuThree(mActivity, adContainerThree);
                }
                break;
            case ITEM_VIEW_AD_WEN_TOP://文字广告
                RelativeLayout adContainerWen = helper.getView(R.id.adcontainer);
                if (adContainerWen.getChildCount() == 0) {
                    QQAdNativeExpress.showADWenTop(mActivity, adContainerWen);
                }
                break;
            case 603:
                break;
            case 604:
                TTFeedAd ad = null;
                if (ad == null) {
                    break;
                }
                bindData(helper, ad);
                helper.addOnClickListener(R.id.iv_listitem_dislike);
                helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());
                helper.setText(R.id.tv_user_name, ad.getTitle())
                        .setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));
                TTImage icon = ad.getIcon();
                if (icon != null && icon.isValid()) {
                    ImageView iv_listitem_avatar = helper.getView(R.id.iv_img_avatar);
                    // mContext is the adapter's context from the base class.
                    GlideUtils.loadRound(mContext, icon.getImageUrl(), iv_listitem_avatar);
                }
                // Without images the row keeps its text and icon and returns before the image
                // step.
                if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
                    return;
                }
                TTImage image = ad.getImageList().get(0);
                if (image != null && image.isValid()) {
                    ImageView ivListitemImage = helper.getView(R.id.iv_listitem_image);
                    GlideUtils.load(mContext, image.getImageUrl(), ivListitemImage);
                }
                break;
            case 606:
                break;
            case 605: {
                break;
            }
            case 0: {
                if (item != null) {
                    helper.setText(R.id.tv_title, item.getOralRefText());
                    // Counts are joined with fixed suffixes, e.g. oralTimesPlay 12 shows "12听次"
                    // and score 85 shows "85分".
                    helper.setText(R.id.tv_read_times, item.getOralTimesPlay() + "听次");
                    helper.setText(R.id.tv_praise_num, item.getOralTimesLiked() + "赞");
                    helper.setText(R.id.tv_comment_num, item.getOralTimesComment() + "评论");
                    //口语得分显示
                    helper.setText(R.id.tv_fen_num, item.getOralOverall() + "分");
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The whole row is the ordinary click view and btn_listitem_creative the creative view; the
     * SDK handles the clicks and this listener's callbacks do nothing extra.
     */
    private void bindData(final BaseViewHolder helper, final TTFeedAd ad) {

        List<View> clickViews = new ArrayList<>();
        clickViews.add(helper.itemView);

        List<View> creativeViews = new ArrayList<>();
        //广告为创意激励广告时，需将这个view（邀请用户点击的view）加进去
        creativeViews.add(helper.getView(R.id.btn_listitem_creative));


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
