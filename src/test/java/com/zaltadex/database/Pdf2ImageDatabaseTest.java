/*
 * Runs Pdf2ImageDatabase against the Robolectric application, with a new instance per test that is
 * closed afterwards. Page rows are unique by image path and are found by document id and page
 * number, by document id alone, by row id or by path. An update by id writes only the fields that
 * carry values, and a delete by id reports whether a row was removed.
 */
package com.zaltadex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltadex.database.pdf2image.Pdf2ImageDatabase;
import com.zaltadex.database.pdf2image.Pdf2ImageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Page images made from a PDF, found by document id and page number.
 */
@RunWith(RobolectricTestRunner.class)
public class Pdf2ImageDatabaseTest {

    private Pdf2ImageDatabase db;

    @Before
    public void setUp() {
        db = new Pdf2ImageDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Builds a page row from a document id, a page number, an image path and an update time.
     */
    private static Pdf2ImageInfo page(int wdId, int no, String path, long updated) {
        Pdf2ImageInfo info = new Pdf2ImageInfo();
        info.setPdf2ImageWdId(wdId);
        info.setPdf2ImageNo(no);
        info.setPdf2ImageFilePath(path);
        info.setPdf2ImageUpdateDate(updated);
        return info;
    }

    @Test
    public void pagesAreStoredOncePerPathAndFoundByDocumentAndNumber() {
        Pdf2ImageInfo first = db.addPdf2ImageInfoIfNotExists(page(7, 1, "/img/7-1.jpg", 2));
        // A second add with the same path returns the stored row, with the same id, instead of
        // adding another.
        assertEquals(first.getPdf2ImageId(), db.addPdf2ImageInfoIfNotExists(page(7, 1, "/img/7-1.jpg", 3)).getPdf2ImageId());
        db.addPdf2ImageInfoIfNotExists(page(7, 2, "/img/7-2.jpg", 1));
        db.addPdf2ImageInfoIfNotExists(page(8, 1, "/img/8-1.jpg", 1));

        assertEquals("/img/7-2.jpg", db.getPdf2ImageInfoByWdIdNO(7, 2).getPdf2ImageFilePath());
        // Page 3 of document 7 was never added, so the lookup gives null.
        assertNull(db.getPdf2ImageInfoByWdIdNO(7, 3));
        List<Pdf2ImageInfo> pages = db.getPdf2ImageInfosByWdId(7);
        assertEquals(2, pages.size());
        // Document 7's list starts with page 2 and leaves out document 8's page.
        assertEquals(2, pages.get(0).getPdf2ImageNo());
        // There are three rows: two pages of document 7 and one of document 8.
        assertEquals(3, db.count());
    }

    @Test
    public void updateWritesOnlySetFieldsAndDeleteIsById() {
        Pdf2ImageInfo info = db.addPdf2ImageInfoIfNotExists(page(7, 1, "/img/7-1.jpg", 2));
        Pdf2ImageInfo change = new Pdf2ImageInfo();
        change.setPdf2ImageId(info.getPdf2ImageId());
        change.setPdf2ImageFilePath(null);
        change.setPdf2ImageCameraPath(null);
        change.setPdf2ImageOther1("ocr text");
        change.setPdf2ImageOther2(null);
        // Only the id and Other1 carry values. The stored path and the update time, never set
        // here, must stay as they were.
        db.updatePdf2ImageInfoById(change);

        // findPdf2ImageInfoById takes the id as a string.
        Pdf2ImageInfo stored = db.findPdf2ImageInfoById("" + info.getPdf2ImageId());
        assertEquals("/img/7-1.jpg", stored.getPdf2ImageFilePath());
        assertEquals("ocr text", stored.getPdf2ImageOther1());
        assertEquals(2, stored.getPdf2ImageUpdateDate());

        assertTrue(db.deleteById(info));
        // A second delete of the same row reports false.
        assertFalse(db.deleteById(info));
        assertNull(db.findPdf2ImageInfoByPath("/img/7-1.jpg"));
    }
}
