/*
 * Binds ChatRobotInfo items to one of two bubble layouts by message type. Avatars are loaded with
 * GlideUtils, and the text is passed through SpanStringUtils.getEmotionContent. It also registers
 * the child click and long-click ids that ChatRobotActivity's item child listeners handle.
 */
package com.zaltadex.activity.main.chat.robot;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.emotionkeyboard.SpanStringUtils;

import java.util.ArrayList;

/**
 * description: 人工智能机器人 聊天界面 适配器
 * <p>每条文字消息，分发送方和接收方
 */

public class ChatRobotQuickAdapter extends BaseMultiItemQuickAdapter<ChatRobotInfo, BaseViewHolder> {

    private Activity mActivity;

    public ChatRobotQuickAdapter(Activity activity) {
        // Starts with an empty list. The activity fills it and inserts new messages at index 0.
        super(new ArrayList<ChatRobotInfo>());
        mActivity = activity;
        addItemType(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND, R.layout.jmui_chat_item_send_text);
        addItemType(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_RECEIVE, R.layout.jmui_chat_item_receive_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRobotInfo item) {
        //设置头像
        ImageView mAvatarIv = helper.getView(R.id.jmui_avatar_iv);
        // An avatar is loaded only when the item has a non-empty URL and the layout has the avatar
        // view.
        if (mAvatarIv != null && !TextUtils.isEmpty(item.getChatRobotAvatar())) {
            GlideUtils.loadRectangle(mActivity, item.getChatRobotAvatar(), mAvatarIv);
        }
        //设置头像的点击事件
        helper.addOnClickListener(R.id.jmui_avatar_iv);

        int viewType = helper.getItemViewType();
        if (viewType == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND
                || viewType == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_RECEIVE) {
            helper.setVisible(R.id.jmui_msg_content, true);
            // setGone with false hides the business card and time views for both text types.
            helper.setGone(R.id.ll_businessCard, false);
            helper.setGone(R.id.jmui_send_time_txt, false);
            TextView mTextContent = helper.getView(R.id.jmui_msg_content);
            helper.setText(R.id.jmui_msg_content, SpanStringUtils.getEmotionContent(
                    1, mContext, mTextContent, item.getChatRobotContent()));
            helper.addOnClickListener(R.id.jmui_msg_content);
            helper.addOnLongClickListener(R.id.jmui_msg_content);
            helper.addOnClickListener(R.id.jmui_fail_resend_ib);

            //设置相同项，不同布局差异的属性
            if (helper.getItemViewType() == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND) {
                //发送回执显示
                if (helper.getView(R.id.text_receipt) != null)
                    helper.getView(R.id.text_receipt).setVisibility(View.VISIBLE);
                //发送中控件隐藏（方便iv_fail在textView左边）
                if (helper.getView(R.id.jmui_sending_iv) != null) {
                    // The animation is cleared before the sending view is hidden, so it does not
                    // keep running.
                    helper.getView(R.id.jmui_sending_iv).clearAnimation();
                    helper.getView(R.id.jmui_sending_iv).setVisibility(View.GONE);
                }
                if (helper.getView(R.id.jmui_fail_resend_ib) != null)
                    helper.getView(R.id.jmui_fail_resend_ib).setVisibility(View.GONE);
            }
        }
    }

}
