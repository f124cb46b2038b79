/*
 * Binds each word replacement pair to a wd_read_set_word_item row, showing its source and target
 * text. It registers the delete icon as a child click so the host activity's item-child listener
 * receives it.
 */
package com.zaltadex.activity.readwd.wd;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.WDReadWordInfo;

public class WDReadSetWordAdapter extends BaseQuickAdapter<WDReadWordInfo, BaseViewHolder> {

    private Activity activity;
    private static final String TAG = "WDReadSetWordAdapter";

    public WDReadSetWordAdapter(Activity activity) {
        super(R.layout.wd_read_set_word_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, WDReadWordInfo item) {
        // Registered before the null check, so even a row with a null item reports delete clicks.
        helper.addOnClickListener(R.id.image_delete);
        if (item != null){
            helper.setText(R.id.tv_from, item.getReadWordFrom());
            helper.setText(R.id.tv_to, item.getReadWordTo());
        }
    }
}
