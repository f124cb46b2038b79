/*
 * Runs OrcImageBookDatabase against the Robolectric application, with a new instance per test that
 * is closed afterwards. A book is stored with its image list, which comes back as objects when the
 * books are listed. An image update keeps the stored image count equal to the list size, and a
 * full update moves a book to the head of the list. Deletes work by id or on all books.
 */
package com.zaltadex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.database.orcimage.OrcImageBookDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OCR image books, each with its image list kept as JSON in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class OrcImageBookDatabaseTest {

    private OrcImageBookDatabase db;

    @Before
    public void setUp() {
        db = new OrcImageBookDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static OrcImageInfo image(String path, String text) {
        OrcImageInfo info = new OrcImageInfo();
        // OrcImageInfo exposes public fields, which are set directly here.
        info.OrcImageFilePath = path;
        info.OrcImageContent = text;
        return info;
    }

    private static OrcBookInfo book(String title) {
        OrcBookInfo info = new OrcBookInfo();
        info.setOrcBookTitle(title);
        // The list is mutable, so a test can append to the list it reads back.
        info.setOrcImageItemInfoList(new ArrayList<>(Arrays.asList(image("/p/1.jpg", "one"))));
        info.setOrcBookImagesNum(1);
        return info;
    }

    @Test
    public void imagesRoundTripAndTheImageUpdateKeepsTheCountInStep() {
        // The new row id comes back as a long and must be positive.
        int id = (int) db.addOrcImageBook(book("first"));
        assertTrue(id > 0);
        List<OrcImageInfo> images = db.getAllOrcImageBookInfos().get(0).getOrcImageItemInfoList();
        assertEquals("one", images.get(0).OrcImageContent);

        images.add(image("/p/2.jpg", "two"));
        // The update takes the image list, a cover path and an empty string. The stored count
        // follows the list size, 2 here, while the title stays "first".
        db.updateOrcBookById(id, images, "/p/cover.jpg", "");
        OrcBookInfo stored = db.getAllOrcImageBookInfos().get(0);
        assertEquals(2, stored.getOrcBookImagesNum());
        assertEquals("two", stored.getOrcImageItemInfoList().get(1).OrcImageContent);
        assertEquals("/p/cover.jpg", stored.getOrcBookCoverPath());
        assertEquals("first", stored.getOrcBookTitle());
    }

    @Test
    public void fullUpdateMovesABookFirstAndDeletesAreById() throws Exception {
        int first = (int) db.addOrcImageBook(book("first"));
        int second = (int) db.addOrcImageBook(book("second"));
        // This call sets the first book's open count to 3.
        db.updateOrcBookById(first, 3);
        // The 3 ms pause gives the full update a later time than the second book's insert.
        Thread.sleep(3);
        OrcBookInfo info = null;
        for (OrcBookInfo book : db.getAllOrcImageBookInfos()) {
            if (book.getOrcBookId() == first) {
                info = book;
            }
        }
        info.setOrcBookTitle("renamed");
        // The full update rewrites the row from info, keeping the open count of 3 it read back,
        // and puts this book at the head of the list.
        db.updateOrcBookById(info);

        OrcBookInfo top = db.getAllOrcImageBookInfos().get(0);
        assertEquals("renamed", top.getOrcBookTitle());
        assertEquals(3, top.getOrcBookOpenTimes());

        db.deleteOrcBookById(first);
        // After the first book is deleted by id, the second is at the head.
        assertEquals(second, db.getAllOrcImageBookInfos().get(0).getOrcBookId());
        db.deleteOrcBookAll();
        assertTrue(db.getAllOrcImageBookInfos().isEmpty());
    }
}
