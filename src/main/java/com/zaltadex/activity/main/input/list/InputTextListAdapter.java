/*
 * Binds each ReadTextInfo to the single row layout input_text_list_item_normal. Each row shows the
 * visit count and the update date formatted by CMStringFormat, and uses the title or, if that is
 * empty, the content. A favicon URL is loaded through GlideUtils; otherwise a fallback drawable is
 * used. The edit button is registered as a child click, which the activity's onItemChildClick
 * receives.
 */
package com.zaltadex.activity.main.input.list;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

public class InputTextListAdapter extends BaseQuickAdapter<ReadTextInfo, BaseViewHolder> {
    public static final String TAG = "InputTextListAdapter";
    /**
     * With one layout, data rows use view type 0; convert leaves any other view type unbound.
     */
    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    /**
     * Passed to GlideUtils for loading, and checked with isFinishing before a URL load.
     */
    private Activity mActivity;

    public InputTextListAdapter(Activity activity) {
        super(R.layout.input_text_list_item_normal);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReadTextInfo info) {
        switch (baseViewHolder.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (info != null) {
                    showReadTextInfo(baseViewHolder, info);
                }
                break;
        }
    }

    private void showReadTextInfo(BaseViewHolder baseViewHolder, ReadTextInfo info) {
        if (info != null) {
            // Without this registration, taps on tv_read_edit would not reach the activity's
            // onItemChildClick.
            baseViewHolder.addOnClickListener(R.id.tv_read_edit);
            ImageView imageView = (ImageView)baseViewHolder.getView(R.id.iv_favite);
            baseViewHolder.setText(R.id.tv_read_times, "朗读" + info.getVisitTimes() + "次");
            // The title wins when it is non-empty; otherwise the full content is shown.
            if (!TextUtils.isEmpty(info.getReadTextTitle())) {
                baseViewHolder.setText(R.id.tv_title, info.getReadTextTitle());
            } else {
                baseViewHolder.setText(R.id.tv_title, info.getReadTextContent());
            }
            baseViewHolder.setText(R.id.tv_date, CMStringFormat.getLangTime(info.getReadTextUpdateDate()));
            String faviconUrl = info.getFaviconUrl();
            // A URL is loaded only while the activity is non-null and not finishing; in any other
            // case the drawable is used.
            if (!TextUtils.isEmpty(faviconUrl) && mActivity != null && !mActivity.isFinishing()) {
                GlideUtils.loadRectangle(mActivity, faviconUrl, imageView);
            } else {
                GlideUtils.loadRectangle(mActivity, R.mipmap.ic_launcher_bg, imageView);
            }
        }
    }

}
