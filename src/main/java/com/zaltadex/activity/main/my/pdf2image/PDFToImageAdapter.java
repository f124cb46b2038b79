/*
 * Binds one document to a list row: its name, last-used date, page or chapter count, a read-aloud
 * action and a cover thumbnail. The thumbnail path comes from wdOther1, which the PDF-to-image
 * detail screen sets to the image of the first rendered page.
 */
package com.zaltadex.activity.main.my.pdf2image;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

/**
 * 文件列表
 */
public class PDFToImageAdapter extends BaseQuickAdapter<DiscoFileInfo, BaseViewHolder> {
    
    public PDFToImageAdapter() {
        super(R.layout.read_wd_item);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, DiscoFileInfo discoFileInfo) {
        // An empty or null name shows the full path instead.
        if (TextUtils.isEmpty(discoFileInfo.getFileName())) {
            helper.setText(R.id.file_name, discoFileInfo.getFilePath());
        } else {
            helper.setText(R.id.file_name, discoFileInfo.getFileName());
        }
        helper.setText(R.id.file_date,CMStringFormat.getShortTime(discoFileInfo.getWdFileUsedLastDate()));
       
        // The size label and the progress bar are hidden in every row.
        helper.setGone(R.id.file_size, false);
        helper.setGone(R.id.progress_bar, false);
        
        // Only documents with a known page count get the count label and the action button. Clicks
        // on the action go to the adapter's child-click listener.
        if (discoFileInfo.getWdPageTotal() > 0) {
            int canReadFileType = WDReadManager.getInstance().getCanReadFileTypeByMimeType(discoFileInfo.getMimeType());
            // Type 2048 shows the reading position, so current 0 of 12 gives "1/12章". The other
            // two branches print the same total-page text.
            if (canReadFileType == 2048) {
                helper.setText(R.id.file_page, (discoFileInfo.getWdPageCurrent() + 1) + "/" + discoFileInfo.getWdPageTotal() + "章");
            } else if (canReadFileType == 16384 || canReadFileType == 131072
                    || canReadFileType == 4096 || canReadFileType == 65536) {
                helper.setText(R.id.file_page, "共计" + discoFileInfo.getWdPageTotal() + "页");
            } else {
                helper.setText(R.id.file_page, "共计" + discoFileInfo.getWdPageTotal() + "页");
            }
            helper.setVisible(R.id.file_page, true);
            helper.addOnClickListener(R.id.file_action);
            helper.setText(R.id.file_action, "朗读");
            helper.setGone(R.id.file_action, true);
        } else {
            helper.setVisible(R.id.file_page, false);
            helper.setGone(R.id.file_action, false);
            // Progress is set on the bar that was hidden above.
            ProgressBar progressBar = helper.getView(R.id.progress_bar);
            progressBar.setProgress(1);
        }
        // A null wdOther1 means there is no cover image yet, so the default book image is shown.
        if (discoFileInfo.getWdOther1() != null) {
            ImageView imageView = helper.getView(R.id.image_view_logo);
            GlideUtils.load(SpeechApplication.getInstance(), discoFileInfo.getWdOther1(), imageView);
        } else {
            helper.setImageResource(R.id.image_view_logo, R.mipmap.book_default4);
        }
        
    }
    
}
