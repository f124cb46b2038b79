/*
 * Binds ChatGroupInfo items to rows of the item_chat_group layout for a BaseQuickAdapter-driven
 * list. Each row shows the avatar, name, member count and description. Taps on the add button are
 * handed to the adapter's child-click listener.
 */
package com.zaltadex.activity.main.mi.group;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.bean.ChatGroupInfo;
import com.zaltadex.util.glide.GlideUtils;

public class ChatGroupInfoAdapter extends BaseQuickAdapter<ChatGroupInfo, BaseViewHolder> {

    private Activity mActivity;
    public ChatGroupInfoAdapter(Activity activity) {
        // The layout id passed to the superclass is inflated for every row.
        super(R.layout.item_chat_group);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatGroupInfo item) {
        // Null items are skipped, so nothing is bound for them.
        if (item == null) {
            return;
        }
        ImageView imageView = (ImageView) helper.getView(R.id.item_head_icon);
        // This uses BaseQuickAdapter's own mContext rather than the stored mActivity.
        GlideUtils.loadRound(mContext, item.getChatGroupAvatar(), imageView);
        helper.setText(R.id.item_name, item.getChatGroupName());
        // Shows a fixed label followed by the group's maximum member count.
        helper.setText(R.id.item_reason, "人数："+item.getChatGroupMaxmembercount());
        helper.setText(R.id.tv_groupInvite,item.getChatGroupDesc());
        // This registers the button with the adapter's child-click mechanism, so the handler set
        // on the adapter receives these clicks.
        helper.addOnClickListener(R.id.item_add_btn);
    }
}
