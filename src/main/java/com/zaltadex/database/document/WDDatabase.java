/*
 * Stores one SQLite row per document file and converts between those rows and DiscoFileInfo
 * objects. Every public method goes through lazyDatabase for its handle, then writes fields with
 * bindWDFileInfoToContentValues or reads rows with bindCursorToWDFileInfo. Rows are found by their
 * generated id or by file path, and addWDFileInfoIfNotExists treats the path as the lookup key so
 * repeated opens reuse one row. Lists come back newest first by last-used date.
 */
package com.zaltadex.database.document;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltadex.activity.pickfile.DiscoFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper runs onCreate or onUpgrade the first time getWritableDatabase opens the file,
 * before any query here executes.
 */
public class WDDatabase extends SQLiteOpenHelper implements WDModel {

    private static final String DATABASE_NAME = "WDDatabase";

    private static final String TABLE_WD = "wd";
    private static final String KEY_ID = "wdId";
    private static final String KEY_STATUS = "wdStatus";
    private static final String KEY_TYPE = "wdType";
    private static final String KEY_PAGE_TOTAL = "wdPageTotal";
    private static final String KEY_PAGE_CURRENT = "wdPageCurrent";
    /**
     * The two paragraph columns exist only from version 2 on; onUpgrade adds them to older tables.
     */
    private static final String KEY_PARA_PAGE = "wdParaPage";
    private static final String KEY_PARA_INDEX = "wdParaIndex";
    private static final String KEY_FILE_DATE = "wdFileDate";
    private static final String KEY_FILE_PATH = "wdFilePath";
    private static final String KEY_MIME_TYPE = "wdMimeType";
    private static final String KEY_FILE_URI = "wdFileUri";
    private static final String KEY_CAN_PARSER = "wdCanParser";
    private static final String KEY_FILE_NAME = "wdFileName";
    private static final String KEY_FILE_SIZE = "wdFileSize";
    private static final String KEY_FILE_USED_TIMES = "wdFileUsedTimes";
    private static final String KEY_FILE_USED_FIRST_DATE = "wdFileUsedFirstDate";
    private static final String KEY_FILE_USED_LAST_DATE = "wdFileUsedLastDate";
    private static final String KEY_FILE_OTHER1 = "wdFileOther1";
    private static final String KEY_FILE_OTHER2 = "wdFileOther2";

    /**
     * Raising this makes existing installs run onUpgrade with their old version; a fresh install
     * runs only onCreate.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TAG = DATABASE_NAME;

    private final String DEFAULT_BOOKMARK_TITLE = "未定义";

    /**
     * Cached handle shared by every method; only lazyDatabase assigns it.
     */
    private SQLiteDatabase mDatabase;

