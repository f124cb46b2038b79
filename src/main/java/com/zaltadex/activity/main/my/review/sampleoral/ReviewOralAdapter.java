/*
 * Binds each OralInfo to a review_oral_item row: its reference text becomes the name and a fixed
 * banner image goes into music_logo. It also registers the row's buttons, logo and start control
 * for child clicks, so taps reach the hosting screen's listener.
 */
package com.zaltadex.activity.main.my.review.sampleoral;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.util.glide.GlideUtils;

public class ReviewOralAdapter extends BaseQuickAdapter<OralInfo, BaseViewHolder> implements View.OnClickListener{

    public ReviewOralAdapter(){
        super(R.layout.review_oral_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, OralInfo orallib) {
        helper.addOnClickListener(R.id.tv_use);
        helper.addOnClickListener(R.id.tv_collection);

        ImageView  music_logo = helper.getView(R.id.music_logo);
        // For a null item the text and image are left as the reused view had them, while the
        // clicks below are still registered.
        if (null != orallib) {
            helper.setText(R.id.tv_name, orallib.getOralRefText());
            GlideUtils.load(mContext, "http://images.example/my_banner_bg.jpg", music_logo);
        }

        helper.setGone(R.id.layout_manager, true);

        helper.addOnClickListener(R.id.button1);
        helper.addOnClickListener(R.id.button2);
        helper.addOnClickListener(R.id.button3);
        helper.addOnClickListener(R.id.music_logo);
        helper.addOnClickListener(R.id.tv_start);

    }

    @Override
    public void onClick(View v) {

    }
}
