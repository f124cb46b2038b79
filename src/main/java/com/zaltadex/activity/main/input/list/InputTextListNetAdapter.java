/*
 * Binds ReadTextInfo records to a single row layout for the list screen, which attaches its own
 * item, long-click and child-click listeners to this adapter. For each non-null item, convert sets
 * the edit cell according to VIP status, the character count, the title (falling back to the
 * content), the update time and a favicon image.
 */
package com.zaltadex.activity.main.input.list;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

/**
 * 输入文字列表适配器
 */
public class InputTextListNetAdapter extends BaseQuickAdapter<ReadTextInfo, BaseViewHolder> {
    public static final String TAG = "InputTextListNetAdapter";

    private Activity mActivity;

    public InputTextListNetAdapter(Activity activity) {
        super(R.layout.input_text_list_net_item_normal);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, ReadTextInfo item) {
        if (item != null) {
            // Non-VIP users see the days of storage left, counted from the creation date, and
            // their edit cell gets no click. Only VIP rows register tv_read_edit for the screen's
            // child-click handler.
            if (!AppAcountCache.isVip()) {
                holder.setText(R.id.tv_read_edit, "非会员数据保存剩"
                        + CMStringFormat.getLastDaysNum(item.getReadTextCreateDate()) + "天");
            } else {
                holder.addOnClickListener(R.id.tv_read_edit);
            }

            ImageView iv_favite = (ImageView) holder.getView(R.id.iv_favite);
            // The count is the content's char length and is cleared when the content is null.
            if (item.getReadTextContent() != null) {
                holder.setText(R.id.tv_read_times, "字" + item.getReadTextContent().length());
            } else {
                holder.setText(R.id.tv_read_times, "");
            }

            // A null or empty title falls back to the content text.
            if (!TextUtils.isEmpty(item.getReadTextTitle())) {
                holder.setText(R.id.tv_title, item.getReadTextTitle());
            } else {
                holder.setText(R.id.tv_title, item.getReadTextContent());
            }

            holder.setText(R.id.tv_date, CMStringFormat.getLangTime(item.getReadTextUpdateDate()));

            String faviconUrl = item.getFaviconUrl();
            // The bundled placeholder is loaded when there is no favicon URL, no activity, or the
            // activity is finishing. In every other case the URL itself is loaded.
            if (TextUtils.isEmpty(faviconUrl) || mActivity == null || mActivity.isFinishing()) {
                GlideUtils.loadRectangle(mActivity, R.mipmap.ic_launcher_bg, iv_favite);
            } else {
                GlideUtils.loadRectangle(mActivity, faviconUrl, iv_favite);
            }
        }
    }
}
