package com.zaltadex.activity.main.mi;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.main.mi.bean.MiConversation;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;

/**
 * Rows of the conversations tab: who, the last message and its time, and the unread count.
 */
public class MiConversationAdapter extends BaseQuickAdapter<MiConversation, BaseViewHolder> {

    public MiConversationAdapter() {
        super(R.layout.item_mi_conversation, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, MiConversation item) {
        MiChatMsg last = item.getLastMsg();
        helper.setText(R.id.tv_name, item.getTargetName())
                .setText(R.id.tv_content, last.getMsgContent())
                .setText(R.id.tv_time, CMStringFormat.getLangTime(last.getMsgTime()))
                .setText(R.id.tv_unread, String.valueOf(item.getUnreadNum()))
                .setGone(R.id.tv_unread, item.getUnreadNum() > 0);
        // the other side's picture is known from the messages it sent
        if (!last.isSend() && last.getMsgGroupId() == 0 && !TextUtils.isEmpty(last.getMsgFromUserHead())) {
            GlideUtils.loadRectangle(mContext, last.getMsgFromUserHead(), (ImageView) helper.getView(R.id.iv_avatar));
        }
    }
}
