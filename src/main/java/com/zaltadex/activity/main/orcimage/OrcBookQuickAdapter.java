/*
 * Binds each OrcBookInfo to one row of the list, filling in its cover image, title, formatted
 * update date, open count and page count. It binds from whatever list data it is given and does
 * not change it.
 */
package com.zaltadex.activity.main.orcimage;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

public class OrcBookQuickAdapter extends BaseQuickAdapter<OrcBookInfo, BaseViewHolder> {
    public static final String TAG = "OrcBookQuickAdapter";
    /**
     * Passed to GlideUtils as the context for loading covers.
     */
    private Activity mActivity;

    public OrcBookQuickAdapter(Activity activity) {
        super(R.layout.activity_orc_image_book_item);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrcBookInfo orcBookInfo) {
        ImageView imageView = helper.getView(R.id.iv_favite);
        GlideUtils.load(mActivity, orcBookInfo.getOrcBookCoverPath(), imageView);
        helper.setText(R.id.tv_title, orcBookInfo.getOrcBookTitle());
        helper.setText(R.id.tv_date, CMStringFormat.getShortTime(orcBookInfo.getOrcBookUpdateDate()));
        helper.setText(R.id.tv_open_times, "打开" + orcBookInfo.getOrcBookOpenTimes() + "次");
        helper.setText(R.id.tv_pages_num, "共" + orcBookInfo.getOrcBookImagesNum() + "页");
    }
}
