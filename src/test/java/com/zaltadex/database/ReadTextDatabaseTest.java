/*
 * Drives ReadTextModel's visit, query, update and delete calls, and DBReadTextManager's save
 * helpers, against one history store. A visit to a text or url already stored with the same type
 * updates that record and raises its visit count. Queries list the most recently visited first.
 * Type arguments act as bit masks, so a query matches records sharing any bit with it. Each list
 * is checked as one ';'-joined string of contents.
 */
package com.zaltadex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltadex.activity.newtext.input.InputTextHistoryInfo;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The read-text history through DBAllManager's shared model and DBReadTextManager. The model is a
 * static singleton that outlives one test's application, so each test starts by clearing it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTextDatabaseTest {

    private ReadTextModel model;

    @Before
    public void setUp() {
        model = DBAllManager.getInstance().getReadTextModel();
        model.deleteHistory();
    }

    /**
     * Joins contents in list order, each followed by ';', so a whole ordered list can be compared
     * as one string.
     */
    private static String contents(List<ReadTextInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (ReadTextInfo info : list) {
            sb.append(info.getReadTextContent()).append(';');
        }
        return sb.toString();
    }

    /** Visits stamp the time in milliseconds; a pause keeps "more recent" unambiguous. */
    private static void pause() throws InterruptedException {
        Thread.sleep(3);
    }

    @Test
    public void visitingTheSameTextAgainCountsOnceAndMovesItToTop() throws Exception {
        model.visitReadTextByText("", "alpha", 64);
        model.visitReadTextByText("", "beta", 64);
        pause();
        // Revisiting "alpha" with type 64 after the pause merges with its first record and makes
        // it newer than "beta".
        model.visitReadTextByText("", "alpha", 64);
        // The same text with type 4 becomes a separate record, and it is the last visit overall.
        model.visitReadTextByText("", "alpha", 4);
        // Empty text leaves no record, so the hundred-entry list holds only alpha (64), beta (64)
        // and alpha (4).
        model.visitReadTextByText("", "", 64);

        List<ReadTextInfo> inputs = model.lastVisitedReadTextInfosByType(64, 0, 10);
        assertEquals("alpha;beta;", contents(inputs));
        assertEquals(2, inputs.get(0).getVisitTimes());
        assertEquals(3, model.lastHundredVisitedReadTextInfos().size());
        assertEquals(4, model.lastVisitedReadTextInfo().getReadTextType());

        pause();
        // Visiting by id refreshes beta's time and puts it on top.
        model.visitReadTextById(inputs.get(1).getReadTextId());
        assertEquals("beta", model.lastVisitedReadTextInfo().getReadTextContent());
    }

    @Test
    public void typeQueriesMatchAnySharedBitPageAndFilterByHost() {
        // The file texts use bits 2048, 4096 and 8192, the input uses 64, and both urls are type
        // 2.
        model.visitReadTextByText("t", "txt", 2048);
        model.visitReadTextByText("d", "doc", 4096);
        model.visitReadTextByText("i", "input", 64);
        model.visitReadTextByText("p", "pdf", 8192);
        model.visitReadTextByUrl("https://mp.weixin.qq.com/s/1", "wx", "wx page", null, 2, 0);
        model.visitReadTextByUrl("https://example.org/a", "web", "web page", null, 2, 0);

        // 14336 is 2048|4096|8192, so the three file records match, newest first; the input and
        // the pages do not.
        assertEquals("pdf;doc;txt;", contents(model.lastVisitedReadTextInfosByType(14336, 0, 20)));
        // Offset 1 with one row yields the second of those three.
        assertEquals("doc;", contents(model.lastVisitedReadTextInfosByType(14336, 1, 1)));
        // The host argument keeps only the type-2 rows whose url is on that host.
        assertEquals("wx page;", contents(model.lastVisitedReadTextInfosByType(2, "mp.weixin.qq.com", 0, 10)));
        // 98 is 64|32|2, so it matches the two pages and the input but none of the files.
        assertEquals("web page;wx page;input;", contents(model.lastVisitedReadTextInfosByType(98, 0, 10)));
    }

    @Test
    public void updatesAndDeletesChangeOnlyTheirRecords() {
        ReadTextInfo info = new ReadTextInfo();
        // Type 33554432 (bit 25) is used by this record only, so the query below finds it alone.
        info.setReadTextType(33554432);
        info.setReadTextContent("waiting");
        info.setReadTextMp3OriginStatus(1);
        // The returned row id is stored back so that later updates can address the row.
        info.setReadTextId((int) model.addReadTextInfoItem(info));
        model.visitReadTextByText("", "keep", 64);
        model.visitReadTextByText("", "wx copy", 4);

        info.setReadTextMp3OriginStatus(2);
        info.setReadTextContent("done");
        // The content and status are rewritten by id. The logo is set by a separate call and read
        // back as the favicon url.
        model.updateReadTextInfoItem(info);
        model.updateReadTextLogoById(info.getReadTextId(), "logo.png");
        ReadTextInfo stored = model.lastVisitedReadTextInfosByType(33554432, 0, 1).get(0);
        assertEquals("done", stored.getReadTextContent());
        assertEquals(2, stored.getReadTextMp3OriginStatus());
        assertEquals("logo.png", stored.getFaviconUrl());

        model.deleteHistoryById(info.getReadTextId());
        // 4|2048 removes the type-4 "wx copy". After the id delete, only "keep" remains.
        model.deleteHistoryByType(4 | 2048);
        assertEquals("keep;", contents(model.lastHundredVisitedReadTextInfos()));
        model.deleteHistory();
        assertNull(model.lastVisitedReadTextInfo());
    }

    @Test
    public void managerSavesAndReadsBackHistory() {
        DBReadTextManager manager = DBReadTextManager.getInstance();
        // The keyword is stored trimmed, and an entry whose getWordStatus is false is not listed.
        manager.saveHanyuTextToDBHistory("{\"keyWord\":\" word \",\"getWordStatus\":true}");
        manager.saveHanyuTextToDBHistory("{\"keyWord\":\"missed\",\"getWordStatus\":false}");
        assertEquals("[word]", manager.getHanyuFromHistory(10).toString());

        manager.saveTextToDBHistory(64, "", "typed");
        manager.saveTextToDBHistory(4, "", "copied");
        // Only the type-64 text is listed here, not the type-4 one.
        List<InputTextHistoryInfo> inputs = manager.getReadTextFromHistory(10);
        assertEquals(1, inputs.size());
        assertEquals("typed", inputs.get(0).getInputTextContent());
        assertTrue(inputs.get(0).getReadTextId() > 0);
        // The type-4 text saved with an empty url is stored with this fixed origin string.
        assertEquals("2131624347", model.lastVisitedReadTextInfosByType(4, 0, 1).get(0).getReadTextOriginUrl());
    }

    @Test
    public void newsAndDocumentsAreSavedOncePerUrlAndReturned() {
        NewsUserInfo news = new NewsUserInfo();
        news.setNewsUrl("https://mp.weixin.qq.com/s/2");
        news.setNewsTitle("title");
        news.setNewsContents("body");
        news.setNewsType(2);
        news.setNewsLogoUrl("news.png");
        DBReadTextManager manager = DBReadTextManager.getInstance();
        ReadTextInfo first = manager.saveNewsInfoToDBHistory(news);
        news.setNewsTitle("new title");
        // Saving the same url again updates the title and visit count of the first record instead
        // of adding another.
        ReadTextInfo again = manager.saveNewsInfoToDBHistory(news);
        assertEquals(first.getReadTextId(), again.getReadTextId());
        assertEquals("new title", again.getReadTextTitle());
        assertEquals("news.png", again.getFaviconUrl());
        assertEquals(2, again.getVisitTimes());
        assertEquals(1, model.lastVisitedReadTextInfosByType(2, "mp.weixin.qq.com", 0, 10).size());

        // The document save keeps the file path in the Mp3 origin path field and the cover in
        // Other1, and becomes the last visited record.
        ReadTextInfo doc = manager.saveTextToDBWD(4096, "a.doc", "/sdcard/a.doc", "{}", "cover.png");
        ReadTextInfo stored = model.lastVisitedReadTextInfo();
        assertEquals(doc.getReadTextId(), stored.getReadTextId());
        assertEquals("/sdcard/a.doc", stored.getReadTextMp3OriginPath());
        assertEquals("cover.png", stored.getReadTextOther1());
    }
}
