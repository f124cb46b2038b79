/*
 * Binds the pages of a book being created to a draggable list, with one item per PointPageInfo
 * showing a page label and a thumbnail. Taps on the close and cut views of each item are
 * registered as child clicks, so they reach the base adapter's child click listener.
 */
package com.zaltadex.activity.main.point.create;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.util.glide.GlideUtils;

import java.util.List;

public class PointBookCreatePageAdapter extends BaseItemDraggableAdapter<PointPageInfo, BaseViewHolder> {

    private static final String TAG = "PointBookCreatePageAdapter";

    private Activity mActivity;

    public PointBookCreatePageAdapter(Activity activity, List<PointPageInfo> pointPageInfoList) {
        super(R.layout.activity_point_book_page_item, pointPageInfoList);

        mActivity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, PointPageInfo item) {
        helper.addOnClickListener(R.id.tv_close, R.id.tv_cut);
        // The label comes from the layout position, not from the item's own data. Position 0 shows
        // the cover text, and any other position shows its position plus one, so position 2 reads
        // 3.
        if (helper.getLayoutPosition() == 0) {
            helper.setText(R.id.text_view_app_name, "封面");
        } else {
            helper.setText(R.id.text_view_app_name, "" + (helper.getLayoutPosition() + 1));
        }

        // A page with a file path loads that image through Glide, using the application context
        // rather than mActivity. A page without a path shows the default book image.
        if (item.getPointPageFilePath() != null) {
            ImageView imageView = helper.getView(R.id.text_item_app_icon);
            GlideUtils.loadRectangleBig(SpeechApplication.getInstance(), item.getPointPageFilePath(), imageView);
        } else {
            helper.setImageResource(R.id.text_item_app_icon, R.mipmap.book_default4);
        }

    }

}
