package com.zaltadex.activity.search.topic;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.TopicInfo;

import java.util.List;

/**
 * Topic rows: name and key word. For a manager each row also holds the review buttons, hidden
 * until the row is tapped; their clicks go to the item-child listener.
 */
public class TopicSearchQuickAdapter extends BaseQuickAdapter<TopicInfo, BaseViewHolder> {
    private boolean mIsManager;

    public TopicSearchQuickAdapter(Context context, List<TopicInfo> data) {
        super(R.layout.item_review_data, data);
    }

    public void setIsManager(boolean isManager) {
        mIsManager = isManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicInfo topicInfo) {
        helper.setText(R.id.tv_name, topicInfo.getTopicName());
        helper.setText(R.id.tv_content, "#" + topicInfo.getTopicKeyWord() + "#");
        helper.setGone(R.id.layout_manager, false);
        if (mIsManager) {
            helper.addOnClickListener(R.id.button1, R.id.button2, R.id.button3);
        }
    }
}
