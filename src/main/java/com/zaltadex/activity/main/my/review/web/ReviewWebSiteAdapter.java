/*
 * Binds each WebSiteInfo to one row of the site preview list: the row layout comes from the base
 * adapter, the logo from getWebSiteLogoSeted is loaded into the icon through GlideUtils with the
 * application context, and the site name fills the text view.
 */
package com.zaltadex.activity.main.my.review.web;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.util.glide.GlideUtils;

/**
* 网站预览Adapter
*/
public class ReviewWebSiteAdapter extends BaseQuickAdapter<WebSiteInfo, BaseViewHolder> {

	public ReviewWebSiteAdapter() {
		super(R.layout.activity_review_web_host_item_normal);
	}

	@Override
	protected void convert(BaseViewHolder viewHolder , WebSiteInfo webSiteInfo) {
		// The icon is set visible on every bind, so a recycled row shows its logo whatever state
		// the view held before.
		ImageView sdvIcon = viewHolder.getView(R.id.iv_app_icon);
		sdvIcon.setVisibility(View.VISIBLE);
		GlideUtils.loadRectangle(SpeechApplication.getInstance(), webSiteInfo.getWebSiteLogoSeted() , sdvIcon);

		viewHolder.setText(R.id.tv_web_host_name,	webSiteInfo.getWebSiteName());
	}
}
