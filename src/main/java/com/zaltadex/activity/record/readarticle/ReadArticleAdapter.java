/*
 * Binds ReadArticleInfo rows into a BRVAH multi-type list. Each item's getItemType picks the
 * layout registered for that type, and only type ITEM_VIEW_ARTICLE_NORMAL gets one here, so
 * convert fills text and the background image only for that type.
 */
package com.zaltadex.activity.record.readarticle;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.util.glide.GlideUtils;

import java.util.List;

/**
 * 文稿查阅列表适配器
 */
public class ReadArticleAdapter extends BaseMultiItemQuickAdapter<ReadArticleInfo, BaseViewHolder> {
    // 普通项
    public static final int ITEM_VIEW_ARTICLE_NORMAL = 0;
    private Activity mActivity;
    // 广告项
    public static final int ITEM_VIEW_AD_KUAI_SHOU = 701;


    public ReadArticleAdapter(Activity context, List<ReadArticleInfo> data) {
        super(data);
        mActivity = context;
        // Registers the row layout for normal articles; the adapter inflates it for every item
        // whose getItemType returns 0.
        addItemType(ITEM_VIEW_ARTICLE_NORMAL, R.layout.fragment_read_article_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReadArticleInfo item) {
        if (item != null) {
            // Registers the collection button for every bound row; its taps reach the adapter's
            // child-click listener rather than a handler here.
            helper.addOnClickListener(R.id.tv_collection);
            ImageView img = helper.getView(R.id.iv_img);
            switch (item.getItemType()) {
                case ITEM_VIEW_ARTICLE_NORMAL: {       // 正常数据
                    String articleAuthor = item.getArticleAuthor();
                    helper.setText(R.id.tv_title, item.getArticleTitle());
                    helper.setText(R.id.tv_content, item.getArticleContent());
                    // A null or empty author shows the placeholder text instead of a blank field.
                    helper.setText(R.id.tv_author, TextUtils.isEmpty(articleAuthor) ? "佚名" : articleAuthor);
                    helper.setText(R.id.tv_text_num, item.getArticleContentNum() + "字");
                    helper.setText(R.id.tv_used_times, item.getArticleReadTimes() + "作品");

                    // Rows are recycled, so clearing the ImageView when there is no image keeps a
                    // previous row's picture from showing on this one.
                    if (!TextUtils.isEmpty(item.getArticleBgImage()))
                        GlideUtils.load(mContext, item.getArticleBgImage(), img);
                    else
                        Glide.with(mContext).clear(img);

                    break;
                }

                default: {

                    break;
                }
            }
        }
    }
}
