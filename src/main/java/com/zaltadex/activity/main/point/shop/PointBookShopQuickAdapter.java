/*
 * Binds each PointBookInfo to one activity_point_book_shop_item row. Each row shows a cover image
 * loaded through GlideUtils with the stored activity, the name and description, an age label
 * looked up by age type in PointBookConstants, and the read and page counts. The fragment feeds it
 * pages of books and attaches its click, long-click, child-click and load-more listeners to it.
 */
package com.zaltadex.activity.main.point.shop;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.bean.constant.PointBookConstants;
import com.zaltadex.util.glide.GlideUtils;

public class PointBookShopQuickAdapter extends BaseQuickAdapter<PointBookInfo, BaseViewHolder> {
	private Activity mActivity;
	public static final String TAG = PointBookShopQuickAdapter.class.getSimpleName();

	public PointBookShopQuickAdapter(Activity mActivity) {
		super(R.layout.activity_point_book_shop_item);
		this.mActivity = mActivity;
	}

	@Override
	protected void convert(BaseViewHolder helper, PointBookInfo pointBookInfo) {
		ImageView imageViewLogo = (ImageView) helper.getView(R.id.image_view_logo);
		GlideUtils.load(mActivity, pointBookInfo.getPointBookCoverUrl(),imageViewLogo);

		helper.setText(R.id.file_name, pointBookInfo.getPointBookName());
		helper.setText(R.id.tv_description, pointBookInfo.getPointBookContentDescription());
		helper.setText(R.id.file_date, PointBookConstants.getPointBookAgeNameByAgeType(pointBookInfo.getPointBookAgeType()));
		// The counts are joined into fixed Chinese text: a count of 35 shows 阅读35人次, and 12 pages
		// shows 共12页.
		helper.setText(R.id.file_times, "阅读"+pointBookInfo.getPointBookPersonCount()+"人次");
		helper.setText(R.id.file_page, "共"+pointBookInfo.getPointBookPageCount()+"页");
	}
}
