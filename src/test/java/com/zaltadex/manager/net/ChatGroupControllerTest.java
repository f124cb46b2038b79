/*
 * Checks ChatGroupController on a seeded group. Renaming keeps the description, and a second user
 * who logs in through AppAcountCache can force-join the group. Both calls report through one
 * shared listener that writes into the static result field, so each step creates a new reference
 * before its call and then awaits it.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;

import com.zaltadex.activity.main.chat.bean.ChatGroupInfo;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A chat group renamed by its owner and joined by another user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupControllerTest extends ServerStandInCase {

    /**
     * Not final: each step puts in a new reference, and the listener reads this field when it is
     * called back.
     */
    private static AtomicReference<ChatGroupInfo> result = new AtomicReference<>();

    private static final ChatGroupController.ChatGroupInfoListener LISTENER = new ChatGroupController.ChatGroupInfoListener() {
        @Override
        public void onUpdateChatGroupInfoSuccess(ChatGroupInfo chatGroupInfo) {
            result.set(chatGroupInfo);
        }

        @Override
        public void onUpdateChatGroupInfoError(String msg) {
            // Any error callback fails the test.
            throw new AssertionError(msg);
        }
    };

    @Test
    public void aGroupIsRenamedAndJoined() {
        int gid = seed("chatGroup", "chatGroupGid", "chatGroupName", "Readers", "chatGroupDesc", "we read").get("chatGroupGid").getAsInt();
        // Without a new reference, await could return a value left over from an earlier call.
        result = new AtomicReference<>();
        ChatGroupController.getInstance().excuteUpdateChatGroupName(gid, "Night readers", LISTENER);
        ChatGroupInfo renamed = await(result);
        assertEquals("Night readers", renamed.getChatGroupName());
        // Renaming changes only the name; the seeded description survives.
        assertEquals("we read", renamed.getChatGroupDesc());

        seed("user", "userId", "userName", "Lin");
        UserInfo lin = new UserInfo();
        lin.setUserId(2);
        // Switches the local session to the second user, who joins next.
        AppAcountCache.login(lin, "{\"userId\":2}");
        result = new AtomicReference<>();
        ChatGroupController.getInstance().excuteForceJoinChatGroupInfo(gid, LISTENER);
        ChatGroupInfo joined = await(result);
        assertEquals(gid, joined.getChatGroupGid());
        // After the join, getChatGroupMaxmembercount reads 2 for this group.
        assertEquals(2, joined.getChatGroupMaxmembercount());
    }
}
