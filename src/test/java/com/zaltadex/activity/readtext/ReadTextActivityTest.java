/*
 * Three tests of the text screens, run with WebEngineShadow installed as a Robolectric shadow. The
 * first types text on InputTextToReadActivity, checks that it is stored as the last visited read
 * text, opens ReadTextActivity and collects the speech events it posts on the EventBus. It then
 * points the server URL at an unserved path under the base server and checks the toasts for a
 * failing comment delete and a failing collect, and the link that is copied. The second opens
 * EditReadTextActivity for a result and checks that confirming is disabled while the fields are
 * empty and that the edited title and content come back. The third shows KeyBoardDialog and finds
 * its list among the window manager's root views.
 */
package com.zaltadex.activity.readtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.WebEngineShadow;
import com.zaltadex.activity.article.edit.ToutiaoRichEditor;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.newtext.input.keyboard.KeyBoardDialog;
import com.zaltadex.activity.play.dialog.ShareDialog;
import com.zaltadex.activity.readtext.edit.EditReadTextActivity;
import com.zaltadex.activity.readtext.presenter.ReadTextPresenterCompl;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text typed on the input screen is read aloud on the reading screen; a text edited on the
 * edit screen comes back to its caller; the keyboard popup lists its keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngineShadow.class)
public class ReadTextActivityTest extends ServerStandInCase {
    private ActivityController<ReadTextActivity> mReader;
    /**
     * Filled by onSpeechResultEvent only while this object is registered; the first test polls its
     * size.
     */
    private final List<SpeechEventType> speech = new ArrayList<>();

    /**
     * ThreadMode.MAIN delivers the events on the main thread, the same thread on which the test
     * reads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        speech.add(event.getSpeechEventType());
    }

    /** Leaving the reading screen stops the reading, so no speech runs into the next test. */
    @After
    public void leaveReader() {
        // mReader stays null in the tests that never open the reader.
        if (mReader != null) {
            mReader.destroy();
        }
        // Waits for SpeechManager to report that it has stopped after the destroy, so no speech
        // carries into the next test.
        until(() -> !SpeechManager.getInstance().isSpeeking());
        // Only the first test registers this object.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void typedTextIsKeptAndReadAloud() {
        loginAs("userName", "Lin");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        InputTextToReadActivity.startActivityMainAdd(home);
        InputTextToReadActivity input = Robolectric.buildActivity(InputTextToReadActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.edit_text_result)).setText("今天天气很好。\n我们去公园。");
        // The right button stores the text, finishes the input screen and starts the reader.
        input.findViewById(R.id.tv_right_button).performClick();
        assertTrue(input.isFinishing());
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(ReadTextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("今天天气很好。\n我们去公园。",
                DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfo().getReadTextContent());

        // Registered before the reader is built, so events posted during setup are not missed.
        EventBus.getDefault().register(this);
        mReader = Robolectric.buildActivity(ReadTextActivity.class, next).setup();
        // the article page (articleDetail.html, in the host's web engine) hands the text back and its
        // two lines are read aloud; setup()'s looper may run the whole reading, so the play button
        // may be off again here: the speech events are what stays
        until(() -> speech.size() >= 4);
        // Two lines give two start and finish pairs, in order.
        assertEquals("[SpeechStart, SpeechFinish, SpeechStart, SpeechFinish]", speech.toString());
        // Item id 2 holds the text's second line.
        assertEquals("我们去公园。", ReadTextContentManager.getInstance().findPInfoByItemId(2).pText);

        // a comment the reader deletes while the server can't be reached: the reader says so
        PersistTool.saveString(OKHttpManager.KEY_APP_SERVER_URL, server.url() + "gone/");
        // The presenter is built on the live reader and deletes comment 1.
        new ReadTextPresenterCompl(mReader.get()).doDeleteOneCommentInfo(1);
        until(() -> "网络出错".equals(ShadowToast.getTextOfLatestToast()));
        // so is a collect of a published article, which stays uncollected; its copy is its link
        ReadTextInfo published = new ReadTextInfo();
        published.setReadTextNewsId(7);
        ShareDialog.getInstance().showDialog(mReader.get(), published, null);
        // textView_layout22 is the collect entry of the share dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout22).performClick();
        until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // With a default of true, this passes only if false was actually stored for news 7.
        assertFalse(PersistTool.getBoolean("is_shared_news7", true));
        ShareDialog.getInstance().showDialog(mReader.get(), published, null);
        // textView_layout23 is the copy entry; the clip it leaves is the article's link.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout23).performClick();
        ClipboardManager clipboard = (ClipboardManager) mReader.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("articleId=7"));
    }

    @Test
    public void anEditedTextGoesBackToItsCallerAndAnEmptyOneCannotBeSent() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditReadTextActivity.startEditArticleActivity(caller, "春晓", "春眠不觉晓");
        // The edit screen was started for a result, so it is taken from
        // getNextStartedActivityForResult.
        Intent ask = shadowOf(caller).getNextStartedActivityForResult().intent;
        EditReadTextActivity edit = Robolectric.buildActivity(EditReadTextActivity.class, ask).setup().get();
        // The main looper is run for 100 ms before the editor's fields are read; the content check
        // below depends on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ToutiaoRichEditor editor = edit.findViewById(R.id.rich_edit);
        // The rich editor's first child is the title field and its second is the content field.
        EditText title = (EditText) editor.getChildAt(0);
        EditText content = (EditText) editor.getChildAt(1);
        assertEquals("春眠不觉晓", content.getText().toString());

        View ok = edit.findViewById(R.id.text_view_camera);
        title.setText("");
        content.setText("");
        // With both fields empty, the confirm view is disabled.
        assertFalse(ok.isEnabled());
        title.setText("春晓");
        content.setText("春眠不觉晓\n处处闻啼鸟");
        ok.performClick();
        // Confirming opens a dialog, and its OK button sends the result and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        assertTrue(edit.isFinishing());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("春晓", result.getStringExtra(EditReadTextActivity.PARAM_EDIT_ARTICLE_TITLE));
        // The content comes back with a newline after its last line.
        assertEquals("春眠不觉晓\n处处闻啼鸟\n", result.getStringExtra(EditReadTextActivity.PARAM_EDIT_ARTICLE_CONTENT));
    }

    @Test
    public void theKeyboardPopupListsItsKeysAndATappedOneClosesIt() {
        Activity input = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup is anchored to the activity's content view at offset 0,0 and given two keys.
        KeyBoardDialog.getInstance().show(input.findViewById(android.R.id.content), 0, 0, Arrays.asList("你", "尼"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView keys = null;
        // The popup is its own window, so its list is searched in every root view the window
        // manager holds rather than in the activity.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.listView) != null) {
                keys = window.findViewById(R.id.listView);
            }
        }
        assertTrue(keys.isAttachedToWindow());
        assertEquals(2, keys.getCount());
        // getView binds position 1 on its own, without a recycled view.
        assertEquals("尼", ((TextView) keys.getAdapter().getView(1, null, keys).findViewById(R.id.menu_item_id)).getText().toString());
        keys.performItemClick(null, 1, 0);
        // Idling the looper lets the dismiss run before the list is checked as detached.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keys.isAttachedToWindow());
    }
}
