/*
 * Binds each VideoAboutInfo to a video_about_item_normal row by writing only its videoName into
 * tv_title; a null item leaves the recycled row's text as it was.
 */
package com.zaltadex.activity.main.my.set;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;

public class VideoAboutAdapter extends BaseQuickAdapter<VideoAboutInfo, BaseViewHolder> {
    public static final String TAG = "VideoAboutAdapter";
    private Activity mActivity;
    public VideoAboutAdapter(Activity activity) {
        super(R.layout.video_about_item_normal);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoAboutInfo item) {
        if (item != null) {

            helper.setText(R.id.tv_title, item.videoName);
        }
    }
}
