/*
 * Exercises MiChatManager through the server tables of the base case. As one user it sends a
 * direct message and tries a group message to a group it is not in. As the receiver it then checks
 * the received message, the unread count, the stored conversation, the pulled history and the
 * group list. Each result arrives as an EventBus event whose handler stores it in an
 * AtomicReference, and await reads that reference. The test registers itself for the whole test
 * and unregisters in finally.
 */
package com.zaltadex.activity.main.mi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.activity.main.mi.bean.MiGroupInfo;
import com.zaltadex.activity.main.mi.event.MiChatMiGroupInfoListEvent;
import com.zaltadex.activity.main.mi.event.MiChatMsgEvent;
import com.zaltadex.activity.main.mi.event.MiChatMsgListEvent;
import com.zaltadex.activity.main.mi.event.MiChatUnreadEvent;
import com.zaltadex.net.ServerStandInCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A message from one user reaches the other through the server: it is shown and kept as unread
 * there, and is in the history of their conversation; a group takes messages from its members
 * only and is listed for them.
 */
@RunWith(RobolectricTestRunner.class)
public class MiChatManagerTest extends ServerStandInCase {

    /**
     * Each reference is written by one subscriber below and read through await.
     */
    private final AtomicReference<MiChatMsg> shown = new AtomicReference<>();
    private final AtomicReference<List<MiChatMsg>> history = new AtomicReference<>();
    private final AtomicReference<List<MiGroupInfo>> groups = new AtomicReference<>();
    private final AtomicReference<Integer> unread = new AtomicReference<>();

    @Subscribe
    public void onMsg(MiChatMsgEvent event) {
        shown.set(event.getMiChatMsg());
    }

    @Subscribe
    public void onHistory(MiChatMsgListEvent event) {
        history.set(event.getList());
    }

    @Subscribe
    public void onGroups(MiChatMiGroupInfoListEvent event) {
        groups.set(event.getList());
    }

    @Subscribe
    public void onUnread(MiChatUnreadEvent event) {
        unread.set(event.getUnreadNum());
    }

    @Test
    public void aMessageGoesFromOneUserToTheOther() {
        EventBus.getDefault().register(this);
        try {
            MiChatManager chat = MiChatManager.getInstance();
            // The later asserts show Lin as mi2 and Wu as mi3. The group is owned by id 3, Wu, so
            // Lin is not a member.
            long gid = seed("chatGroup", "chatGroupGid", "chatGroupName", "Readers", "chatGroupOwnerId", 3).get("chatGroupGid").getAsLong();
            loginAs("userName", "Lin", "userSex", 1);
            JsonObject wu = seed("user", "userId", "userName", "Wu");
            // The user id and the message account convert both ways: "3" maps to an account and
            // back to 3.
            assertEquals(3, chat.getUserIdByMsgAccount(chat.getMsgAccountByUserId("3")));

            chat.sendMsgAccountAdd("mi3", "Wu", null, "你好");
            // The sent message is posted to the sender's own subscriber, flagged as sent. This is
            // asserted before the wait for its server row.
            assertEquals("mi3", shown.get().getTargetAccount());
            assertTrue(shown.get().isSend());
            until(() -> server.table("app", "miMsg").size() == 1);
            // Lin is not in the group, so the refusal text appears as a toast and no row is added,
            // which leaves miMsg at one.
            chat.sendsendGroupMsgAdd(gid, "Readers", null, "大家好");
            until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("发送失败：not a member of group " + gid, ShadowToast.getTextOfLatestToast());
            assertEquals(1, server.table("app", "miMsg").size());

            // Cleared so that await picks up the message Wu receives, not the one Lin sent.
            shown.set(null);
            login(wu);
            chat.checkLogin();
            MiChatMsg received = await(shown);
            // From Wu's side the received message points at its sender: account mi2, name Lin. The
            // type is asserted as 2.
            assertEquals(2, received.getMsgType());
            assertEquals("mi2", received.getTargetAccount());
            assertEquals("Lin", received.getTargetName());
            assertEquals(1, (int) await(unread));
            // The message is also stored locally under the sender's account key.
            assertEquals(1, MiConversationDB.getInstance().getMiChatMsgList("mi2").size());

            // Pulls the direct history with Lin, whose first entry must be the one message sent.
            chat.pullP2PHistory(new MiChatInfo("Lin", null, "mi2", true));
            assertEquals("你好", await(history).get(0).getMsgContent());
            chat.queryGroupsOfAccount();
            assertEquals("Readers", await(groups).get(0).getMiGroupName());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
