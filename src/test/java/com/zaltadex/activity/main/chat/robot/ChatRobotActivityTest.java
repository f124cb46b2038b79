/*
 * Robolectric tests of ChatRobotActivity, which drive its XhsEmoticonsKeyBoard bar as a user
 * would. The adapter keeps the newest message at index 0, so a question is item 0 until its answer
 * arrives and item 1 after that.
 */
package com.zaltadex.activity.main.chat.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.text.SpannableString;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.view.keyboard.XhsEmoticonsKeyBoard;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chatting with the AI robot: a question is shown at once and the robot's answer (taken from the
 * articles the server publishes) follows; the conversation is there again next time; a user
 * without VIP gets the VIP offer instead of every tenth question.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRobotActivityTest extends ServerStandInCase {
    /**
     * Reassigned by open(), which a test calls again to get a second instance after destroying the
     * first.
     */
    private ActivityController<ChatRobotActivity> controller;
    private ChatRobotQuickAdapter adapter;
    private XhsEmoticonsKeyBoard bar;

    @Before
    public void openChat() {
        // Saved before open() runs, so the value is already stored when the activity is created.
        PersistTool.saveBoolean("PARAM_IS_AUTO_PLAY_TTS", false);
        // as the article editor (ToutiaoRichEditor) writes it: Chinese as character references
        seed("news", "newsId", "newsStatus", 11, "newsHtmlLabel", Html.toHtml(new SpannableString("红茶是全发酵茶。\n绿茶不经发酵。")));
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(ChatRobotActivity.class).setup();
        adapter = (ChatRobotQuickAdapter) ((RecyclerView) controller.get().findViewById(R.id.recycler_view)).getAdapter();
        bar = controller.get().findViewById(R.id.ek_bar);
    }

    /**
     * Types the question and presses send; a refused question stays in the field, as the VIP test
     * checks.
     */
    private void ask(String question) {
        bar.getEtChat().setText(question);
        bar.getBtnSend().performClick();
    }

    @Test
    public void aQuestionGetsTheRobotsAnswer() {
        ask("红茶是怎么做的？");
        assertEquals("红茶是怎么做的？", adapter.getItem(0).getChatRobotContent());
        assertEquals("", bar.getEtChat().getText().toString());
        // The answer arrives later. It is the seeded article's text up to its newline, and it is
        // marked as received.
        until(() -> adapter.getData().size() == 2);
        assertEquals("红茶是全发酵茶。", adapter.getItem(0).getChatRobotContent());
        assertEquals(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_RECEIVE, adapter.getItem(0).getChatRobotType());

        // Back and destroy end this instance, and the new one from open() shows both messages
        // again, newest first.
        controller.get().onBackPressed();
        controller.destroy();
        open();
        assertEquals(2, adapter.getData().size());
        assertEquals("红茶是怎么做的？", adapter.getItem(1).getChatRobotContent());
    }

    @Test
    public void everyTenthQuestionOfAUserWithoutVipOffersVip() {
        // Questions 1 to 9 give nine rows when the list is checked straight after sending.
        for (int n = 1; n < 10; n++) {
            ask("问题" + n);
        }
        assertEquals(9, adapter.getData().size());
        // The tenth question is refused: a dialog shows, the text stays in the field and no row is
        // added, so the newest row is still question 9.
        ask("第十个问题");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("第十个问题", bar.getEtChat().getText().toString());
        assertEquals("问题9", adapter.getItem(0).getChatRobotContent());
    }
}
