/*
 * Stores bookmarks in one SQLite table and maps each row to and from ReadTextInfo, opening the
 * connection on first use through lazyDatabase. Lookups, deletes and edits by URL try the exact
 * URL first. They then fall back to the same URL with a trailing slash added or removed, so
 * "a.com/x" and "a.com/x/" count as one address. Folders are only a text column: the empty name
 * means top level, renaming rewrites that column on matching rows, and folder lists come from the
 * distinct values stored.
 */
package com.zaltadex.database.bookmark;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkDatabase extends SQLiteOpenHelper implements BookmarkModel {
    private static final String TAG = "BookmarkDatabase";

    /**
     * Raising this number makes onUpgrade drop and recreate the table, discarding every stored
     * bookmark.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "bookmarkManager";

    private static final String TABLE_BOOKMARK = "bookmark";

    private static final String KEY_ID = "id";

    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_FAVICON_URL = "favicon_url";
    private static final String KEY_FAVICON = "favicon";
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_POSITION = "position";

    private SQLiteDatabase mDatabase;
    /**
     * Title written by editBookmark when the new bookmark's title is empty.
     */
    private final String DEFAULT_BOOKMARK_TITLE = "未定义";

    public BookmarkDatabase(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every query goes through here. The method is synchronized on this helper, and a closed
     * connection is reopened rather than used.
     */
    private synchronized SQLiteDatabase lazyDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = this.getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url column has no unique constraint, so duplicates are kept out only by the lookup
        // in addBookmarkIfNotExists. The id is the only key, and the favicon blob starts as NULL.
        String CREATE_BOOKMARK_TABLE = "CREATE TABLE " + DatabaseUtils.sqlEscapeString(TABLE_BOOKMARK) + "("
                + DatabaseUtils.sqlEscapeString(KEY_ID) + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DatabaseUtils.sqlEscapeString(KEY_URL) + " TEXT," + DatabaseUtils.sqlEscapeString(KEY_CONTENT) + " TEXT,"
                + DatabaseUtils.sqlEscapeString(KEY_FAVICON_URL) + " TEXT,"
                + DatabaseUtils.sqlEscapeString(KEY_TITLE) + " TEXT,"
                + DatabaseUtils.sqlEscapeString(KEY_FAVICON) + " BLOB DEFAULT NULL,"
                + DatabaseUtils.sqlEscapeString(KEY_FOLDER) + " TEXT,"
                + DatabaseUtils.sqlEscapeString(KEY_POSITION) + " INTEGER"
                + ")";
        db.execSQL(CREATE_BOOKMARK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: any version change loses all rows.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseUtils.sqlEscapeString(TABLE_BOOKMARK));
        onCreate(db);
    }

    /**
     * The id column is never written, so insert gets a fresh autoincrement id and update keeps the
     * row's existing id. The favicon bitmap is stored as bytes from BitmapUtil.
     */
    private static ContentValues bindBookmarkToContentValues(ReadTextInfo bookmark) {
        ContentValues cv = new ContentValues(4);
        cv.put(KEY_TITLE, bookmark.getReadTextTitle());
        cv.put(KEY_URL, bookmark.getReadTextOriginUrl());
        cv.put(KEY_CONTENT, bookmark.getReadTextContent());
        cv.put(KEY_FOLDER, bookmark.getFolder());
        cv.put(KEY_FAVICON_URL, bookmark.getFaviconUrl());
        cv.put(KEY_FOLDER, bookmark.getFolder());
        cv.put(KEY_POSITION, bookmark.getPosition());
        cv.put(KEY_FAVICON, BitmapUtil.bitmap2byte(bookmark.getReadTextBitmap()));
        return cv;
    }

    /**
     * Reads columns by name from the cursor's current row and turns the favicon blob back into a
     * Bitmap. The row id is left unread.
     */
    private static ReadTextInfo bindCursorToBookmark(Cursor cursor) {
        ReadTextInfo item = new ReadTextInfo();
        item.setReadTextOriginUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
        item.setReadTextContent(cursor.getString(cursor.getColumnIndex(KEY_CONTENT)));
        item.setFaviconUrl(cursor.getString(cursor.getColumnIndex(KEY_FAVICON_URL)));
        item.setReadTextTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
        item.setFolder(cursor.getString(cursor.getColumnIndex(KEY_FOLDER)));
        item.setPosition(cursor.getInt(cursor.getColumnIndex(KEY_POSITION)));
        byte[] faviconBytes = cursor.getBlob(cursor.getColumnIndex(KEY_FAVICON));
        Bitmap bmp = BitmapUtil.byte2bitmap(faviconBytes);
        item.setBitmap(bmp);
        return item;
    }

    /**
     * Consumes every remaining row and then closes the cursor, so callers must not use it
     * afterwards. No rows gives an empty list.
     */
    private static List<ReadTextInfo> bindCursorToBookmarkList(Cursor cursor) {
        List<ReadTextInfo> items = new ArrayList<ReadTextInfo>();
        while (cursor.moveToNext()) {
            items.add(bindCursorToBookmark(cursor));
        }
        cursor.close();
        return items;
    }

    // Some urls may come with an ending slash, some will not. Let's try  to
    // handle this.
    private static String alternateSlashUrl(String url) {
        if (url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        } else {
            return url + "/";
        }
    }

    /**
     * Returns a cursor limited to one row, which the caller must close. When the exact URL has no
     * match, the first cursor is closed and the alternate-slash query replaces it; that result may
     * also be empty.
     */
    private Cursor queryWithOptionalEndSlash(String url) {
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, KEY_URL + "=? ", new String[]{url}, null, null, null, "1");
        if (cursor.getCount() == 0) {
            cursor.close();
            String alternateUrl = alternateSlashUrl(url);
            cursor = lazyDatabase().query(TABLE_BOOKMARK, null, KEY_URL + "=?", new String[]{alternateUrl}, null, null, null, "1");
        }
        return cursor;
    }
    /**
     * Same fallback as above, but a row must match both url and content, so one address can hold
     * several bookmarks with different content.
     */
    private Cursor queryWithOptionalEndSlash2(String url, String content) {
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null,
                KEY_URL + "=? AND "+KEY_CONTENT+" =?", new String[]{url,content}, null, null, null, "1");
        if (cursor.getCount() == 0) {
            cursor.close();
            String alternateUrl = alternateSlashUrl(url);
            cursor = lazyDatabase().query(TABLE_BOOKMARK, null,
                    KEY_URL + "=? AND "+KEY_CONTENT+" =?", new String[]{alternateUrl,content}, null, null, null, "1");
        }
        return cursor;
    }

    /**
     * Deletes every row with the exact URL and tries the alternate form only when nothing was
     * removed. If both forms are stored, one call removes only the exact ones.
     */
    private int deleteWithOptionalEndSlash(String url) {
        int rowsAffected = lazyDatabase().delete(TABLE_BOOKMARK, KEY_URL + "=?", new String[]{url});
        if (rowsAffected == 0) {
            String alternateUrl = alternateSlashUrl(url);
            rowsAffected = lazyDatabase().delete(TABLE_BOOKMARK, KEY_URL + "=?", new String[]{alternateUrl});
        }
        return rowsAffected;
    }

    /**
     * Applies the same values to every row with the matching URL, and uses the alternate form only
     * after zero rows were updated.
     */
    private int updateWithOptionalEndSlash(String url, ContentValues cv) {
        int rowsAffected = lazyDatabase().update(TABLE_BOOKMARK, cv, KEY_URL + "=?", new String[]{url});
        if (rowsAffected == 0) {
            String alternateUrl = alternateSlashUrl(url);
            rowsAffected = lazyDatabase().update(TABLE_BOOKMARK, cv, KEY_URL + "=?", new String[]{alternateUrl});
        }
        return rowsAffected;
    }

    @Override
    public ReadTextInfo findBookmarkForUrl(String url) {
        // When nothing is found, this empty ReadTextInfo is returned rather than null, so absence
        // cannot be detected by a null check.
        ReadTextInfo readTextInfo = new ReadTextInfo();
        Cursor cursor = queryWithOptionalEndSlash(url);
        if (cursor.moveToFirst()) {
            readTextInfo = bindCursorToBookmark(cursor);
        }
        cursor.close();
        return readTextInfo;
    }

    @Override
    public Boolean isBookmark(String url) {
        boolean isThere = false;
        Cursor cursor = queryWithOptionalEndSlash(url);
        // True when either slash form of the URL has a row, whatever its content.
        isThere = cursor.moveToFirst();

        cursor.close();
        return isThere;
    }

    @Override
    public boolean addBookmarkIfNotExists(ReadTextInfo readTextInfo) {
        // A duplicate means the same URL in either slash form plus the same content. Returns false
        // for a duplicate, and also when insert reports -1.
        Cursor cursor = queryWithOptionalEndSlash2(readTextInfo.getReadTextOriginUrl(),readTextInfo.getReadTextContent());
        if (cursor.moveToFirst()) {
            cursor.close();
            return false;
        } else {
            cursor.close();

            ContentValues cv = bindBookmarkToContentValues(readTextInfo);
            long id = lazyDatabase().insert(TABLE_BOOKMARK, null, cv);
            return (id != -1);
        }
    }

    @Override
    public void addBookmarkList(List<ReadTextInfo> readTextInfoList) {
        // All inserts share one transaction, and each item still runs the duplicate lookup.
        // Earlier inserts are visible on the same connection, so repeats inside the list are
        // skipped too.
        lazyDatabase().beginTransaction();
        for (ReadTextInfo readTextInfo : readTextInfoList) {
            addBookmarkIfNotExists(readTextInfo);
        }
        lazyDatabase().setTransactionSuccessful();
        lazyDatabase().endTransaction();
    }

    @Override
    public Boolean deleteBookmark(ReadTextInfo readTextInfo) {
        // Matches on URL alone, so every bookmark with that address is removed, whatever its
        // content.
        int rowsDeleted = deleteWithOptionalEndSlash(readTextInfo.getReadTextOriginUrl());
        return (rowsDeleted > 0);
    }

    @Override
    public void renameFolder(String oldFolderName, String newFolderName) {
        ContentValues cv = new ContentValues(1);
        cv.put(KEY_FOLDER, newFolderName);
        // Moves every row from the old folder name to the new one. If the new name is already in
        // use, the two folders merge.
        lazyDatabase().update(TABLE_BOOKMARK, cv, KEY_FOLDER + "=?", new String[]{oldFolderName});
    }

    @Override
    public void deleteFolder(String folderName) {
        // Keeps the bookmarks and moves them to the top level, which is the empty folder name.
        renameFolder(folderName, "");
    }

    @Override
    public void deleteAllBookmarks() {
        lazyDatabase().delete(TABLE_BOOKMARK, null, null);
    }

    @Override
    public void editBookmark(ReadTextInfo oldBookmark, ReadTextInfo newBookmark) {
        // The new title must not be null. The update selects rows by the old URL, so an edit can
        // change the address.
        if (newBookmark.getReadTextTitle().isEmpty()) {
            newBookmark.setReadTextTitle(DEFAULT_BOOKMARK_TITLE);
        }
        ContentValues cv = bindBookmarkToContentValues(newBookmark);
        updateWithOptionalEndSlash(oldBookmark.getReadTextOriginUrl(), cv);
    }

    @Override
    public List<ReadTextInfo> getAllBookmarks() {
        // Newest first, by descending id.
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, null, null,
                null, null, KEY_ID + " DESC");
        List<ReadTextInfo> bookmarks = bindCursorToBookmarkList(cursor);
        return bookmarks;
    }

    @Override
    public List<ReadTextInfo> getBookmarksFromFolderSorted(String folder) {
        if (folder == null) {
            // Null is treated as top level. Rows whose folder column holds SQL NULL do not equal
            // the empty string and are left out.
            folder = "";
        }
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, KEY_FOLDER + "=?", new String[]{folder}, null, null, null);
        List<ReadTextInfo> output = bindCursorToBookmarkList(cursor);
        // The order comes from ReadTextInfo's own compareTo.
        Collections.sort(output);
        return output;
    }

    @Override
    public List<ReadTextInfo> getFoldersSorted() {
        // Distinct folder values, with null and empty names skipped. Each remaining name becomes a
        // ReadTextInfo marked as a folder, with the name as both title and URL, and the list is
        // then sorted by ReadTextInfo ordering.
        Cursor cursor = lazyDatabase().query(true, TABLE_BOOKMARK, new String[]{KEY_FOLDER}, null, null, null, null, null, null);
        List<ReadTextInfo> folders = new ArrayList<ReadTextInfo>();
        while (cursor.moveToNext()) {
            String folderName = cursor.getString(cursor.getColumnIndex(KEY_FOLDER));
            if (TextUtils.isEmpty(folderName)) {
                continue;
            }
            ReadTextInfo folder = new ReadTextInfo();
            folder.setIsFolder(true);
            folder.setReadTextTitle(folderName);
            folder.setReadTextOriginUrl(folderName);
            folders.add(folder);
        }
        cursor.close();
        Collections.sort(folders);
        return folders;
    }

    @Override
    public List<String> getFolderNames() {
        // Same distinct query, but returned as plain names in the order SQLite yields them,
        // unsorted.
        Cursor cursor = lazyDatabase().query(true, TABLE_BOOKMARK, new String[]{KEY_FOLDER}, null, null, null, null, null, null);
        List<String> folders = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String folderName = cursor.getString(cursor.getColumnIndex(KEY_FOLDER));
            if (TextUtils.isEmpty(folderName)) {
                continue;
            }
            folders.add(folderName);
        }
        cursor.close();
        return folders;
    }

    @Override
    public long count() {
        // Counts all rows across every folder.
        return DatabaseUtils.queryNumEntries(lazyDatabase(), TABLE_BOOKMARK);
    }

}
