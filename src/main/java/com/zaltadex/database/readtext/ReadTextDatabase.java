/*
 * Keeps the read-text history in one SQLite table and turns rows into ReadTextInfo objects and
 * back. Every read goes through query, which sorts by last update date, newest first, and closes
 * its cursor. All calls share one writable handle, which lazyDatabase opens on first use and
 * reopens after it is closed. The visit methods are the usual entry: they key on the URL when one
 * is given and on the content otherwise, then either insert a new row with one visit or bump the
 * matching row of the same type. The listing and deleting filters treat the type as a bit mask.
 */
package com.zaltadex.database.readtext;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltadex.bean.NewsUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the read-text history, one row per ReadTextInfo.
 */
public class ReadTextDatabase extends SQLiteOpenHelper implements ReadTextModel {
    private static final String TAG = "ReadTextDatabase";

    /**
     * Raising this version runs onUpgrade, which drops the table, so every stored record is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "readTextManager";
    private static final String TABLE_READ_TEXT = "readText";

    private static final String KEY_ID = ReadTextConstants.READ_TEXT_ID;
    private static final String KEY_TYPE = ReadTextConstants.READ_TEXT_TYPE;
    private static final String KEY_TITLE = ReadTextConstants.READ_TEXT_TITLE;
    private static final String KEY_CONTENT = ReadTextConstants.READ_TEXT_CONTENT;
    private static final String KEY_LAST_POSITION = ReadTextConstants.READ_TEXT_LAST_POSITION;
    private static final String KEY_NEWS_ID = "readTextNewsId";
    private static final String KEY_HTML_LABEL = "readTextContentHtmlLabel";
    private static final String KEY_HTML_JSON = "readTextContentHtmlJson";
    private static final String KEY_LRC = "readTextContentLrc";
    private static final String KEY_ORIGIN_URL = "readTextOriginUrl";
    private static final String KEY_MP3_ORIGIN_PATH = "readTextMp3OriginPath";
    private static final String KEY_MP3_ORIGIN_STATUS = "readTextMp3OriginStatus";
    private static final String KEY_MP3_DOWN_PATH = "readTextMp3DownPath";
    private static final String KEY_MP3_DOWN_ROLE_ID = "readTextMp3DownRoleId";
    private static final String KEY_OTHER1 = "readTextOther1";
    private static final String KEY_FAVICON_URL = "faviconUrl";
    private static final String KEY_VISIT_TIMES = "visitTimes";
    private static final String KEY_CREATE_DATE = "readTextCreateDate";
    private static final String KEY_UPDATE_DATE = "readTextUpdateDate";

    /**
     * Newest update first. Rows with the same update date come in reverse insert order, since a
     * higher AUTOINCREMENT id means a later insert.
     */
    private static final String ORDER_LAST_VISITED = KEY_UPDATE_DATE + " DESC, " + KEY_ID + " DESC";
    /**
     * A row matches when its type shares any bit with the argument: for 3, rows of type 1, 2 or 3
     * match but type 4 does not. SQLite turns the bound text "3" into an integer for the &
     * operator.
     */
    private static final String WHERE_TYPE_MASK = "(" + KEY_TYPE + " & ?) != 0";

    private SQLiteDatabase mDatabase;

    public ReadTextDatabase(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot both open the database and replace each other's handle; a
     * handle closed elsewhere is reopened on the next call.
     */
    private synchronized SQLiteDatabase lazyDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = this.getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after rows are deleted, so an id seen before
        // never points at a different record.
        db.execSQL("CREATE TABLE " + TABLE_READ_TEXT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TYPE + " INTEGER,"
                + KEY_NEWS_ID + " INTEGER,"
                + KEY_TITLE + " TEXT,"
                + KEY_CONTENT + " TEXT,"
                + KEY_HTML_LABEL + " TEXT,"
                + KEY_HTML_JSON + " TEXT,"
                + KEY_LRC + " TEXT,"
                + KEY_ORIGIN_URL + " TEXT,"
                + KEY_MP3_ORIGIN_PATH + " TEXT,"
                + KEY_MP3_ORIGIN_STATUS + " INTEGER,"
                + KEY_MP3_DOWN_PATH + " TEXT,"
                + KEY_MP3_DOWN_ROLE_ID + " INTEGER,"
                + KEY_OTHER1 + " TEXT,"
                + KEY_FAVICON_URL + " TEXT,"
                + KEY_LAST_POSITION + " INTEGER,"
                + KEY_VISIT_TIMES + " INTEGER,"
                + KEY_CREATE_DATE + " INTEGER,"
                + KEY_UPDATE_DATE + " INTEGER"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all rows instead of migrating them; onCreate then rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_READ_TEXT);
        onCreate(db);
    }

