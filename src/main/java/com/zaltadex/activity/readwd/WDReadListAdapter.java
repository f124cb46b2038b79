/*
 * Binds each file record to a list row: a display name that falls back to the path, the last-used
 * date, the formatted size, a reading-position label with a progress bar, an optional action
 * button and a cover image. The label format and the button's visibility both depend on the file
 * type that WDReadManager maps from the MIME type. The button also needs the flag from
 * setNeedShowAction, which affects rows bound after that call.
 */
package com.zaltadex.activity.readwd;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.util.FileUtil;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

public class WDReadListAdapter extends BaseQuickAdapter<DiscoFileInfo, BaseViewHolder> {

    /**
     * Defaults to false, so the action button stays hidden until setNeedShowAction(true) is
     * called.
     */
    private boolean mNeedShowAction = false;

    public void setNeedShowAction(boolean needShowAction) {
        mNeedShowAction = needShowAction;
    }

    public WDReadListAdapter() {
        super(R.layout.read_wd_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, DiscoFileInfo item) {

        // Uses the full path as the row title when the name is null or empty.
        if (TextUtils.isEmpty(item.getFileName())) {
            helper.setText(R.id.file_name, item.getFilePath());
        } else {
            helper.setText(R.id.file_name, item.getFileName());
        }


        helper.setText(R.id.file_date, CMStringFormat.getShortTime(item.getWdFileUsedLastDate()));
        helper.setText(R.id.file_size, FileUtil.formatFileSize(item.fileSize));

        // A positive total guards the division in the progress computation below; records without
        // a total get a hidden label and placeholder progress in the else branch.
        if (item.getWdPageTotal() > 0) {
            int fileType = WDReadManager.getInstance().getCanReadFileTypeByMimeType(item.getMimeType());
            // Type 2048 counts chapters; these four types already store a 1-based current page
            if (fileType == 2048) {
                helper.setText(R.id.file_page, (item.getWdPageCurrent() + 1) + "/" + item.getWdPageTotal() + "章");
            } else if (fileType == 16384 || fileType == 131072 ||
                    fileType == 4096 || fileType == 65536) {
                helper.setText(R.id.file_page, item.getWdPageCurrent() + "/" + item.getWdPageTotal() + "页");
            } else {
                // Here the stored page is treated as 0-based, so current 4 of total 10 reads
                // "5/10页".
                helper.setText(R.id.file_page, (item.getWdPageCurrent() + 1) + "/" + item.getWdPageTotal() + "页");
            }
            helper.setVisible(R.id.file_page, true);
            helper.addOnClickListener(R.id.file_action);

            // setGone shows the view only when the condition is true and otherwise removes it from
            // the layout.
            helper.setGone(R.id.file_action, this.mNeedShowAction && fileType == 8192);
            ProgressBar progressBar = helper.getView(R.id.progress_bar);
            // Integer division truncates the percentage: current 3 of total 12 gives 25, and 7 of
            // 9 gives 77.
            progressBar.setProgress(item.getWdPageCurrent() * 100 / item.getWdPageTotal());

        } else {
            // Both branches set every view because rows are recycled and would otherwise keep a
            // previous item's label, button or progress.
            helper.setVisible(R.id.file_page, false);
            helper.setGone(R.id.file_action, false);
            ProgressBar progressBar = helper.getView(R.id.progress_bar);
            progressBar.setProgress(1);
        }

        // A non-null value is passed to Glide as the cover source; otherwise the bundled default
        // cover is shown.
        if (item.getWdOther1() != null) {
            ImageView image_view_logo = helper.getView(R.id.image_view_logo);
            GlideUtils.load(SpeechApplication.getInstance(), item.getWdOther1(),image_view_logo);
        } else {
            helper.setImageResource(R.id.image_view_logo, R.mipmap.book_default4);
        }
    }

}
