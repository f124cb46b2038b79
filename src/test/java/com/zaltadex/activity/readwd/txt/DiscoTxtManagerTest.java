/*
 * Checks how DiscoTxtManager splits a txt book into pages. The first test writes a GBK-encoded
 * book and sets a listener on the shared singleton before starting its asynchronous init. It then
 * runs the Robolectric main looper until the page list arrives, and asks for one page's content by
 * index. The second test calls the static splitPages directly on text with no headings, and checks
 * that the pages tile the text exactly. The listener has to be in place before discoTxtStartInit,
 * because the result and content callbacks are the only way the test sees the outcome.
 */
package com.zaltadex.activity.readwd.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltadex.activity.readActivity.view.TxtChapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A txt book split into pages at its chapter headings, read page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoTxtManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aGbkBookIsSplitAtItsChaptersAndReadByPage() throws Exception {
        File book = folder.newFile("故事.txt");
        String text = "作者的话\n第一章 出发\n天亮了。\n第二章 归来\n天黑了。\n";
        // The bytes are GBK, not UTF-8, so the title assertions below only pass if the manager
        // reads the file in that charset.
        Files.write(book.toPath(), text.getBytes(Charset.forName("GBK")));

        // A holder the anonymous listener can write into; being atomic, a write made on another
        // thread is seen by the polling loop below.
        final AtomicReference<List<TxtChapter>> pages = new AtomicReference<>();
        final List<String> contents = new ArrayList<>();
        DiscoTxtManager manager = DiscoTxtManager.getInstance();
        manager.setDiscoTxtListener(new DiscoTxtManager.DiscoTxtListener() {
            @Override
            public void onDiscoTxtResult(boolean isInitSuccess, List<TxtChapter> pageList) {
                assertTrue(isInitSuccess);
                pages.set(pageList);
            }

            @Override
            public void onDiscoTxtPageChange(int size, int current) {
            }

            @Override
            public void onDiscoTxtPageContent(int status, int size, int current, String bookName, String content) {
                // Each content callback is flattened into "status|current/size|bookName|content",
                // so one string comparison checks every field at once.
                contents.add(status + "|" + current + "/" + size + "|" + bookName + "|" + content);
            }

            @Override
            public void onDiscoTxtPageParagraphClick(String paragraph) {
            }
        });
        manager.discoTxtStartInit(book.getAbsolutePath());
        // The loop gives up after 5 s. Robolectric's main looper only runs posted callbacks when
        // idled, so each pass idles it, then sleeps 5 ms to give background work time to move on.
        long end = System.currentTimeMillis() + 5000;
        while (pages.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // Three pages: the text before the first heading becomes a page of its own, titled by its
        // first line, and each heading then starts one more page.
        assertEquals(3, pages.get().size());
        assertEquals("作者的话", pages.get().get(0).getTitle());
        assertEquals("第二章 归来", pages.get().get(2).getTitle());
        manager.executePage(2, 1);
        // Index 9 lies past the three pages. The asserts below show that only the index-2 content
        // was recorded first, that the book name is the file name without ".txt", and that the
        // current page stays 2.
        manager.executePage(9, 4);
        assertEquals("1|2/3|故事|第二章 归来\n天黑了。\n", contents.get(0));
        assertEquals(2, manager.getPageCurrent());
    }

    @Test
    public void aTextWithoutHeadingsIsCutAtLineEnds() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append("第").append(i).append("行，这是一段没有章节标题的正文内容。\n");
        }
        List<TxtChapter> pages = DiscoTxtManager.splitPages(text.toString());
        assertTrue(pages.size() > 1);
        // covered is where the previous page ended. Each page must start there, so there are no
        // gaps or overlaps. It may be at most PAGE_CHARS long, and it must end just after a '\n'.
        // The last end must reach the text's length.
        long covered = 0;
        for (TxtChapter page : pages) {
            assertEquals(covered, page.getStart());
            assertTrue(page.getEnd() - page.getStart() <= DiscoTxtManager.PAGE_CHARS);
            assertEquals('\n', text.charAt((int) page.getEnd() - 1));
            covered = page.getEnd();
        }
        assertEquals(text.length(), covered);
    }
}
