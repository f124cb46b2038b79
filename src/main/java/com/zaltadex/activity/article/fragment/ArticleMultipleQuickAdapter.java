/*
 * Binds NewsUserInfo rows to layouts chosen by each row's item type: article rows (0, 11, 12, 13),
 * rows wrapping a feed ad object (603 to 606), and rows whose container is filled by ad helper
 * classes (101 to 106). Article rows share showNewsBaseInfo for author, title, status and read
 * state. Feed-ad rows share bindData, which hands the row's click areas to the ad SDK. Read state
 * is stored per article URL through PersistTool: setItemReaded writes the flag and isReaded reads
 * it during binding. mShowMode is read on every bind, so a change reaches only rows bound after
 * it.
 */
package com.zaltadex.activity.article.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.ad.QQAdNativeExpress;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class ArticleMultipleQuickAdapter extends BaseMultiItemQuickAdapter<NewsUserInfo, BaseViewHolder> {
    /**
     * Kept because the ad helper calls take an Activity rather than the base adapter's context.
     */
    private Activity mActivity;
    /**
     * View type codes for container-hosted ads; each is mapped to a layout in the constructor, and
     * a row gets that layout when its item type equals the code.
     */
    public static final int ITEM_VIEW_AD_BANNER = 101;
    public static final int ITEM_VIEW_AD_TU_TOP = 102;
    public static final int ITEM_VIEW_AD_WEN_TOP = 103;
    public static final int ITEM_VIEW_AD_TU_TWO = 104;
    public static final int ITEM_VIEW_AD_TU_THREE = 106;

    public final static String TAG = "ArticleMultipleQuickAdapter";
    /**
     * Bit flags read by showNewsBaseInfo; only bit 0x20 is tested in this class, and the default
     * of 0 leaves the status controls untouched.
     */
    private int mShowMode;

    /**
     * Rows already on screen keep their state until they are bound again.
     */
    public void setShowMode(int showMode) {
        mShowMode = showMode;
    }

    public ArticleMultipleQuickAdapter(Activity activity, List<NewsUserInfo> data) {
        super(data);
        mActivity = activity;
        // Article layouts: type 0 is text only, 11 and 12 take one image, and 13 takes three
        // images.
        addItemType(0, R.layout.activity_news_read_item_normal);
        addItemType(11, R.layout.activity_news_read_item_right_pic);
        addItemType(12, R.layout.activity_news_read_item_center_pic);
        addItemType(13, R.layout.activity_news_read_item_3_pics);

        addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner); //banner
        addItemType(ITEM_VIEW_AD_TU_TOP, R.layout.activity_new_reading_item_commnet_tu_top);  //图文顶部
        addItemType(ITEM_VIEW_AD_WEN_TOP, R.layout.activity_new_reading_item_commnet_wen_top);//文字顶部
        addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.activity_new_reading_item_commnet_tu_two);//两图
        addItemType(ITEM_VIEW_AD_TU_THREE, R.layout.activity_new_reading_item_commnet_tu_three);//三图

        // These four types bind the feed ad returned by item.getTtFeedAd() into small-picture,
        // large-picture, picture-group and video layouts.
        addItemType(603, R.layout.listitem_ad_small_pic);
        addItemType(604, R.layout.listitem_ad_large_pic);
        addItemType(605, R.layout.listitem_ad_group_pic);
        addItemType(606, R.layout.listitem_ad_large_video);

    }


    @Override
    protected void convert(BaseViewHolder helper, NewsUserInfo item) {
        // The switch is on the type the holder was created for, so each branch can rely on its own
        // layout's view ids.
        switch (helper.getItemViewType()) {
            case 0:
                if (item != null) {
                    showNewsBaseInfo(helper, item);
                }
                break;
            case 11:
            case 12:
                if (item != null) {
                    showNewsBaseInfo(helper, item);
                    // Only the first logo is used; with a null or empty list no image is loaded
                    // into iv_img.
                    if (item.getNewsItemLogos() != null && item.getNewsItemLogos().size() > 0) {
                        GlideUtils.load(mContext, item.getNewsItemLogos().get(0),
                                (ImageView) helper.getView(R.id.iv_img));
                    }
                }
                break;
            case 13:
                if (item != null) {
                    showNewsBaseInfo(helper, item);
                    // All three images need at least three logos. For example, with 2 logos none
                    // is loaded and a log line ending in size=2 is written instead.
                    if (item.getNewsItemLogos() != null && item.getNewsItemLogos().size() > 2) {
                        GlideUtils.load(mContext, item.getNewsItemLogos().get(0),
                                (ImageView) helper.getView(R.id.iv_img1));
                        GlideUtils.load(mContext, item.getNewsItemLogos().get(1),
                                (ImageView) helper.getView(R.id.iv_img2));
                        GlideUtils.load(mContext, item.getNewsItemLogos().get(2),
                                (ImageView) helper.getView(R.id.iv_img3));
                    } else {
                        LogUtils.e(TAG, item.getNewsTitle() + "size="
                                + (item.getNewsItemLogos() == null ? 0 : item.getNewsItemLogos().size()));
                    }
                    if (item.getNewsItemLogos() == null || item.getNewsItemLogos().size() <= 0) {
                        LogUtils.e(TAG, item.getNewsTitle() + "size="
                                + (item.getNewsItemLogos() == null ? 0 : item.getNewsItemLogos().size()));

                    }

                }
                break;
            case 603:
                if (true) {
                    LogUtils.e(TAG, "show = small");
                    // Rows of this type must carry a non-null feed ad, since its getters are
                    // called without a check.
                    TTFeedAd ad = item.getTtFeedAd();
                    bindData(helper, ad);
                    // The dislike icon is routed to the adapter's child-click listener, while taps
                    // elsewhere on the row go to the SDK through bindData.
                    helper.addOnClickListener(R.id.iv_listitem_dislike);
                    helper.setText(R.id.tv_listitem_ad_title, ad.getTitle());
                    helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());
                    // The second line shows the bind time, not a time from the ad, so it changes
                    // each time the row is rebound.
                    helper.setText(R.id.tv_user_name, ad.getTitle())
                            .setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));

                    TTImage icon = ad.getIcon();
                    // The icon is drawn rounded only when the SDK reports it valid; otherwise the
                    // avatar view is left as it is.
                    if (icon != null && icon.isValid()) {
                        ImageView view = helper.getView(R.id.iv_img_avatar);
                        GlideUtils.loadRound(mContext, icon.getImageUrl(), view);
                    }

                }
                break;
            case 604:
                if (true) {
                    TTFeedAd ad = item.getTtFeedAd();
                    bindData(helper, ad);
                    helper.addOnClickListener(R.id.iv_listitem_dislike);
                    helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());
                    helper.setText(R.id.tv_user_name, ad.getTitle())
                            .setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));

                    TTImage icon = ad.getIcon();
                    if (icon != null && icon.isValid()) {
                        ImageView view = helper.getView(R.id.iv_img_avatar);
                        GlideUtils.loadRound(mContext, icon.getImageUrl(), view);
                    }
                    // The large layout shows only the first image of the ad's list.
                    if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                        TTImage image = ad.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            ImageView view = helper.getView(R.id.iv_listitem_image);
                            GlideUtils.load(mContext, image.getImageUrl(), view);
                            LogUtils.e(TAG, "url=" + image.getImageUrl());
                        }
                    }

                }
                break;
            case 605:
                if (true) {
                    LogUtils.e(TAG, "show = group");
                    TTFeedAd ad = item.getTtFeedAd();
                    bindData(helper, ad);
                    helper.addOnClickListener(R.id.iv_listitem_dislike);
                    helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());

                    //group type3 large img list
                    if (ad.getImageList() != null && ad.getImageList().size() >= 3) {
                        TTImage image1 = ad.getImageList().get(0);
                        TTImage image2 = ad.getImageList().get(1);
                        TTImage image3 = ad.getImageList().get(2);

                        if (image1 != null && image1.isValid()) {
                            ImageView view = helper.getView(R.id.iv_listitem_image1);
                            GlideUtils.load(mContext, image1.getImageUrl(), view);
                        }

                        if (image2 != null && image2.isValid()) {
                            ImageView view = helper.getView(R.id.iv_listitem_image2);
                            GlideUtils.load(mContext, image2.getImageUrl(), view);
                        }

                        if (image3 != null && image3.isValid()) {
                            ImageView view = helper.getView(R.id.iv_listitem_image3);
                            GlideUtils.load(mContext, image3.getImageUrl(), view);
                        }
                    }
                    helper.setText(R.id.tv_user_name, ad.getTitle())
                            .setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));

                    TTImage icon = ad.getIcon();
                    if (icon != null && icon.isValid()) {
                        ImageView view = helper.getView(R.id.iv_img_avatar);
                        GlideUtils.loadRound(mContext, icon.getImageUrl(), view);
                    }
                }
                break;
            case 606:
                if (true) {
                    TTFeedAd ad = item.getTtFeedAd();
                    // Only the text and icon are bound in this branch; no media view is filled
                    // here.
                    bindData(helper, ad);
                    helper.addOnClickListener(R.id.iv_listitem_dislike);
                    helper.setText(R.id.tv_listitem_ad_desc, ad.getDescription());
                    helper.setText(R.id.tv_user_name, ad.getTitle())
                            .setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(System.currentTimeMillis()));

                    TTImage icon = ad.getIcon();
                    if (icon != null && icon.isValid()) {
                        ImageView view = helper.getView(R.id.iv_img_avatar);
                        GlideUtils.loadRound(mContext, icon.getImageUrl(), view);
                    }
                }
                break;
            case ITEM_VIEW_AD_BANNER:
                if (true) {
                    RelativeLayout adcontainer = (RelativeLayout) helper.getView(R.id.adcontainer);
                    // The banner call runs on every bind of this row, unlike the three types
                    // below, which first check that the container is empty.
                    AdsMangers.showBannerAD(mActivity, adcontainer, 2);
                }
                break;
            case ITEM_VIEW_AD_TU_TOP:
                break;

            case ITEM_VIEW_AD_WEN_TOP:
                if (true) {
                    RelativeLayout adcontainer = (RelativeLayout) helper.getView(R.id.adcontainer);
                    // Loading only into an empty container keeps a reused holder from getting a
                    // second ad view. Once filled, the holder keeps its ad.
                    if (adcontainer.getChildCount() == 0) {
                        QQAdNativeExpress.showADWenTop(mActivity, adcontainer);
                    }
                }
                break;
            case ITEM_VIEW_AD_TU_TWO:
                if (true) {
                    RelativeLayout adcontainer = (RelativeLayout) helper.getView(R.id.adcontainer);
                    if (adcontainer.getChildCount() == 0) {
                        QQAdNativeExpress.showADTuTwo(mActivity, adcontainer);
                    }
                }
                break;
            case ITEM_VIEW_AD_TU_THREE:
                if (true) {
                    RelativeLayout adcontainer = (RelativeLayout) helper.getView(R.id.adcontainer);
                    if (adcontainer.getChildCount() == 0) {
                        QQAdNativeExpress.showADTuThree(mActivity, adcontainer);
                    }
                }
                break;
        }

    }


    /**
     * 显示文章的基本信息
     *
     * @param bean
     */
    private void showNewsBaseInfo(BaseViewHolder holder, NewsUserInfo bean) {
        // A null bean leaves the row as it was.
        if (bean != null) {
            AvatarImageView view = holder.getView(R.id.iv_img_avatar);
            view.setImageUrlAddV(bean);
            holder.setText(R.id.tv_user_introduce, CMStringFormat.getShortTime(bean.getNewsCreateData()))
                    .setText(R.id.tv_user_name, bean.getUserName());
            // Only auth status 2 colors the name with app_red; every other value uses the normal
            // text color.
            if (bean.getUserAuthStatus() == 2) {
                holder.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.app_red));
            } else {
                holder.setTextColor(R.id.tv_user_name, CMAndroidViewUtil.getColor(R.color.text_text));
            }
            holder.addOnClickListener(R.id.layout_big_title);
            // The status controls are handled only when bit 0x20 is set. For example, mode 0x21
            // masks to 0x20 and shows them, while 0x10 masks to 0 and skips the whole block.
            if ((mShowMode & 0x20) > 0) {
                TextView tvMore = holder.getView(R.id.tv_more);
                // tv_more may be missing from the layout, so it is checked. tv_status is used
                // without a check, so every article layout used in this mode needs it.
                if (tvMore != null) {
                    tvMore.setVisibility(View.VISIBLE);
                    holder.addOnClickListener(R.id.tv_more);
                }
                holder.addOnClickListener(R.id.tv_status);
                TextView tvStatus = holder.getView(R.id.tv_status);
                // Status 0 hides both the label and the error line. 11 and 14 show an unselected
                // label, and 14 also shows the error line with fixed text.
                if (bean.getNewsStatus() == 0) {
                    holder.setGone(R.id.tv_status, false);
                    holder.setGone(R.id.tv_error, false);
                } else if (bean.getNewsStatus() == 11) {
                    tvStatus.setSelected(false);
                    tvStatus.setText("审核中");
                    holder.setGone(R.id.tv_status, true);
                } else if (bean.getNewsStatus() == 14) {
                    tvStatus.setSelected(false);
                    tvStatus.setText("草稿");
                    holder.setGone(R.id.tv_status, true);
                    holder.setGone(R.id.tv_error, true);
                    holder.setText(R.id.tv_error, "重新编辑可发布");
                } else {
                    // Every status other than 0, 11 and 14 ends here. 12 gets one selected label
                    // and any other value, such as 13, gets the other; both show getNewsOther1 as
                    // the error text.
                    if (bean.getNewsStatus() == 12) {
                        tvStatus.setSelected(true);
                        tvStatus.setText("未通过");
                    } else {
                        tvStatus.setSelected(true);
                        tvStatus.setText("已下架");
                    }
                    holder.setGone(R.id.tv_status, true);
                    holder.setGone(R.id.tv_error, true);
                    holder.setText(R.id.tv_error, bean.getNewsOther1());
                }
            }
            // The count view shows read times followed by a fixed suffix, not a comment count.
            holder.setText(R.id.tv_title, bean.getNewsTitle())
                    .setText(R.id.tv_time, CMStringFormat.getShortTime(bean.getNewsCreateData()))
                    .setText(R.id.tv_author, bean.getNewsAuthor())
                    .setText(R.id.tv_comment_num, bean.getNewsReadTimes() + "听次");

            // tv_tag is always hidden, and the big-title area is shown only when the news type is
            // 1.
            holder.setGone(R.id.tv_tag, false);
            holder.setGone(R.id.layout_big_title, bean.getNewsType() == 1);
            holder.setVisible(R.id.view_line, true);

            // The title color is set only when the URL is non-empty; rows without a URL keep
            // whatever color the view already had.
            String itemUrl = bean.getNewsUrl();
            if (!TextUtils.isEmpty(itemUrl)) {
                boolean isReaded = isReaded(itemUrl);
                if (isReaded) {
                    // Titles of articles marked as read turn a lighter gray than unread ones.
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#999999"));
                } else {
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#343434"));
                }
            }
        }
    }

    //========================================穿山甲 start======================================
    private void bindData(BaseViewHolder helper, TTFeedAd ad) {
        // The whole row is a click view, so a tap anywhere on it is handled by the SDK. The
        // creative button is registered separately for the ad's own action, such as a download or
        // a call.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(helper.itemView);

        //创意按钮 ，接入方根据广告的不同，设置不同的点击文案，使用ctaText（）来获取。当用户看到这个按钮时，
        // 标示着该view可点击，其点击事件，是由sdk处理的，接入方不用关注。
        //如果广告的交互类型为非下载类广告，点击创意按钮和点击广告其他部分一样，也是进入广告落地页
        List<View> creativeViews = new ArrayList<>();
        //可以被点击的view, 也可以把convertView放进来意味item可被点击
        creativeViews.add(helper.getView(R.id.btn_listitem_creative));


        //触发创意广告的view（点击可下载或者拨打电话）
        ad.registerViewForInteraction((ViewGroup) helper.itemView, clickViews, creativeViews,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // The flag is set on the global helper only when the SDK passes a non-null
                        // ad.
                        if (ad != null) {
                            //点击广告后不再需要显示开屏页
                            GlobalHelpler.getInstance().setIsNoNeedSplash(true);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                    }
                });
    }

    public void setItemReaded(String itemUrl) {
        // The key is "url_readed" followed by the URL, so each URL has its own persisted flag. The
        // title color changes only after the row is bound again.
        PersistTool.saveBoolean("url_readed" + itemUrl, true);
    }

    private boolean isReaded(String itemUrl) {
        // Defaults to false, so a URL never passed to setItemReaded counts as unread.
        return PersistTool.getBoolean("url_readed" + itemUrl, false);
    }

}
