/*
 * Binds each DiscoFileInfo record to one row of the image_2_pdf_list_item layout, filling in the
 * name, last-used date, a page-count label and a thumbnail. Taps on the file_action child go to
 * the host's item-child listener, which the list screen uses to share the file.
 */
package com.zaltadex.activity.main.my.image2pdf;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

public class ImageToPDFAdapter extends BaseQuickAdapter<DiscoFileInfo, BaseViewHolder> {

    public ImageToPDFAdapter() {
        super(R.layout.image_2_pdf_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoFileInfo item) {
        // An empty or null name falls back to the full file path, so the row never shows a blank
        // title.
        if(TextUtils.isEmpty(item.getFileName())){
            helper.setText(R.id.file_name,item.getFilePath());
        }else {
            helper.setText(R.id.file_name,item.getFileName());
        }
        helper.setText(R.id.file_date, CMStringFormat.getShortTime(item.getWdFileUsedLastDate()));
        // In this adapter library, setGone with false sets the view to GONE, so the size field
        // takes no space in the row.
        helper.setGone(R.id.file_size, false);

        helper.addOnClickListener(R.id.file_action);

        // 阅读进度
        if (item.getWdPageTotal() > 0) {
            // 按可读文件类型显示章节或页数
            int readFileType = WDReadManager.getInstance().getCanReadFileTypeByMimeType(item.getMimeType());
            // Only type 2048 gets the chapter form. Every other type shows the same total-page
            // text.
            if (readFileType == 2048) {
                // The stored current page is zero-based. A stored 0 with a total of 12 displays as
                // 1/12章.
                int currentPage = item.getWdPageCurrent() + 1;
                helper.setText(R.id.file_page, currentPage + "/" + item.getWdPageTotal() + "章");
            } else if (readFileType != 16384
                    && readFileType != 131072
                    && readFileType != 4096
                    && readFileType != 65536) {
                helper.setText(R.id.file_page, "共计" + item.getWdPageTotal() + "页");
            } else {
                helper.setText(R.id.file_page, "共计" + item.getWdPageTotal() + "页");
            }
            // The page label is shown only for a positive total and hidden otherwise. Recycled
            // rows are reset either way.
            helper.setVisible(R.id.file_page, true);
        } else {
            helper.setVisible(R.id.file_page, false);
        }
        // A non-null WdOther1 is passed to Glide as the image source. Otherwise the default cover
        // is set, which also clears any image a recycled row was holding.
        if (item.getWdOther1() != null) {
            ImageView imageView = helper.getView(R.id.image_view_logo);
            GlideUtils.load(SpeechApplication.getInstance(),item.getWdOther1(),imageView);
        }else {
            helper.setImageResource(R.id.image_view_logo,R.mipmap.book_default4);
        }
    }
}
