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

public class WDDatabase extends SQLiteOpenHelper implements WDModel {

    private static final String DATABASE_NAME = "WDDatabase";

    private static final String TABLE_BOOKMARK = "wd";
    private static final String KEY_ID = "wdId";
    private static final String KEY_STATUS = "wdStatus";
    private static final String KEY_TYPE = "wdType";
    private static final String KEY_PAGE_TOTAL = "wdPageTotal";
    private static final String KEY_PAGE_CURRENT = "wdPageCurrent";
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

    private static final int DATABASE_VERSION = 2;
    private static final String TAG = DATABASE_NAME;

    private final String DEFAULT_BOOKMARK_TITLE = "未定义";

    private SQLiteDatabase mDatabase;

    public WDDatabase(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);

    }

    private synchronized SQLiteDatabase lazyDatabase() {
        if(mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DatabaseUtils.sqlEscapeString(TABLE_BOOKMARK) +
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
        db.beginTransaction();
        try {
            // newVersion的数值就是DATABASE_VERSION的数值
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE " +
                        DatabaseUtils.sqlEscapeString(TABLE_BOOKMARK)
                        + " ADD COLUMN " +
                        DatabaseUtils.sqlEscapeString(KEY_PARA_PAGE) +
                        " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " +
                        DatabaseUtils.sqlEscapeString(TABLE_BOOKMARK)
                        + " ADD COLUMN " +
                        DatabaseUtils.sqlEscapeString(KEY_PARA_INDEX) +
                        " INTEGER DEFAULT 0");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues bindBookmarkToContentValues(DiscoFileInfo bookmark) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, bookmark.getMimeType());
        values.put(KEY_STATUS, bookmark.getWdStatus());
        values.put(KEY_PAGE_TOTAL, bookmark.getWdPageTotal());
        values.put(KEY_PAGE_CURRENT, bookmark.getWdPageCurrent());
        values.put(KEY_PARA_PAGE, bookmark.getWdParaPage());
        values.put(KEY_PARA_INDEX, bookmark.getWdParaIndex());
        values.put(KEY_FILE_USED_TIMES, bookmark.getWdFileUsedTimes());
        values.put(KEY_FILE_USED_FIRST_DATE, bookmark.getWdFileUsedFirstDate());
        values.put(KEY_FILE_USED_LAST_DATE, bookmark.getWdFileUsedLastDate());

        values.put(KEY_FILE_PATH, bookmark.getFilePath());
        values.put(KEY_MIME_TYPE, bookmark.getMimeType());
        values.put(KEY_FILE_URI, bookmark.getWdFileUri());
        values.put(KEY_FILE_NAME, bookmark.getFileName());
        values.put(KEY_FILE_SIZE, bookmark.getFileSize());
        values.put(KEY_FILE_DATE, bookmark.getModifiedDate());
        values.put(KEY_FILE_OTHER1, bookmark.getWdOther1());
        values.put(KEY_FILE_OTHER2, bookmark.getWdOther2());
        return values;
    }


    private static DiscoFileInfo bindCursorToHistoryItem(Cursor cursor) {
        DiscoFileInfo bookmark = new DiscoFileInfo();
        bookmark.setWdId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        bookmark.setWdStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
        bookmark.setWdPageTotal(cursor.getInt(cursor.getColumnIndex(KEY_PAGE_TOTAL)));
        bookmark.setWdPageCurrent(cursor.getInt(cursor.getColumnIndex(KEY_PAGE_CURRENT)));
        bookmark.setWdParaPage(cursor.getInt(cursor.getColumnIndex(KEY_PARA_PAGE)));
        bookmark.setWdParaIndex(cursor.getInt(cursor.getColumnIndex(KEY_PARA_INDEX)));
        bookmark.setWdFileUsedTimes(cursor.getInt(cursor.getColumnIndex(KEY_FILE_USED_TIMES)));
        bookmark.setWdFileUsedFirstDate(cursor.getLong(cursor.getColumnIndex(KEY_FILE_USED_FIRST_DATE)));
        bookmark.setWdFileUsedLastDate(cursor.getLong(cursor.getColumnIndex(KEY_FILE_USED_LAST_DATE)));

        bookmark.setModifiedDate(cursor.getLong(cursor.getColumnIndex(KEY_FILE_DATE)));
        bookmark.setFileName(cursor.getString(cursor.getColumnIndex(KEY_FILE_NAME)));
        bookmark.setFileSize(cursor.getLong(cursor.getColumnIndex(KEY_FILE_SIZE)));
        bookmark.setFilePath(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));
        bookmark.setMimeType(cursor.getString(cursor.getColumnIndex(KEY_MIME_TYPE)));
        bookmark.setWdFileUri(cursor.getString(cursor.getColumnIndex(KEY_FILE_URI)));
        bookmark.setWdOther1(cursor.getString(cursor.getColumnIndex(KEY_FILE_OTHER1)));
        bookmark.setWdOther2(cursor.getString(cursor.getColumnIndex(KEY_FILE_OTHER2)));
        return bookmark;
    }

    private static List<DiscoFileInfo> bindCursorToHistoryItemList(Cursor cursor) {
        List<DiscoFileInfo> list = new ArrayList<DiscoFileInfo>();
        while (cursor.moveToNext()) {
            list.add(bindCursorToHistoryItem(cursor));
        }
        cursor.close();
        return list;
    }

    @Override
    public DiscoFileInfo addWDFileInfoIfNotExists(DiscoFileInfo DiscoFileInfo) {
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, KEY_FILE_PATH + "=? ",
                new String[]{"" + DiscoFileInfo.getFilePath()}, null, null, null, " 0,1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            DiscoFileInfo historyItem = bindCursorToHistoryItem(cursor);
            cursor.close();
            return historyItem;
        }
        if (cursor != null) {
            cursor.close();
        }
        long id = lazyDatabase().insert(TABLE_BOOKMARK, null, bindBookmarkToContentValues(DiscoFileInfo));
        DiscoFileInfo.setWdId(Long.valueOf(id).intValue());
        return DiscoFileInfo;
    }

    @Override
    public DiscoFileInfo findWDFileInfoById(String id) {
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, KEY_ID + "=? ",
                new String[]{"" + id}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            DiscoFileInfo historyItem = bindCursorToHistoryItem(cursor);
            cursor.close();
            return historyItem;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public DiscoFileInfo findWDFileInfoByPath(String filePath) {
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, KEY_FILE_PATH + "=? ",
                new String[]{"" + filePath}, null, null, null, " 0,1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            DiscoFileInfo historyItem = bindCursorToHistoryItem(cursor);
            cursor.close();
            return historyItem;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public void updateWDFileInfoById(DiscoFileInfo DiscoFileInfo) {
        ContentValues values = new ContentValues();
        if(DiscoFileInfo.getWdFileUsedLastDate()>0)
            values.put(KEY_FILE_USED_LAST_DATE, DiscoFileInfo.getWdFileUsedLastDate());
        if(DiscoFileInfo.getWdPageCurrent()>0)
            values.put(KEY_PAGE_CURRENT, DiscoFileInfo.getWdPageCurrent());
        if(DiscoFileInfo.getWdPageTotal()>0)
            values.put(KEY_PAGE_TOTAL, DiscoFileInfo.getWdPageTotal());
        if(DiscoFileInfo.getWdParaPage()>0)
            values.put(KEY_PARA_PAGE, DiscoFileInfo.getWdParaPage());
        values.put(KEY_PARA_INDEX, DiscoFileInfo.getWdParaIndex());
        if(DiscoFileInfo.getFileSize()>0)
            values.put(KEY_FILE_SIZE, DiscoFileInfo.getFileSize());
        if(DiscoFileInfo.getWdOther1()!=null)
            values.put(KEY_FILE_OTHER1, DiscoFileInfo.getWdOther1());
        if(DiscoFileInfo.getWdOther2()!=null)
            values.put(KEY_FILE_OTHER2, DiscoFileInfo.getWdOther2());

        lazyDatabase().update(TABLE_BOOKMARK, values, KEY_ID + "=?",
                new String[]{"" + DiscoFileInfo.getWdId()});
    }

    @Override
    public boolean deleteById(DiscoFileInfo bookmark) {
        int result = lazyDatabase().delete(TABLE_BOOKMARK, KEY_ID + "=?",
                new String[]{"" + bookmark.getWdId()});
        if (result > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteByByMimeType(String mimeType) {
        int result = lazyDatabase().delete(TABLE_BOOKMARK, KEY_MIME_TYPE + "=?",
                new String[]{"" + mimeType});
        if (result > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void deleteAllBookmarks() {
        lazyDatabase().delete(TABLE_BOOKMARK, null, null);
    }

    @Override
    public List<DiscoFileInfo> getAllWDFileInfos() {
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, null, null, null, null, KEY_FILE_USED_LAST_DATE + " DESC");
        return bindCursorToHistoryItemList(cursor);
    }

    @Override
    public List<DiscoFileInfo> getWDFileInfosByMimeType(String mimeType) {
        Cursor cursor = lazyDatabase().query(TABLE_BOOKMARK, null, KEY_MIME_TYPE + "=? ", new String[]{"" + mimeType},
                null, null, KEY_FILE_USED_LAST_DATE + " DESC");
        return bindCursorToHistoryItemList(cursor);
    }

    @Override
    public long count() {
        return DatabaseUtils.queryNumEntries(this.lazyDatabase(), TABLE_BOOKMARK);
    }
}
