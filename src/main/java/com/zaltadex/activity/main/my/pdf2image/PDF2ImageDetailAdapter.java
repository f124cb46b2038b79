/*
 * Binds each stored page record to a grid cell on the detail screen, showing the 1-based page
 * number as the label and loading the page image through GlideUtils.
 */
package com.zaltadex.activity.main.my.pdf2image;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.database.pdf2image.Pdf2ImageInfo;
import com.zaltadex.util.glide.GlideUtils;

public class PDF2ImageDetailAdapter extends BaseQuickAdapter<Pdf2ImageInfo, BaseViewHolder> {
    public PDF2ImageDetailAdapter() {
        super(R.layout.pdf_to_image_item);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, Pdf2ImageInfo item) {
        // A page number of 0 or less leaves the label as it is.
        if (item.getPdf2ImageNo() > 0) {
            helper.setText(R.id.text_view_app_name, item.getPdf2ImageNo() + "");
        }
        // Without a file path, the cell falls back to the default book image.
        if (item.getPdf2ImageFilePath() != null) {
            ImageView text_item_app_icon = helper.getView(R.id.text_item_app_icon);
            GlideUtils.loadRectangleBig(SpeechApplication.getInstance(), item.getPdf2ImageFilePath(), text_item_app_icon);
        } else {
            helper.setImageResource(R.id.text_item_app_icon, R.mipmap.book_default4);
        }
        
    }
}
