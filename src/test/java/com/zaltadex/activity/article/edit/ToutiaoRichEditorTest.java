/*
 * Exercises the article editor directly in a bare activity, with a listener that keeps the last
 * payload of each callback type. Each step edits the content field, which is the editor's second
 * child. It then checks the reported callbacks or the resulting text.
 */
package com.zaltadex.activity.article.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zaltadex.activity.play.util.info.NewsHtmlJsonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The article editor's rules: formats at the cursor are reported, paragraphs are numbered on from
 * the one above, undo and redo step through the edits, and what is sent holds the formats.
 */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoRichEditorTest {

    /** An editor whose callbacks are kept in last, the latest per type. */
    private static ToutiaoRichEditor editorReportingTo(final Map<String, String> last) {
        ToutiaoRichEditor editor = new ToutiaoRichEditor(Robolectric.buildActivity(Activity.class).setup().get(), null);
        editor.setOnH5ToAndroidListenerr(new ToutiaoRichEditor.OnToutiaoRichEditorListener() {
            @Override
            public void onPageFinished() {
            }

            @Override
            public void onH5ToAndroidCallback(String callbackType, String actionJson) {
                last.put(callbackType, actionJson);
            }
        });
        return editor;
    }

    @Test
    public void editsAreReportedNumberedUndoneAndSent() {
        final Map<String, String> last = new HashMap<>();
        ToutiaoRichEditor editor = editorReportingTo(last);
        EditText content = (EditText) editor.getChildAt(1);
        content.setText("一二三");
        // Any text in the content field reports sending as enabled, with "1".
        assertEquals("1", last.get("callback-send-enable"));
        content.setSelection(0, 2);
        editor.setBold();
        // Bold over the first two characters is reported as a comma-terminated list of styles.
        assertEquals("bold,", last.get("callback-selection-style"));

        content.setSelection(3);
        editor.setpassage123();
        content.append("\n四");
        content.setSelection(content.length());
        // The cursor is in the new line "四", so numbering carries on from "1. " above and gives
        // "2. ".
        editor.setpassage123();
        assertEquals("1. 一二三\n2. 四", content.getText().toString());
        editor.setGoBack();
        // Undo takes back only the last numbering step and leaves the earlier one.
        assertEquals("1. 一二三\n四", content.getText().toString());
        editor.setGoAhead();
        assertEquals("1. 一二三\n2. 四", content.getText().toString());

        editor.setSend();
        assertTrue(last.get("callback-send-html").contains("<b>"));
        NewsHtmlJsonInfo sent = JSON.parseObject(last.get("callback-send-json"), NewsHtmlJsonInfo.class);
        assertEquals(2, sent.contentList.size());
        // Paragraphs are sent with their number prefix kept in pText.
        assertEquals("2. 四", sent.contentList.get(1).pText);
        assertEquals("0", last.get("callback-send-ok"));
    }

    @Test
    public void aParagraphOpeningWithANumberTooLongForAListIsPlainText() {
        final Map<String, String> last = new HashMap<>();
        ToutiaoRichEditor editor = editorReportingTo(last);
        EditText content = (EditText) editor.getChildAt(1);
        content.setText("13800138000. 请回电");
        content.setSelection(content.length());
        // "13800138000. " has the shape of a list prefix, but the test expects its 11-digit number
        // to stay plain text, so the cursor reports no style.
        assertEquals("none", last.get("callback-selection-style"));
    }
}
