/*
 * Sends a message to a seeded user from a second logged-in account. It then logs in as the seeded
 * user and hosts the conversations fragment in a bare AppCompatActivity. It checks the tab's
 * unread count, the conversation row, the chat screen the row opens and a reply that lands in the
 * server's miMsg table. The unread count is caught by registering the test itself on the default
 * EventBus around the login check.
 */
package com.zaltadex.activity.main.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.view.keyboard.XhsEmoticonsKeyBoard;
import com.zaltadex.activity.main.mi.chat.MiChatActivity;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.activity.main.mi.core.MiConversationDB;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.event.BottomBarLayoutEvent;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The conversations tab: a message another user sent through the server comes in as a
 * conversation with its unread count on the tab; opening it shows the chat, where a reply goes
 * back through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MiConversationFragmentTest extends ServerStandInCase {
    /**
     * Holds the latest positive unread count posted for bottom-bar position 2; await reads it.
     */
    private final AtomicReference<Integer> tabUnread = new AtomicReference<>();

    @Subscribe
    public void onTabUnread(BottomBarLayoutEvent event) {
        // Counts of zero are ignored, so only a real unread number is recorded.
        if (event.getPosition() == 2 && event.getUnreadNum() > 0) {
            tabUnread.set(event.getUnreadNum());
        }
    }

    /** The chat store and its pulling outlive a test (singletons): start and leave them empty and stopped. */
    @Before
    @After
    public void clearChats() {
        // checkLogin runs after logout so it acts on the logged-out state; only then are the
        // stored mi_msg rows deleted.
        AppAcountCache.logout();
        MiChatManager.getInstance().checkLogin();
        MiConversationDB.getInstance().getWritableDatabase().delete("mi_msg", null, null);
    }

    @Test
    public void aMessageFromAnotherUserOpensItsChat() {
        // PARAM_IS_AUTO_PLAY_TTS is stored as false before any message arrives.
        PersistTool.saveBoolean("PARAM_IS_AUTO_PLAY_TTS", false);
        JsonObject me = seed("user", "userId", "userName", "Lin");
        loginAs("userName", "Wu", "userSex", 1);
        // The target account is "mi" followed by the seeded user id, so id 5 would give mi5. The
        // sender is the account just logged in as Wu.
        MiChatManager.getInstance().sendMsgAccountAdd("mi" + me.get("userId").getAsInt(), "Lin", null, "晚上一起读书吗？");
        until(() -> server.table("app", "miMsg").size() == 1);
        // After this login the stored message is an incoming one for the account now logged in.
        login(me);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MiConversationFragment tab = new MiConversationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The subscriber is registered only around checkLogin and await. It is unregistered in
        // finally, even if await fails.
        EventBus.getDefault().register(this);
        try {
            MiChatManager.getInstance().checkLogin();
            // One message from Wu gives an unread count of 1.
            assertEquals(1, (int) await(tabUnread));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        MiConversationAdapter adapter = (MiConversationAdapter) list.getAdapter();
        assertEquals("Wu", adapter.getItem(0).getTargetName());
        assertEquals("晚上一起读书吗？", adapter.getItem(0).getLastMsg().getMsgContent());

        // The RecyclerView lays out no rows until it is measured and laid out; 480 by 800 leaves
        // room for the first row to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(MiChatActivity.class.getName(), chat.getComponent().getClassName());

        MiChatActivity screen = Robolectric.buildActivity(MiChatActivity.class, chat).setup().get();
        // The chat title shows the other user's name, Wu, carried by the intent of the clicked
        // row.
        assertEquals("Wu", screen.mTVTitle.getText().toString());
        XhsEmoticonsKeyBoard bar = screen.findViewById(R.id.ek_bar);
        bar.getEtChat().setText("好的，七点见");
        bar.getBtnSend().performClick();
        // The reply becomes the second row of miMsg, and its content is read from the last entry.
        until(() -> server.table("app", "miMsg").size() == 2);
        assertEquals("好的，七点见", server.table("app", "miMsg").lastEntry().getValue().get("msgContent").getAsString());
        // The chat list holds the received message and the sent reply.
        assertEquals(2, screen.mRecyclerView.getAdapter().getItemCount());
    }
}
