package com.zaltadex.activity.readtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zaltadex.R;
import com.zaltadex.WebEngineShadow;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J04: text typed on the input screen is read aloud on the reading screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngineShadow.class)
public class ReadTextJobTest extends ServerStandInCase {
    private ActivityController<ReadTextActivity> mReader;

    /** Leaving the reading screen stops the reading, so no speech runs into the next test. */
    @After
    public void leaveReader() {
        mReader.destroy();
        until(() -> !SpeechManager.getInstance().isSpeeking());
    }

    @Test
    public void typedTextIsKeptAndReadAloud() {
        loginAs("userName", "Lin");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        InputTextToReadActivity.startActivityMainAdd(home);
        InputTextToReadActivity input = Robolectric.buildActivity(InputTextToReadActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.edit_text_result)).setText("今天天气很好。\n我们去公园。");
        input.findViewById(R.id.tv_right_button).performClick();
        assertTrue(input.isFinishing());
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(ReadTextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("今天天气很好。\n我们去公园。",
                DBAllManager.getInstance().getReadTextModel().lastHundredVisitedHistoryItem().getReadTextContent());

        mReader = Robolectric.buildActivity(ReadTextActivity.class, next).setup();
        ReadTextActivity reader = mReader.get();
        // the article page (articleDetail.html, in the host's web engine) hands the text back to be read
        until(() -> reader.findViewById(R.id.tv_start).isSelected());
        assertTrue(SpeechManager.getInstance().isSpeeking());
        assertEquals("我们去公园。", ReadTextContentManager.getInstance().findPInfoByItemId(2).pText);
    }
}
