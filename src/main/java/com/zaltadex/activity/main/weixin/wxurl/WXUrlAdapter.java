/*
 * Binds each saved read-text entry to one list row: an icon, a visit count, a title and an update
 * date. The quick-adapter library calls convert once for each row it shows. The activity passed to
 * the constructor is used as the image-loading context.
 */
package com.zaltadex.activity.main.weixin.wxurl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

public class WXUrlAdapter extends BaseQuickAdapter<ReadTextInfo,BaseViewHolder> {

    public static final String TAG = "WXUrlAdapter";

    private Activity mActivity ;

    public WXUrlAdapter(Activity mActivity) {
        super(R.layout.input_text_list_item_normal);
        this.mActivity = mActivity ;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadTextInfo readText) {
        if (readText != null) {

            String faviconUrl =  readText.getFaviconUrl();
            // The favicon is loaded only when its URL is non-empty and the activity exists and is
            // not finishing. In every other case the launcher icon is shown, so the row never
            // keeps an empty image.
            if (!TextUtils.isEmpty(faviconUrl)&& mActivity!=null && !mActivity.isFinishing()) {
                GlideUtils.loadRectangle(mActivity, faviconUrl, (ImageView) helper.getView(R.id.iv_favite));
            } else {
                GlideUtils.loadRectangle(mActivity, R.mipmap.ic_launcher_round, (ImageView) helper.getView(R.id.iv_favite));
            }
            // A visit count of 3, for example, renders as "朗读3次".
            helper.setText(R.id.tv_read_times,"朗读"+readText.getVisitTimes()+"次");

            // TextUtils.isEmpty treats null and "" alike, so an untitled entry shows its original
            // URL instead.
            if (!TextUtils.isEmpty(readText.getReadTextTitle())) {
                helper.setText(R.id.tv_title, readText.getReadTextTitle());
            } else {
                helper.setText(R.id.tv_title, readText.getReadTextOriginUrl());
            }
            helper.setText(R.id.tv_date, CMStringFormat.getLangTime(readText.getReadTextUpdateDate()));

        }
    }
}
