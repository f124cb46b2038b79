/*
 * Runs two Robolectric checks on text helpers. The first copies text through DiscoClipboardManager
 * and reads it back through the same manager and through ClipboardUtil. It then copies with
 * ClipboardUtils and reads through the manager, so all three helpers must share the system
 * clipboard. The second parses HTML with MyHtml and HtmlTagHandler, clicks every link span and
 * checks the TagBean each click hands to the listener.
 */
package com.zaltadex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zaltadex.manager.richtext.parser.HtmlTagHandler;
import com.zaltadex.manager.richtext.parser.MyHtml;
import com.zaltadex.manager.richtext.tag.TagBean;
import com.zaltadex.util.ClipboardUtil;
import com.zaltadex.util.ClipboardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipboardAndRichTextTest {

    @Test
    public void copiedTextIsWhatTheClipboardGivesBack() {
        DiscoClipboardManager.getInstance().copyText("要朗读的一段话");
        assertEquals("要朗读的一段话", DiscoClipboardManager.getInstance().getNowCopyText());
        // A read through a different helper sees the same text, so the manager writes to the
        // system clipboard and not to a private copy.
        assertEquals("要朗读的一段话", ClipboardUtil.getText(ApplicationProvider.getApplicationContext()));

        ClipboardUtils.copy(ApplicationProvider.getApplicationContext(), "第二段");
        // The reverse direction: text copied by ClipboardUtils is what the manager reports.
        assertEquals("第二段", DiscoClipboardManager.getInstance().getNowCopyText());
    }

    @Test
    public void linksOfARichTextKeepTheirTargetsWhenClicked() {
        final List<TagBean> clicked = new ArrayList<>();
        HtmlTagHandler handler = new HtmlTagHandler();
        // Each link click reaches this listener with the TagBean built from that anchor's
        // attributes.
        handler.setmHtmlTagHandlerClickListener((widget, tagBean) -> clicked.add(tagBean));
        Spanned text = MyHtml.fromHtml("读<a linktype=\"4\" id=\"12\" name=\"唐&amp;诗\">#唐&amp;诗#</a>和<a href=\"https://x.example/a?b=1&amp;c=2\">网页</a>",
                null, handler, 0xFF1E6FD9);

        // Entities such as &amp; are decoded in the text, and the anchors leave only their inner
        // text.
        assertEquals("读#唐&诗#和网页", text.toString());
        TextView view = new TextView(ApplicationProvider.getApplicationContext());
        // Clicks every ClickableSpan; the index checks below expect getSpans to return them in
        // text order.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
        assertEquals(2, clicked.size());
        assertEquals("4", clicked.get(0).getLinkType());
        assertEquals("12", clicked.get(0).getId());
        // Attribute values are entity-decoded too: "唐&amp;诗" comes back as "唐&诗".
        assertEquals("唐&诗", clicked.get(0).getName());
        // A plain href anchor has no linktype, and its href keeps the decoded query string.
        assertNull(clicked.get(1).getLinkType());
        assertEquals("https://x.example/a?b=1&c=2", clicked.get(1).getHref());
    }
}
