/*
 * Tests ReadPartnerActivity opened from a txt book's reading page. The openPartner helper writes a
 * three-line book and feeds it to WDReadListActivity as a pick result. It follows the
 * WDReadDetailActivity that starts, taps the partner float button, and builds the partner screen
 * from the intent started once the upload is done. Questions are typed and sent through the chat
 * keyboard, and the message list is read straight from the adapter.
 */
package com.zaltadex.activity.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.robot.ChatRobotInfo;
import com.zaltadex.activity.main.chat.view.keyboard.XhsEmoticonsKeyBoard;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.WDReadListActivity;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.activity.readwd.wd.WDReadDetailActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * From a document's reading page the AI partner answers questions about that document, once
 * its agreement is read; a user without VIP gets six questions.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPartnerActivityTest extends ServerStandInCase {
    /**
     * A fresh folder for each test, removed afterwards, so each test's book file is new.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The partner screen of a txt book, opened from its reading page's float button. */
    private ReadPartnerActivity openPartner() throws Exception {
        File book = folder.newFile("tea.txt");
        Files.write(book.toPath(), "茶起源于中国。\n红茶是全发酵茶。\n绿茶不经发酵。\n".getBytes(StandardCharsets.UTF_8));
        DiscoFileInfo picked = WDReadManager.getInstance().getPickFileManagerByPath(book.getAbsolutePath());
        WDReadListActivity list = Robolectric.setupActivity(WDReadListActivity.class);
        // Request code 1 and the PARAM_FILE_INFO extra make up the pick result the list handles;
        // it responds by starting the reading page.
        list.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("PARAM_FILE_INFO", picked));
        WDReadDetailActivity detail = Robolectric.buildActivity(WDReadDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Polled until the reading page has its text view, through whose root the float button is
        // found.
        until(() -> detail.mTextViewStart != null);
        // Every pending for-result start is drained, so the later peek can only see the start made
        // by the partner button.
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // the list opened the reading page for a result too
        }
        detail.mTextViewStart.getRootView().findViewById(R.id.layout_read_partner).performClick();
        // peek leaves the start queued for the intent read below, and polling lets the upload
        // finish first.
        until(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        // the upload's key is kept with the book, so the next visit skips the upload
        assertTrue(DBAllManager.getInstance().getmWDModel().getAllWDFileInfos().get(0).getWdOther2().startsWith("file-"));
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ReadPartnerActivity.class, open).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<ChatRobotInfo> messages(ReadPartnerActivity partner) {
        return ((BaseQuickAdapter<ChatRobotInfo, ?>) ((androidx.recyclerview.widget.RecyclerView)
                partner.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    private static void ask(ReadPartnerActivity partner, String question) {
        XhsEmoticonsKeyBoard keyboard = partner.findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText(question);
        keyboard.getBtnSend().performClick();
    }

    @Test
    public void aQuestionAboutTheBookIsAnsweredOnceTheAgreementIsRead() throws Exception {
        loginAs("userName", "reader");
        ReadPartnerActivity partner = openPartner();
        List<ChatRobotInfo> messages = messages(partner);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).getChatRobotContent().startsWith("我是朗读大师AI伴读"));

        // Before the agreement box is checked, a question is not added, so the list stays at the
        // greeting.
        ask(partner, "红茶是怎么做的？");
        assertEquals(1, messages.size());

        partner.findViewById(R.id.text_view_agreement).performClick();
        // Tapping the agreement text opens it in AgentWebViewActivity.
        assertEquals(AgentWebViewActivity.class.getName(), shadowOf(partner).getNextStartedActivity().getComponent().getClassName());
        ((CheckBox) partner.findViewById(R.id.checkBox_agreement)).setChecked(true);
        ask(partner, "红茶是怎么做的？");
        // The newest message sits at index 0: the question is at index 1, and the polled answer,
        // the book's second line, ends up at index 0.
        assertEquals("红茶是怎么做的？", messages.get(1).getChatRobotContent());
        until(() -> "红茶是全发酵茶。".equals(messages.get(0).getChatRobotContent()));
    }

    @Test
    public void withoutVipTheSeventhQuestionAsksForVip() throws Exception {
        loginAs("userName", "reader");
        ReadPartnerActivity partner = openPartner();
        partner.findViewById(R.id.text_view_agreement).performClick();
        ((CheckBox) partner.findViewById(R.id.checkBox_agreement)).setChecked(true);
        XhsEmoticonsKeyBoard keyboard = partner.findViewById(R.id.ek_bar);
        // Each of the six questions waits until send is enabled again, so one exchange ends before
        // the next begins.
        for (int n = 0; n < 6; n++) {
            ask(partner, "绿茶呢？");
            until(() -> keyboard.getBtnSend().isEnabled());
        }
        // Cleared so that only a start caused by the seventh question is seen.
        shadowOf(partner).clearNextStartedActivities();
        ask(partner, "绿茶呢？");
        assertEquals(OpenVipActivity.class.getName(), shadowOf(partner).getNextStartedActivity().getComponent().getClassName());
        // 13 is the greeting plus six questions and six answers; the seventh question is not
        // added.
        assertEquals(13, messages(partner).size());
    }
}
