/*
 * Binds product feed rows by item type: type 0 is a post row, and type 101 is a row that hosts a
 * banner ad. For a post it fills the author, date, text and counts, then picks the media by
 * product type. Types 402 and 403 get a three-column picture grid, type 401 gets none, and other
 * types get a single cover image when one exists. Clicks on the listed child views are registered
 * on the holder, so the list's child click listener decides what they do.
 */
package com.zaltadex.activity.main.chat.timeline;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.recycler.FullyGridLayoutManager;
import com.zaltadex.view.AvatarImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of a product feed (the timeline, the my-tab list): who published it and when, its text,
 * its media (a video's cover with the play icon, a grid of pictures, or a reading's background)
 * and its play, comment and praise counts. Item type 101 is an ad slot the list got from
 * AdsMangers.
 */
public class ProductMultipleQuickAdapter extends BaseMultiItemQuickAdapter<ProductUserInfo, BaseViewHolder> {
    private static final int ITEM_VIEW_AD = 101;
    private final Activity mActivity;

    public ProductMultipleQuickAdapter(Activity activity, List<ProductUserInfo> data) {
        super(data);
        mActivity = activity;
        addItemType(0, R.layout.product_multiple_item_normal);
        addItemType(ITEM_VIEW_AD, R.layout.product_multiple_item_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductUserInfo item) {
        if (helper.getItemViewType() == ITEM_VIEW_AD) {
            RelativeLayout container = helper.getView(R.id.adcontainer);
            // A recycled ad holder that already has a child keeps its banner, so showBannerAD runs
            // only for an empty container.
            if (container.getChildCount() == 0) {
                AdsMangers.showBannerAD(mActivity, container, 100);
            }
            return;
        }
        ((AvatarImageView) helper.getView(R.id.iv_img)).setImageUrlAddV(item);
        // The recommend text wins, and the article title is used when it is empty; the text view
        // is hidden when both leave nothing.
        String text = TextUtils.isEmpty(item.getProductRecommendText()) ? item.getProductArticleTitle() : item.getProductRecommendText();
        helper.setText(R.id.tv_user_name, item.getProductUserName())
                .setText(R.id.tv_date, CMStringFormat.getLangTime(item.getProductDate()))
                .setText(R.id.tv_content, text)
                .setGone(R.id.tv_content, !TextUtils.isEmpty(text))
                .setText(R.id.tv_read_times, item.getProductPlayTimes() + "播放")
                .setText(R.id.tv_replay_times, item.getProductCommentTimes() + "评论")
                .setText(R.id.tv_praise_times, item.getProductPraiseTimes() + "");
        helper.getView(R.id.tv_praise_times).setSelected(item.isLiked());

        int type = item.getProductType();
        // Only picture types 402 and 403 build a picture list; a null list means the row uses a
        // cover image or no media.
        List<String> images = type == 402 || type == 403 ? imagesOf(item) : null;
        // Type 404 falls back to the file address when there is no background image, 401 never has
        // a cover, and any other type uses the background image alone. Example: a 404 with an
        // empty background and file address x shows x as its cover.
        String cover = type == 404 ? (TextUtils.isEmpty(item.getProductBgImage()) ? item.getProductFileUrl() : item.getProductBgImage())
                : type == 401 ? null : item.getProductBgImage();
        // The media block shows only for a cover without a picture grid, the play icon shows for
        // every type except 401, 402 and 403, and the grid shows only with a picture list.
        helper.setGone(R.id.layout_media, images == null && !TextUtils.isEmpty(cover))
                .setGone(R.id.iv_play_icon, type != 401 && type != 402 && type != 403)
                .setGone(R.id.recycler, images != null);
        if (images == null && !TextUtils.isEmpty(cover)) {
            GlideUtils.load(mActivity, cover, (ImageView) helper.getView(R.id.iv_product_bg));
        }
        if (images != null) {
            RecyclerView recyclerView = helper.getView(R.id.recycler);
            // A new layout manager and adapter are set on each bind, so a recycled row never keeps
            // the previous post's pictures.
            recyclerView.setLayoutManager(new FullyGridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false));
            ProductImageAdapter imageAdapter = new ProductImageAdapter(mActivity);
            imageAdapter.setList(images);
            // Tapping any picture opens the post's detail, not that single picture.
            imageAdapter.setOnItemClickListener((v, position) -> ItemInfoManager.getInstance().startActivityProductUserInfo(mActivity, item));
            recyclerView.setAdapter(imageAdapter);
        }
        helper.addOnClickListener(R.id.iv_img, R.id.tv_user_name, R.id.layout_big_title, R.id.iv_product_bg, R.id.iv_play_icon,
                R.id.tv_read_times, R.id.tv_replay_times, R.id.tv_praise_times, R.id.iv_listitem_dislike)
                .addOnLongClickListener(R.id.iv_img, R.id.tv_user_name);
    }

    /** A picture post's pictures: its list of addresses, else its one file. */
    private static List<String> imagesOf(ProductUserInfo item) {
        // A non-empty productFilesUrl is parsed as a JSON array of strings, the form in which
        // PublishImageVideoActivity sends it.
        if (!TextUtils.isEmpty(item.getProductFilesUrl())) {
            return JSON.parseArray(item.getProductFilesUrl(), String.class);
        }
        // Falls back to a one-item list of productFileUrl, or to null when that is empty too,
        // which turns the grid off.
        return TextUtils.isEmpty(item.getProductFileUrl()) ? null : new ArrayList<>(Collections.singletonList(item.getProductFileUrl()));
    }
}
