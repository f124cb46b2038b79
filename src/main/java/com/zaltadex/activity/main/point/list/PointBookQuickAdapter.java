/*
 * Binds each PointBookInfo to an activity_point_book_item row: a cover image loaded with Glide,
 * the name, the open count, a date line, the page position and a reading progress bar. The
 * activity passed to the constructor is the context Glide loads with.
 */
package com.zaltadex.activity.main.point.list;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

public class PointBookQuickAdapter extends BaseQuickAdapter<PointBookInfo, BaseViewHolder> {
    public static final String TAG = "PointBookQuickAdapter";

    private Activity mActivity;

    public PointBookQuickAdapter(Activity activity) {
        super(R.layout.activity_point_book_item);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBookInfo item) {
        ImageView fileLogo = helper.getView(R.id.image_view_logo);
        GlideUtils.load(mActivity, item.getPointBookCoverUrl(), fileLogo);

        helper.setText(R.id.file_name, item.getPointBookName());
        helper.setText(R.id.file_times, "打开" + item.getPointHistoryReadTimes() + "次");

        // A non-VIP user's own books show how many days remain, worked out from the publish date.
        // All other rows show the last update time in short form.
        if (!AppAcountCache.isVip() && AppAcountCache.getLoginUserId() == item.getPointBookUserId()) {
            int lastDaysNum = CMStringFormat.getLastDaysNum(item.getPointBookPublishDate());
            helper.setText(R.id.file_date, "非会员数据保存剩" + lastDaysNum + "天");
        } else {
            helper.setText(R.id.file_date, CMStringFormat.getShortTime(item.getPointHistoryDateUpdate()));
        }
        helper.setText(R.id.file_page, item.getPointHistoryPageCurrent() + "/" + item.getPointHistoryPageCount() + "页");

        ProgressBar progressBar = ((ProgressBar) helper.getView(R.id.progress_bar));
        // Progress is the current page as a whole-number percentage: page 3 of 12 gives 300 / 12 =
        // 25.
        int pageCount = item.getPointHistoryPageCount();
        // a book without pages shows no progress
        int progress = pageCount != 0 ? (item.getPointHistoryPageCurrent() * 100) / pageCount : 0;
        progressBar.setProgress(progress);
    }
}
