/*
 * Checks how page text and article content are split into the paragraphs that are read aloud.
 * WebCollectorParser takes the page text as a JSON string, caches the paragraphs for each address,
 * and reports success through a callback that arrives only once the main looper runs.
 * NewsContentParser turns plain content into numbered PInfo entries on a NewsInfo.
 */
package com.zaltadex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.manager.NewsContentParser;
import com.zaltadex.webview.webcollector.WebCollectorParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * How a web page's visible text and a text's content become the paragraphs that are read aloud.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTextRulesTest {

    @Test
    public void pageTextAsTheWebViewHandsItBackBecomesTheCachedParagraphs() {
        List<Boolean> heard = new ArrayList<>();
        WebCollectorParser parser = WebCollectorParser.getInstance();
        // evaluateJavascript hands the text back as a JSON string
        parser.executeParserTitleContent("https://news.example/a", "标题", "\"第一段\\n\\n  第二段 \\n\"", heard::add);
        // The callback arrives only after the main looper runs, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        NewsUserInfo page = parser.getNewsUserInfoByUrl("https://news.example/a");
        // The JSON escapes are decoded, blank lines are dropped and each line is trimmed, which
        // leaves two paragraphs.
        assertEquals("[第一段, 第二段]", page.getNewsContentList().toString());
        assertEquals("标题", page.getWebTitle());
        assertEquals("[true]", heard.toString());

        // Text made only of a line break and spaces yields no paragraph, and the callback reports
        // false.
        parser.executeParserTitleContent("https://news.example/b", "空", "\"\\n \"", heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true, false]", heard.toString());
        // An address that was never parsed has no cached entry.
        assertNull(parser.getNewsUserInfoByUrl("https://news.example/c"));
    }

    @Test
    public void contentParagraphsAreNumberedFromOneAndPicturesMarked() {
        NewsInfo newsInfo = new NewsInfo();
        // The two blank lines are skipped, the picture address gets its own entry, and < is
        // escaped for HTML.
        NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, "题", "甲 < 乙\n\n  \nhttps://img.example/p.png\n丙");
        List<PInfo> list = newsInfo.getContentList();
        assertEquals(3, list.size());
        // Numbering starts at 1 and counts only kept entries, so 丙 is number 3 even though blank
        // lines came before it; the picture line has type 2 and a text line has type 0.
        assertEquals(1, list.get(0).pId);
        assertEquals("<p>甲 &lt; 乙</p>", list.get(0).pHtml);
        assertEquals(2, list.get(1).pType);
        assertEquals(0, list.get(2).pType);
        assertEquals(3, list.get(2).pId);
        assertEquals("题", newsInfo.getNewsTitle());
    }
}
