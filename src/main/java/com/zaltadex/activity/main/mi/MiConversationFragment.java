/*
 * initView registers for events, builds the list and wires the clicks. refresh, run from onResume
 * and on a BottomBarRefreshEvent that asks for it, reloads the list and unread count from
 * MiConversationDB while logged in and clears both when logged out. A MiConversationEvent swaps in
 * a pushed list. Unread counts from refresh or from a MiChatUnreadEvent are posted again as a
 * BottomBarLayoutEvent for tab position 2. The fragment stops listening in onDestroy.
 */
package com.zaltadex.activity.main.mi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.activity.main.mi.bean.MiConversation;
import com.zaltadex.activity.main.mi.chat.MiChatActivity;
import com.zaltadex.activity.main.mi.core.MiConversationDB;
import com.zaltadex.activity.main.mi.event.MiChatUnreadEvent;
import com.zaltadex.activity.main.mi.event.MiConversationEvent;
import com.zaltadex.activity.main.mi.group.GroupActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.event.BottomBarLayoutEvent;
import com.zaltadex.bean.event.BottomBarRefreshEvent;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The conversations tab of the main screen (its third): the logged-in user's chats as kept by
 * MiConversationDB, newest first, each opening its MiChatActivity; new messages that MiChatManager
 * pulls refresh it and put the unread count on the tab. The title bar opens the chat groups.
 */
public class MiConversationFragment extends BaseFragment {
    /** This tab's place in the main screen's bottom bar. */
    private static final int TAB_POSITION = 2;
    /**
     * Null until initView runs; refresh and the list event check this before touching the view.
     */
    private MiConversationAdapter mAdapter;
    private TextView mTvEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mi_conversation;
    }

    @Override
    public void initView(View view) {
        // EventBus throws when a subscriber registers twice, and initView can run again for the
        // same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText("消息");
        view.findViewById(R.id.tv_right).setOnClickListener(v -> startActivity(new Intent(getActivity(), GroupActivity.class)));
        mTvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getActivity());
        mAdapter = new MiConversationAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // The click is ignored when the adapter has no item at that position and getItem
            // returns null.
            MiConversation conversation = mAdapter.getItem(position);
            if (conversation != null) {
                MiChatActivity.startActivity(getActivity(), toChatInfo(conversation));
            }
        });
    }

    /** Who the chat screen talks to: the group, or the other user as the last message shows them. */
    static MiChatInfo toChatInfo(MiConversation conversation) {
        // Expects every conversation to carry a last message.
        MiChatMsg last = conversation.getLastMsg();
        // A group id above 0 marks a group chat: it is opened by id and name, with no avatar.
        if (last.getMsgGroupId() > 0) {
            return new MiChatInfo(last.getMsgGroupId(), conversation.getTargetName(), null);
        }
        // Avatar and gender come only from a message sent by the other user; if the user sent the
        // last message, the avatar is null and gender is false.
        boolean fromOther = !last.isSend();
        return new MiChatInfo(conversation.getTargetName(), fromOther ? last.getMsgFromUserHead() : null,
                conversation.getTargetAccount(), fromOther && last.isMsgFromUserIsMale());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        // Logged out gives a null list, which shows the empty text, and 0 unread, which clears the
        // tab badge.
        boolean logined = AppAcountCache.getLoginIsLogined();
        showList(logined ? MiConversationDB.getInstance().getMiConversationList() : null);
        postUnread(logined ? MiConversationDB.getInstance().getUnreadNum() : 0);
    }

    private void showList(List<MiConversation> list) {
        mAdapter.setNewData(list);
        // The empty text tells the user to log in when logged out, or that there are no messages
        // when logged in.
        mTvEmpty.setText(AppAcountCache.getLoginIsLogined() ? "暂无消息" : "登录后查看消息");
        mTvEmpty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void postUnread(int unreadNum) {
        BottomBarLayoutEvent event = new BottomBarLayoutEvent();
        event.setPosition(TAB_POSITION);
        event.setUnreadNum(unreadNum);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiConversationEvent(MiConversationEvent event) {
        // A null list is ignored and the current rows stay; events that arrive before initView are
        // dropped.
        if (mAdapter != null && event.getList() != null) {
            showList(event.getList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatUnreadEvent(MiChatUnreadEvent event) {
        // Needs no view check, because it only passes the count on to the bottom bar.
        postUnread(event.getUnreadNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarRefreshEvent(BottomBarRefreshEvent event) {
        if (event.isNeedRefresh()) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no events reach the fragment while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
