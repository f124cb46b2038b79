/*
 * Binds each UserInfo to a promote-list row. Each row shows an avatar, a line made of province,
 * city and user name, and a line made of usage count, last-used time and creation time.
 */
package com.zaltadex.activity.main.my.review.promote;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.view.AvatarImageView;

public class AppPromoteAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

	private static final String TAG = "AppPromoteAdapter";

	private Activity activity;

	public AppPromoteAdapter(Activity activity) {
		super(R.layout.activity_review_app_promote_item);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, UserInfo info) {
		// Registers tv_more as a child-click view. The activity's child-click listener dials the
		// row's phone number when it is tapped.
		helper.addOnClickListener(R.id.tv_more);
		AvatarImageView ivAvatar = helper.getView(R.id.iv_img_avatar);
		ivAvatar.setImageUrlAddV(info);
		helper.setText(R.id.tv_user_name, info.getUserLocationProvince() + info.getUserLocationCity() + "_" + info.getUserName());
		helper.setText(R.id.tv_user_introduce, info.getUserLastUsedTimes() + "次" + "_" + CMStringFormat.getShortTime(info.getUserLastUsedDate()) + "_" + CMStringFormat.getShortTime(info.getUserCreateDate()));

	}

}
