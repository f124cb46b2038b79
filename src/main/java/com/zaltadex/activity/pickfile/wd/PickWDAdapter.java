/*
 * Binds DiscoFileInfo items to the pick_file_item row of the document picker list. Each row gets
 * an icon chosen from the file's MIME type, the name, a formatted size and the modification time.
 * The icon comes from a type code returned by WDReadManager.getCanReadFileTypeByMimeType.
 * formatDateString renders the time using the device's date and time settings.
 */
package com.zaltadex.activity.pickfile.wd;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.util.FileUtil;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.app.SpeechApplication;

import java.text.DateFormat;
import java.util.Date;

public class PickWDAdapter extends BaseQuickAdapter<DiscoFileInfo, BaseViewHolder> {
    private static final String TAG = "PickWDAdapter";

    /**
     * BaseQuickAdapter inflates this layout for every row, and convert fills it.
     */
    public PickWDAdapter() {
        super(R.layout.pick_file_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoFileInfo item) {
        // The null check lets the same binding run against a row layout that has no icon view.
        ImageView imageView=helper.getView(R.id.file_searcher_item_image_view);
        if(imageView!=null){
            // file type flags returned by WDReadManager
            int type=WDReadManager.getInstance().getCanReadFileTypeByMimeType(item.getMimeType());
            if (type == 8192) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_pdf_icon);
            } else if (type == 262144) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_icon_epub);

            } else if (type == 524288) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_chm_icon);

            } else if (type == 1048576) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_rtf_icon);

            } else if (type == 4096 || type == 65536) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_doc_icon);

            } else if (type == 2048) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_txt_icon);

            } else if (type == 16384 ||  type == 131072) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_ppt_icon);

            } else if (type == 1024 || type == 512) {
                helper.setImageResource(R.id.file_searcher_item_image_view,R.mipmap.file_type_text_xls_icon);

            }
        }
        // The setText calls chain because each returns the holder. The date is formatted with the
        // application instance as context, not the row's context.
        helper.setText(R.id.file_name,item.fileName).setText(R.id.file_size,FileUtil.formatFileSize(item.fileSize))
                .setText(R.id.modified_time,formatDateString(SpeechApplication.getInstance(), item.ModifiedDate));




    }

    /**
     * Treats time as milliseconds since the epoch (the Date constructor's unit). It formats the
     * date and time parts separately with the context's user settings, such as locale and 12- or
     * 24-hour clock, and joins them with one space.
     */
    public static String formatDateString(Context context, long time) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

        Date date = new Date(time);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }
}
