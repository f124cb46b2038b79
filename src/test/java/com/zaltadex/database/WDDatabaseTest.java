/*
 * Runs WDDatabase against the Robolectric application, with a new instance per test that is closed
 * afterwards. A file row is unique by path, and adding an existing path returns the stored row
 * unchanged. A progress update by id skips page fields that are unset but always writes the
 * paragraph index. Rows are listed by mime type newest first, and deletes work by id or by mime
 * type.
 */
package com.zaltadex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.database.document.WDDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Documents being read, one row per file path, with their reading progress.
 */
@RunWith(RobolectricTestRunner.class)
public class WDDatabaseTest {

    private WDDatabase db;

    @Before
    public void setUp() {
        db = new WDDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Builds a file row whose name is the part of the path after the last '/'.
     */
    private static DiscoFileInfo file(String path, String mimeType, long lastUsed) {
        DiscoFileInfo info = new DiscoFileInfo();
        info.setFilePath(path);
        info.setFileName(path.substring(path.lastIndexOf('/') + 1));
        info.setMimeType(mimeType);
        info.setWdFileUsedLastDate(lastUsed);
        return info;
    }

    @Test
    public void aFileIsStoredOncePerPath() {
        DiscoFileInfo first = db.addWDFileInfoIfNotExists(file("/sd/a.pdf", "application/pdf", 1));
        // The same path returns the stored row, so its id and its first last-used date of 1 win
        // over the 2 passed here.
        DiscoFileInfo again = db.addWDFileInfoIfNotExists(file("/sd/a.pdf", "application/pdf", 2));
        assertEquals(first.getWdId(), again.getWdId());
        assertEquals(1, again.getWdFileUsedLastDate());
        assertEquals(1, db.count());
        // findWDFileInfoById takes the id as a string; an unknown path gives null.
        assertEquals("a.pdf", db.findWDFileInfoById("" + first.getWdId()).getFileName());
        assertNull(db.findWDFileInfoByPath("/sd/b.pdf"));
    }

    @Test
    public void progressUpdateSkipsUnsetFieldsButAlwaysWritesTheParagraph() {
        DiscoFileInfo info = db.addWDFileInfoIfNotExists(file("/sd/a.txt", "text/plain", 1));
        info.setWdPageTotal(10);
        info.setWdPageCurrent(4);
        info.setWdParaIndex(7);
        // The first update writes total 10, page 4 and paragraph 7.
        db.updateWDFileInfoById(info);

        DiscoFileInfo progress = new DiscoFileInfo();
        progress.setWdId(info.getWdId());
        progress.setWdParaIndex(0);
        // The second update carries only the id and paragraph 0. The unset page fields are
        // skipped, while 0 still replaces paragraph 7.
        db.updateWDFileInfoById(progress);

        DiscoFileInfo stored = db.findWDFileInfoByPath("/sd/a.txt");
        assertEquals(10, stored.getWdPageTotal());
        assertEquals(4, stored.getWdPageCurrent());
        assertEquals(0, stored.getWdParaIndex());
    }

    @Test
    public void mimeTypeQueriesAreNewestFirstAndDeletesAreScoped() {
        db.addWDFileInfoIfNotExists(file("/sd/old.pdf", "application/pdf", 1));
        DiscoFileInfo recent = db.addWDFileInfoIfNotExists(file("/sd/new.pdf", "application/pdf", 5));
        db.addWDFileInfoIfNotExists(file("/sd/a.txt", "text/plain", 3));

        List<DiscoFileInfo> pdfs = db.getWDFileInfosByMimeType("application/pdf");
        assertEquals(2, pdfs.size());
        // Rows are newest first by last-used date, so 5 comes before 1; the text file is not in
        // the pdf list.
        assertEquals("/sd/new.pdf", pdfs.get(0).getFilePath());

        assertTrue(db.deleteById(recent));
        // Deleting a row already removed reports false.
        assertFalse(db.deleteById(recent));
        // This removes the remaining pdf and leaves the text file as the only row.
        assertTrue(db.deleteByByMimeType("application/pdf"));
        assertEquals("/sd/a.txt", db.getAllWDFileInfos().get(0).getFilePath());
        assertEquals(1, db.count());
    }
}
