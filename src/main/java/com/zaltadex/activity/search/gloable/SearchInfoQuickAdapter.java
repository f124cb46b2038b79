/*
 * Binds each SearchInfo row by parsing its JSON as a user on every bind, then filling the name,
 * the introduction and a rounded head image. A hit that parses to null is bound with nothing.
 */
package com.zaltadex.activity.search.gloable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.glide.GlideUtils;

/**
 * A search hit: the person's picture, name and introduction.
 */
public class SearchInfoQuickAdapter extends BaseQuickAdapter<SearchInfo, BaseViewHolder> {

    public SearchInfoQuickAdapter() {
        super(R.layout.search_info_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchInfo item) {
        UserInfo user = FastJsonHelper.parserJsonToObject(item.getSearchTargetJson(), UserInfo.class);
        // In that case the recycled row keeps whatever it showed before.
        if (user != null) {
            helper.setText(R.id.tv_name, user.getUserName());
            helper.setText(R.id.tv_content, user.getUserIntroduce());
            GlideUtils.loadRound(mContext, user.getUserHeadImage(), helper.getView(R.id.iv_avatar));
        }
    }
}