    /**
     * A null cursor factory means queries return the default cursor type.
     */
    public WDDatabase(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Synchronized so two threads that both find the handle missing or closed do not each open
     * one; a handle closed after the helper's close() is replaced by a fresh getWritableDatabase
     * call.
     */
    private synchronized SQLiteDatabase lazyDatabase() {
        if(mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the complete version-2 schema, paragraph columns included, so a new database
        // never needs the ALTER steps. AUTOINCREMENT keeps ids of deleted rows from being handed
        // out again.
        db.execSQL("CREATE TABLE " + DatabaseUtils.sqlEscapeString(TABLE_WD) +
                "(" +
                DatabaseUtils.sqlEscapeString(KEY_ID) +
                " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DatabaseUtils.sqlEscapeString(KEY_TYPE) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_STATUS) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_PAGE_TOTAL) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_PAGE_CURRENT) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_PARA_PAGE) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_PARA_INDEX) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_CAN_PARSER) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_USED_TIMES) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_USED_FIRST_DATE) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_USED_LAST_DATE) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_DATE) +
                " INTEGER," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_PATH) +
                " TEXT," +
                DatabaseUtils.sqlEscapeString(KEY_MIME_TYPE) +
                " TEXT," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_URI) +
                " TEXT," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_NAME) +
                " TEXT," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_OTHER1) +
                " TEXT," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_OTHER2) +
                " TEXT," +
                DatabaseUtils.sqlEscapeString(KEY_FILE_SIZE) +
                " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // If either ALTER throws, setTransactionSuccessful is skipped and endTransaction rolls
        // both back, leaving the table unchanged.
        db.beginTransaction();
        try {
            // newVersion的数值就是DATABASE_VERSION的数值
            if (oldVersion < 2) {
                // Upgrading from version 1 adds both paragraph columns; existing rows read 0 for
                // them because of DEFAULT 0.
                db.execSQL("ALTER TABLE " +
                        DatabaseUtils.sqlEscapeString(TABLE_WD)
                        + " ADD COLUMN " +
                        DatabaseUtils.sqlEscapeString(KEY_PARA_PAGE) +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " +
                        DatabaseUtils.sqlEscapeString(TABLE_WD)
                        + " ADD COLUMN " +
                        DatabaseUtils.sqlEscapeString(KEY_PARA_INDEX) +
                        " INTEGER DEFAULT 0");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Values for a new row: wdId is left out so SQLite assigns it, and wdCanParser gets no value,
     * so that column starts null.
     */
    private static ContentValues bindWDFileInfoToContentValues(DiscoFileInfo wdFileInfo) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, wdFileInfo.getMimeType());
        values.put(KEY_STATUS, wdFileInfo.getWdStatus());
        values.put(KEY_PAGE_TOTAL, wdFileInfo.getWdPageTotal());
        values.put(KEY_PAGE_CURRENT, wdFileInfo.getWdPageCurrent());
        values.put(KEY_PARA_PAGE, wdFileInfo.getWdParaPage());
        values.put(KEY_PARA_INDEX, wdFileInfo.getWdParaIndex());
        values.put(KEY_FILE_USED_TIMES, wdFileInfo.getWdFileUsedTimes());
        values.put(KEY_FILE_USED_FIRST_DATE, wdFileInfo.getWdFileUsedFirstDate());
        values.put(KEY_FILE_USED_LAST_DATE, wdFileInfo.getWdFileUsedLastDate());

        values.put(KEY_FILE_PATH, wdFileInfo.getFilePath());
        values.put(KEY_MIME_TYPE, wdFileInfo.getMimeType());
        values.put(KEY_FILE_URI, wdFileInfo.getWdFileUri());
        values.put(KEY_FILE_NAME, wdFileInfo.getFileName());
        values.put(KEY_FILE_SIZE, wdFileInfo.getFileSize());
        values.put(KEY_FILE_DATE, wdFileInfo.getModifiedDate());
        values.put(KEY_FILE_OTHER1, wdFileInfo.getWdOther1());
        values.put(KEY_FILE_OTHER2, wdFileInfo.getWdOther2());
        return values;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must position it first and close
     * it afterwards. Columns are found by name, so table column order does not matter; wdType and
     * wdCanParser are not read back.
     */
    private static DiscoFileInfo bindCursorToWDFileInfo(Cursor cursor) {
        DiscoFileInfo wdFileInfo = new DiscoFileInfo();
        wdFileInfo.setWdId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        wdFileInfo.setWdStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
        wdFileInfo.setWdPageTotal(cursor.getInt(cursor.getColumnIndex(KEY_PAGE_TOTAL)));
        wdFileInfo.setWdPageCurrent(cursor.getInt(cursor.getColumnIndex(KEY_PAGE_CURRENT)));
        wdFileInfo.setWdParaPage(cursor.getInt(cursor.getColumnIndex(KEY_PARA_PAGE)));
        wdFileInfo.setWdParaIndex(cursor.getInt(cursor.getColumnIndex(KEY_PARA_INDEX)));
        wdFileInfo.setWdFileUsedTimes(cursor.getInt(cursor.getColumnIndex(KEY_FILE_USED_TIMES)));
        wdFileInfo.setWdFileUsedFirstDate(cursor.getLong(cursor.getColumnIndex(KEY_FILE_USED_FIRST_DATE)));
        wdFileInfo.setWdFileUsedLastDate(cursor.getLong(cursor.getColumnIndex(KEY_FILE_USED_LAST_DATE)));

        wdFileInfo.setModifiedDate(cursor.getLong(cursor.getColumnIndex(KEY_FILE_DATE)));
        wdFileInfo.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
        wdFileInfo.setFileSize(cursor.getLong(cursor.getColumnIndex(KEY_FILE_SIZE)));
        wdFileInfo.setFilePath(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));
        wdFileInfo.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
        wdFileInfo.setWdFileUri(cursor.getString(cursor.getColumnIndex(KEY_FILE_URI)));
        wdFileInfo.setWdOther1(cursor.getString(cursor.getColumnIndex(KEY_FILE_OTHER1)));
        wdFileInfo.setWdOther2(cursor.getString(cursor.getColumnIndex(KEY_FILE_OTHER2)));
        return wdFileInfo;
    }

    /**
     * Walks from the cursor's current position, before the first row for a fresh query, to the end
     * and then closes the cursor; an empty result gives an empty list, and the cursor is unusable
     * afterwards.
     */
    private static List<DiscoFileInfo> bindCursorToWDFileInfoList(Cursor cursor) {
        List<DiscoFileInfo> list = new ArrayList<DiscoFileInfo>();
        while (cursor.moveToNext()) {
            list.add(bindCursorToWDFileInfo(cursor));
        }
        cursor.close();
        return list;
    }

    @Override
    public DiscoFileInfo addWDFileInfoIfNotExists(DiscoFileInfo discoFileInfo) {
        // Limit " 0,1" means offset 0 and at most one row, so only the first row with this path
        // counts. Because of "" + path, a null path is matched as the text "null".
        Cursor cursor = lazyDatabase().query(TABLE_WD, null, KEY_FILE_PATH + "=? ",
                new String[]{"" + discoFileInfo.getFilePath()}, null, null, null, " 0,1");
        // A match returns a new object built from the stored row; the argument's field values are
        // not saved.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            DiscoFileInfo wdFileInfo = bindCursorToWDFileInfo(cursor);
            cursor.close();
            return wdFileInfo;
        }
        if (cursor != null) {
            cursor.close();
        }
        // No row has this path: insert every field and copy the new row id into the argument,
        // which is returned. insert gives -1 on failure, and that becomes the id.
        long id = lazyDatabase().insert(TABLE_WD, null, bindWDFileInfoToContentValues(discoFileInfo));
        discoFileInfo.setWdId(Long.valueOf(id).intValue());
        return discoFileInfo;
    }

    @Override
    public DiscoFileInfo findWDFileInfoById(String id) {
        // wdId is the primary key, so at most one row matches; null comes back when none does.
        Cursor cursor = lazyDatabase().query(TABLE_WD, null, KEY_ID + "=? ",
                new String[]{"" + id}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            DiscoFileInfo wdFileInfo = bindCursorToWDFileInfo(cursor);
            cursor.close();
            return wdFileInfo;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public DiscoFileInfo findWDFileInfoByPath(String filePath) {
        // Same lookup as addWDFileInfoIfNotExists but never inserts; returns null when the path is
        // not stored.
        Cursor cursor = lazyDatabase().query(TABLE_WD, null, KEY_FILE_PATH + "=? ",
                new String[]{"" + filePath}, null, null, null, " 0,1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            DiscoFileInfo wdFileInfo = bindCursorToWDFileInfo(cursor);
            cursor.close();
            return wdFileInfo;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public void updateWDFileInfoById(DiscoFileInfo discoFileInfo) {
        // Writes only fields that carry a value: numbers must be above 0 and strings non-null,
        // otherwise the stored column is kept. Example: wdPageCurrent 0 with wdPageTotal 12
        // updates the total and leaves the stored current page.
        ContentValues values = new ContentValues();
        if(discoFileInfo.getWdFileUsedLastDate()>0)
            values.put(KEY_FILE_USED_LAST_DATE, discoFileInfo.getWdFileUsedLastDate());
        if(discoFileInfo.getWdPageCurrent()>0)
            values.put(KEY_PAGE_CURRENT, discoFileInfo.getWdPageCurrent());
        if(discoFileInfo.getWdPageTotal()>0)
            values.put(KEY_PAGE_TOTAL, discoFileInfo.getWdPageTotal());
        if(discoFileInfo.getWdParaPage()>0)
            values.put(KEY_PARA_PAGE, discoFileInfo.getWdParaPage());
        // Written even when 0, unlike the fields around it, so a caller can reset the index to 0;
        // it also keeps values from ever being empty.
        values.put(KEY_PARA_INDEX, discoFileInfo.getWdParaIndex());
        if(discoFileInfo.getFileSize()>0)
            values.put(KEY_FILE_SIZE, discoFileInfo.getFileSize());
        if(discoFileInfo.getWdOther1()!=null)
            values.put(KEY_FILE_OTHER1, discoFileInfo.getWdOther1());
        if(discoFileInfo.getWdOther2()!=null)
            values.put(KEY_FILE_OTHER2, discoFileInfo.getWdOther2());

        // Matches on wdId only; the affected-row count is ignored, so an unknown id changes
        // nothing without any signal.
        lazyDatabase().update(TABLE_WD, values, KEY_ID + "=?",
                new String[]{"" + discoFileInfo.getWdId()});
    }

    @Override
    public boolean deleteById(DiscoFileInfo discoFileInfo) {
        // Only the argument's wdId is used; true when at least one row was removed.
        int result = lazyDatabase().delete(TABLE_WD, KEY_ID + "=?",
                new String[]{"" + discoFileInfo.getWdId()});
        if (result > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteByByMimeType(String mimeType) {
        // Exact match on the wdMimeType column; true if any row was removed.
        int result = lazyDatabase().delete(TABLE_WD, KEY_MIME_TYPE + "=?",
                new String[]{"" + mimeType});
        if (result > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void deleteAllWDFileInfos() {
        // A null where clause removes every row.
        lazyDatabase().delete(TABLE_WD, null, null);
    }

    @Override
    public List<DiscoFileInfo> getAllWDFileInfos() {
        // Descending last-used date puts the most recently used file first; rows with equal dates
        // come in no defined order.
        Cursor cursor = lazyDatabase().query(TABLE_WD, null, null, null, null, null, KEY_FILE_USED_LAST_DATE + " DESC");
        return bindCursorToWDFileInfoList(cursor);
    }

    @Override
    public List<DiscoFileInfo> getWDFileInfosByMimeType(String mimeType) {
        // Same ordering as getAllWDFileInfos, restricted to one exact MIME type string.
        Cursor cursor = lazyDatabase().query(TABLE_WD, null, KEY_MIME_TYPE + "=? ", new String[]{"" + mimeType},
                null, null, KEY_FILE_USED_LAST_DATE + " DESC");
        return bindCursorToWDFileInfoList(cursor);
    }

    @Override
    public long count() {
        // Counts rows with a single query instead of loading them.
        return DatabaseUtils.queryNumEntries(this.lazyDatabase(), TABLE_WD);
    }
}