    /**
     * Every field but the id, so an insert gets a new AUTOINCREMENT id.
     */
    private static ContentValues bindReadTextInfoToContentValues(ReadTextInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_TYPE, info.getReadTextType());
        cv.put(KEY_NEWS_ID, info.getReadTextNewsId());
        cv.put(KEY_TITLE, info.getReadTextTitle());
        cv.put(KEY_CONTENT, info.getReadTextContent());
        cv.put(KEY_HTML_LABEL, info.getReadTextContentHtmlLabel());
        cv.put(KEY_HTML_JSON, info.getReadTextContentHtmlJson());
        cv.put(KEY_LRC, info.getReadTextContentLrc());
        cv.put(KEY_ORIGIN_URL, info.getReadTextOriginUrl());
        cv.put(KEY_MP3_ORIGIN_PATH, info.getReadTextMp3OriginPath());
        cv.put(KEY_MP3_ORIGIN_STATUS, info.getReadTextMp3OriginStatus());
        cv.put(KEY_MP3_DOWN_PATH, info.getReadTextMp3DownPath());
        cv.put(KEY_MP3_DOWN_ROLE_ID, info.getReadTextMp3DownRoleId());
        cv.put(KEY_OTHER1, info.getReadTextOther1());
        cv.put(KEY_FAVICON_URL, info.getFaviconUrl());
        cv.put(KEY_LAST_POSITION, info.getReadTextLastPosition());
        cv.put(KEY_VISIT_TIMES, info.getVisitTimes());
        cv.put(KEY_CREATE_DATE, info.getReadTextCreateDate());
        // Both dates are written exactly as the info holds them, so an insert gets only the dates
        // its caller set, as visit does.
        cv.put(KEY_UPDATE_DATE, info.getReadTextUpdateDate());
        return cv;
    }

    private static ReadTextInfo bindCursorToReadTextInfo(Cursor c) {
        ReadTextInfo info = new ReadTextInfo();
        // Columns are found by name, so the column order in the CREATE statement does not matter;
        // query asks for all columns by passing null.
        info.setReadTextId(c.getInt(c.getColumnIndex(KEY_ID)));
        info.setReadTextType(c.getInt(c.getColumnIndex(KEY_TYPE)));
        info.setReadTextNewsId(c.getInt(c.getColumnIndex(KEY_NEWS_ID)));
        info.setReadTextTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
        info.setReadTextContent(c.getString(c.getColumnIndex(KEY_CONTENT)));
        info.setReadTextContentHtmlLabel(c.getString(c.getColumnIndex(KEY_HTML_LABEL)));
        info.setReadTextContentHtmlJson(c.getString(c.getColumnIndex(KEY_HTML_JSON)));
        info.setReadTextContentLrc(c.getString(c.getColumnIndex(KEY_LRC)));
        info.setReadTextOriginUrl(c.getString(c.getColumnIndex(KEY_ORIGIN_URL)));
        info.setReadTextMp3OriginPath(c.getString(c.getColumnIndex(KEY_MP3_ORIGIN_PATH)));
        info.setReadTextMp3OriginStatus(c.getInt(c.getColumnIndex(KEY_MP3_ORIGIN_STATUS)));
        info.setReadTextMp3DownPath(c.getString(c.getColumnIndex(KEY_MP3_DOWN_PATH)));
        info.setReadTextMp3DownRoleId(c.getInt(c.getColumnIndex(KEY_MP3_DOWN_ROLE_ID)));
        info.setReadTextOther1(c.getString(c.getColumnIndex(KEY_OTHER1)));
        info.setFaviconUrl(c.getString(c.getColumnIndex(KEY_FAVICON_URL)));
        info.setReadTextLastPosition(c.getInt(c.getColumnIndex(KEY_LAST_POSITION)));
        info.setVisitTimes(c.getInt(c.getColumnIndex(KEY_VISIT_TIMES)));
        info.setReadTextCreateDate(c.getLong(c.getColumnIndex(KEY_CREATE_DATE)));
        info.setReadTextUpdateDate(c.getLong(c.getColumnIndex(KEY_UPDATE_DATE)));
        return info;
    }

    /**
     * Reads the rows and closes the cursor.
     */
    private List<ReadTextInfo> query(String selection, String[] args, String limit) {
        // The limit goes straight to SQLite as "1", "100" or "offset,count"; for example, "20,10"
        // skips 20 rows and returns the next 10.
        Cursor cursor = lazyDatabase().query(TABLE_READ_TEXT, null, selection, args,
                null, null, ORDER_LAST_VISITED, limit);
        List<ReadTextInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(bindCursorToReadTextInfo(cursor));
        }
        cursor.close();
        return list;
    }

    private ReadTextInfo findById(int readTextId) {
        List<ReadTextInfo> list = query(KEY_ID + "=?", new String[]{"" + readTextId}, "1");
        // Returns null when no row has the id.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long addReadTextInfoItem(ReadTextInfo readTextInfo) {
        // Returns the new row id, or -1 when the insert fails; any id already set on the info is
        // ignored.
        return lazyDatabase().insert(TABLE_READ_TEXT, null, bindReadTextInfoToContentValues(readTextInfo));
    }

    /**
     * Writes the set fields of the record whose id is getReadTextId(), dates as the caller set them.
     * A field left null or 0 keeps its stored value: Mp3ToTextHelper updates with a record holding
     * only the id, the status and one field.
     */
    @Override
    public void updateReadTextInfoItem(ReadTextInfo readTextInfo) {
        ContentValues cv = bindReadTextInfoToContentValues(readTextInfo);
        // Loops over a copy of the keys, because removing entries from the live key set during the
        // loop would throw ConcurrentModificationException.
        for (String key : new ArrayList<>(cv.keySet())) {
            Object value = cv.get(key);
            // Integer and Long zeros both count as unset, so this method can never store 0 or
            // clear a field to null. For example, an info with id 7, Mp3 origin status 2 and lrc
            // text changes only those two columns of row 7.
            if (value == null || (value instanceof Number && ((Number) value).longValue() == 0)) {
                cv.remove(key);
            }
        }
        // An id with no row changes nothing and reports nothing.
        lazyDatabase().update(TABLE_READ_TEXT, cv, KEY_ID + "=?", new String[]{"" + readTextInfo.getReadTextId()});
    }

    @Override
    public void updateReadTextLogoById(int readTextId, String logoUrl) {
        ContentValues cv = new ContentValues(1);
        // Only the favicon column changes; the visit count and the dates stay as they were.
        cv.put(KEY_FAVICON_URL, logoUrl);
        lazyDatabase().update(TABLE_READ_TEXT, cv, KEY_ID + "=?", new String[]{"" + readTextId});
    }

    @Override
    public void deleteHistory() {
        // Removes every row; AUTOINCREMENT still continues from the highest id ever used.
        lazyDatabase().delete(TABLE_READ_TEXT, null, null);
    }

    @Override
    public void deleteHistoryById(int readTextId) {
        lazyDatabase().delete(TABLE_READ_TEXT, KEY_ID + "=?", new String[]{"" + readTextId});
    }

    @Override
    public void deleteHistoryByType(int types) {
        // Uses the same shared-bit rule as the reads, so deleting types 3 also removes rows of
        // type 1 and type 2.
        lazyDatabase().delete(TABLE_READ_TEXT, WHERE_TYPE_MASK, new String[]{"" + types});
    }

    /**
     * The most recently visited record of any type, or null when there is none.
     */
    @Override
    public ReadTextInfo lastVisitedReadTextInfo() {
        // The sort order makes the limit of 1 pick the row with the latest update date.
        List<ReadTextInfo> list = query(null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<ReadTextInfo> lastHundredVisitedReadTextInfos() {
        // At most 100 rows, newest first; fewer when the table holds fewer.
        return query(null, null, "100");
    }

    @Override
    public List<ReadTextInfo> lastVisitedReadTextInfosByType(int types, int offset, int count) {
        // Pages by offset: offset 0 with count 20 gives the newest 20 matching rows, and offset 20
        // gives the next 20.
        return query(WHERE_TYPE_MASK, new String[]{"" + types}, offset + "," + count);
    }

    /**
     * Only records whose url contains the host.
     */
    @Override
    public List<ReadTextInfo> lastVisitedReadTextInfosByType(int types, String host, int offset, int count) {
        // The host goes into a LIKE pattern, so % or _ inside it act as wildcards, and SQLite
        // compares ASCII letters without regard to case.
        return query(WHERE_TYPE_MASK + " AND " + KEY_ORIGIN_URL + " LIKE ?",
                new String[]{"" + types, "%" + host + "%"}, offset + "," + count);
    }

    /**
     * Counts one more visit of the record and makes it the most recent. Returns null for an
     * unknown id.
     */
    @Override
    public ReadTextInfo visitReadTextById(int readTextId) {
        // Reads first to get the old count, then writes the count plus one and the current time,
        // then reads again so the returned info holds the stored values; for example, 4 visits
        // become 5.
        ReadTextInfo info = findById(readTextId);
        if (info != null) {
            ContentValues cv = new ContentValues(2);
            cv.put(KEY_VISIT_TIMES, info.getVisitTimes() + 1);
            cv.put(KEY_UPDATE_DATE, System.currentTimeMillis());
            lazyDatabase().update(TABLE_READ_TEXT, cv, KEY_ID + "=?", new String[]{"" + readTextId});
            info = findById(readTextId);
        }
        return info;
    }

    @Override
    public ReadTextInfo visitReadTextByText(String title, String content, int type) {
        return visitReadTextByText(title, content, null, type);
    }

    @Override
    public ReadTextInfo visitReadTextByText(String title, String content, String url, int type) {
        ReadTextInfo info = new ReadTextInfo();
        info.setReadTextTitle(title);
        info.setReadTextContent(content);
        info.setReadTextOriginUrl(url);
        info.setReadTextType(type);
        // Always keys on content, even when a URL is given. The URL is only stored, and on a
        // repeat visit a null URL leaves the stored one unchanged.
        return visit(info, KEY_CONTENT, content);
    }

    @Override
    public ReadTextInfo visitReadTextByUrl(String url, String title, String content, String logoUrl, int type, int newsId) {
        ReadTextInfo info = new ReadTextInfo();
        info.setReadTextOriginUrl(url);
        info.setReadTextTitle(title);
        info.setReadTextContent(content);
        info.setFaviconUrl(logoUrl);
        info.setReadTextType(type);
        info.setReadTextNewsId(newsId);
        return visitByUrlOrContent(info);
    }

    /**
     * A web page (news type 2) is stored as READ_TEXT_TYPE_NEWS_MODE_NEW, any other news as
     * READ_TEXT_TYPE_NEWS_MODE_OLD. The logo falls back to the news logo when empty.
     */
    @Override
    public ReadTextInfo visitReadTextByNewsInfo(NewsUserInfo newsInfo, String logoUrl) {
        ReadTextInfo info = new ReadTextInfo();
        info.setReadTextOriginUrl(newsInfo.getNewsUrl());
        info.setReadTextTitle(newsInfo.getNewsTitle());
        info.setReadTextContent(newsInfo.getNewsContents());
        info.setReadTextContentHtmlLabel(newsInfo.getNewsHtmlLabel());
        info.setReadTextContentHtmlJson(newsInfo.getNewsHtmlJson());
        info.setReadTextNewsId(newsInfo.getNewsId());
        info.setFaviconUrl(TextUtils.isEmpty(logoUrl) ? newsInfo.getNewsLogoUrl() : logoUrl);
        // Every news type other than READ_TEXT_TYPE_NEWS_MODE_NEW collapses into one stored type,
        // so those items can match one another's records in visit.
        info.setReadTextType(newsInfo.getNewsType() == ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_NEW
                ? ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_NEW
                : ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_OLD);
        return visitByUrlOrContent(info);
    }

    private ReadTextInfo visitByUrlOrContent(ReadTextInfo info) {
        // A non-empty URL decides identity, so a page visited again with changed text still finds
        // its old record; without a URL, the content text is the key.
        if (!TextUtils.isEmpty(info.getReadTextOriginUrl())) {
            return visit(info, KEY_ORIGIN_URL, info.getReadTextOriginUrl());
        }
        return visit(info, KEY_CONTENT, info.getReadTextContent());
    }

    /**
     * Looks up the record of the same type whose key column equals the value. A found record gets
     * the new non-null fields, one more visit and the current date; otherwise the info is inserted
     * with one visit. An empty value stores nothing and returns null.
     */
    private synchronized ReadTextInfo visit(ReadTextInfo info, String keyColumn, String value) {
        // With nothing to match on, nothing is inserted; callers must handle the null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The method is synchronized, so two threads visiting the same key cannot both miss the
        // lookup and insert twice.
        long now = System.currentTimeMillis();
        // Here the type must be equal, not merely share bits as in the listing queries, so the
        // same URL under two types makes two records.
        List<ReadTextInfo> found = query(keyColumn + "=? AND " + KEY_TYPE + "=?",
                new String[]{value, "" + info.getReadTextType()}, "1");
        if (found.isEmpty()) {
            // A new record starts with one visit, and its create and update dates are equal.
            info.setVisitTimes(1);
            info.setReadTextCreateDate(now);
            info.setReadTextUpdateDate(now);
            // The row id from the insert becomes the info's id; a failed insert leaves -1.
            info.setReadTextId((int) addReadTextInfoItem(info));
            return info;
        }
        ReadTextInfo old = found.get(0);
        ContentValues cv = new ContentValues();
        // Null fields of the passed info keep the stored values.
        putIfNotNull(cv, KEY_TITLE, info.getReadTextTitle());
        putIfNotNull(cv, KEY_CONTENT, info.getReadTextContent());
        putIfNotNull(cv, KEY_ORIGIN_URL, info.getReadTextOriginUrl());
        putIfNotNull(cv, KEY_HTML_LABEL, info.getReadTextContentHtmlLabel());
        putIfNotNull(cv, KEY_HTML_JSON, info.getReadTextContentHtmlJson());
        putIfNotNull(cv, KEY_FAVICON_URL, info.getFaviconUrl());
        // A news id of 0 or less keeps the stored one, so a plain text visit never clears a linked
        // news id.
        if (info.getReadTextNewsId() > 0) {
            cv.put(KEY_NEWS_ID, info.getReadTextNewsId());
        }
        // Counts from the stored record and ignores the passed info's visit count; the create date
        // is never touched here.
        cv.put(KEY_VISIT_TIMES, old.getVisitTimes() + 1);
        cv.put(KEY_UPDATE_DATE, now);
        lazyDatabase().update(TABLE_READ_TEXT, cv, KEY_ID + "=?", new String[]{"" + old.getReadTextId()});
        // Read back so the result holds every stored column, including those the passed info left
        // null.
        return findById(old.getReadTextId());
    }

    private static void putIfNotNull(ContentValues cv, String key, String value) {
        if (value != null) {
            cv.put(key, value);
        }
    }
}
