/*
 * Shows saved read-text history rows in the read_docs_item layout, each with its title and a short
 * form of its creation date from CMStringFormat.getShortTime.
 */
package com.zaltadex.activity.readdoc;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMStringFormat;

public class ReadDocsAdapter extends BaseQuickAdapter<ReadTextInfo,BaseViewHolder> {

    public ReadDocsAdapter() {
        super(R.layout.read_docs_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadTextInfo item) {
        helper.setText(R.id.file_name,item.getReadTextTitle());
        helper.setText(R.id.file_date, CMStringFormat.getShortTime(item.getReadTextCreateDate()));
    }
}
