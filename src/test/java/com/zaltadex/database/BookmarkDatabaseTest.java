/*
 * Runs BookmarkDatabase against the Robolectric application, with a new instance per test that is
 * closed afterwards. The tests cover duplicate checks by url and content, url lookups and deletes,
 * and editing a bookmark with its favicon. They also cover the folder listing, renaming one folder
 * onto another and deleting a folder.
 */
package com.zaltadex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zaltadex.database.bookmark.BookmarkDatabase;
import com.zaltadex.database.readtext.ReadTextInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bookmarks, identified by url with or without its ending slash, kept in folders.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDatabaseTest {

    private BookmarkDatabase db;

    @Before
    public void setUp() {
        db = new BookmarkDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Builds a bookmark whose title is its url; content and folder vary by test.
     */
    private static ReadTextInfo bookmark(String url, String content, String folder) {
        ReadTextInfo info = new ReadTextInfo();
        info.setReadTextOriginUrl(url);
        info.setReadTextTitle(url);
        info.setReadTextContent(content);
        info.setFolder(folder);
        return info;
    }

    @Test
    public void urlsMatchWithOrWithoutEndingSlash() {
        assertTrue(db.addBookmarkIfNotExists(bookmark("http://a.com/", "x", "")));
        // The same url without the slash, with the same content, is refused as a duplicate.
        assertFalse(db.addBookmarkIfNotExists(bookmark("http://a.com", "x", "")));
        // Different content is accepted though the url matches. This leaves two rows, as the count
        // of 1 after one delete shows.
        assertTrue(db.addBookmarkIfNotExists(bookmark("http://a.com", "y", "")));
        assertTrue(db.isBookmark("http://a.com"));
        // A lookup with the slash finds the first row, with content "x".
        assertEquals("x", db.findBookmarkForUrl("http://a.com/").getReadTextContent());
        // A url with no bookmark gives back an object whose url is null, not null itself.
        assertNull(db.findBookmarkForUrl("http://b.com").getReadTextOriginUrl());

        assertTrue(db.deleteBookmark(bookmark("http://a.com", null, "")));
        assertEquals(1, db.count());
        // Deleting an unknown url reports false.
        assertFalse(db.deleteBookmark(bookmark("http://b.com", null, "")));
    }

    @Test
    public void editKeepsTheFaviconAndDefaultsAnEmptyTitle() {
        ReadTextInfo old = bookmark("http://a.com", "x", "");
        db.addBookmarkIfNotExists(old);
        ReadTextInfo edited = bookmark("http://c.com", "z", "");
        // An empty title on the edited bookmark is stored as the default title checked below.
        edited.setReadTextTitle("");
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        edited.setBitmap(icon);
        // editBookmark replaces the old url's row with the edited one and keeps the bitmap: a 4x4
        // red icon still reads red at pixel (1, 1).
        db.editBookmark(old, edited);

        ReadTextInfo stored = db.findBookmarkForUrl("http://c.com");
        assertEquals("未定义", stored.getReadTextTitle());
        assertEquals(Color.RED, stored.getReadTextBitmap().getPixel(1, 1));
        assertFalse(db.isBookmark("http://a.com"));
    }

    @Test
    public void foldersListNonEmptyNamesAndDeletingOneKeepsItsBookmarks() {
        db.addBookmarkIfNotExists(bookmark("http://a.com", "a", "news"));
        db.addBookmarkIfNotExists(bookmark("http://b.com", "b", "news"));
        db.addBookmarkIfNotExists(bookmark("http://c.com", "c", "blogs"));
        db.addBookmarkIfNotExists(bookmark("http://d.com", "d", ""));
        // Only "news" and "blogs" count as folder names; the empty folder of d.com does not.
        assertEquals(2, db.getFolderNames().size());
        // Folders come back as ReadTextInfo entries titled by folder name, with "blogs" before
        // "news".
        assertEquals("blogs", db.getFoldersSorted().get(0).getReadTextTitle());

        // Renaming "blogs" to an existing name merges the two, so "news" then holds a, b and c.
        db.renameFolder("blogs", "news");
        assertEquals(3, db.getBookmarksFromFolderSorted("news").size());
        db.deleteFolder("news");
        assertTrue(db.getFolderNames().isEmpty());
        // No folder names remain, yet a null folder lists all four bookmarks, so deleting a folder
        // kept its bookmarks.
        assertEquals(4, db.getBookmarksFromFolderSorted(null).size());
    }
}
