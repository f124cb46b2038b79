/*
 * Binds each AlbumInfo to the item_album_normal row: two texts, and the cover loaded through
 * GlideUtils as a rectangle image.
 */
package com.zaltadex.activity.main.product.album;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.util.glide.GlideUtils;

import java.util.List;

/**
 * The rows of an album list: cover, name and introduction.
 */
public class AlbumMultipleQuickAdapter extends BaseQuickAdapter<AlbumInfo, BaseViewHolder> {

    public AlbumMultipleQuickAdapter(Context context, List<AlbumInfo> data) {
        super(R.layout.item_album_normal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumInfo albumInfo) {
        helper.setText(R.id.tv_album_name, albumInfo.getAlbumName());
        helper.setText(R.id.tv_album_introduce, albumInfo.getAlbumIntroduce());
        // The load runs on every bind, so a recycled row starts a request for the new album's
        // cover.
        ImageView imageView = helper.getView(R.id.iv_album_image);
        GlideUtils.loadRectangle(mContext, albumInfo.getAlbumImage(), imageView);
    }
}
