/*
 * Keeps the shortcuts in one SQLite table, and every method reaches the connection through
 * lazyDatabase, which reopens it when it is closed. checkAddChannelItem is the only insert path:
 * it skips a site whose host and type are already stored and fills in a missing order id from the
 * current maximum. addChannelItemList runs that check for a whole list inside one transaction.
 * Reads filter types with a bitwise AND and sort by order id, so rewriting order ids with
 * updateAllChannelItemsOrderId is how the list gets reordered.
 */
package com.zaltadex.database.website;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltadex.bean.WebSiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the web site shortcuts, one row per WebSiteInfo. The row id is the site's
 * webSiteId.
 */
public class WebSiteDatabase extends SQLiteOpenHelper implements WebSiteModel {
    private static final String TAG = "WebSiteDatabase";

    /**
     * Raising this runs onUpgrade, which drops the table and every stored site.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "webSiteManager";
    private static final String TABLE_WEB_SITE = "webSite";

    private static final String KEY_ID = "webSiteId";
    private static final String KEY_TYPE = "webSiteType";
    private static final String KEY_NAME = "webSiteName";
    private static final String KEY_MAIN_HOST = "webSiteMainHost";
    private static final String KEY_LOGO = "webSiteLogoSeted";
    private static final String KEY_ORDER_ID = "webSiteOrderId";

    /**
     * Cached connection, shared by all methods and replaced only inside the synchronized
     * lazyDatabase.
     */
    private SQLiteDatabase mDatabase;

    public WebSiteDatabase(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent callers cannot race to reopen the connection; a closed
     * connection is replaced on the next call.
     */
    private synchronized SQLiteDatabase lazyDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = this.getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_WEB_SITE + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TYPE + " INTEGER,"
                + KEY_NAME + " TEXT,"
                + KEY_MAIN_HOST + " TEXT,"
                + KEY_LOGO + " TEXT,"
                + KEY_ORDER_ID + " INTEGER"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: upgrading deletes all rows and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEB_SITE);
        onCreate(db);
    }

    /**
     * Looks columns up by name, so it works with queries that select all columns (null projection)
     * whatever their order.
     */
    private static WebSiteInfo bindCursorToWebSiteInfo(Cursor c) {
        WebSiteInfo info = new WebSiteInfo();
        info.setWebSiteId(c.getInt(c.getColumnIndex(KEY_ID)));
        info.setWebSiteType(c.getInt(c.getColumnIndex(KEY_TYPE)));
        info.setWebSiteName(c.getString(c.getColumnIndex(KEY_NAME)));
        info.setWebSiteMainHost(c.getString(c.getColumnIndex(KEY_MAIN_HOST)));
        info.setWebSiteLogoSeted(c.getString(c.getColumnIndex(KEY_LOGO)));
        info.setWebSiteOrderId(c.getInt(c.getColumnIndex(KEY_ORDER_ID)));
        return info;
    }

    /**
     * Adds the site unless one with the same main host and type is stored. A site without an
     * order id goes to the end. Returns whether a row was added.
     */
    @Override
    public synchronized boolean checkAddChannelItem(WebSiteInfo webSiteInfo) {
        String[] hostAndType = {"" + webSiteInfo.getWebSiteMainHost(), "" + webSiteInfo.getWebSiteType()};
        // Only existence matters here, so the query is limited to one row.
        Cursor cursor = lazyDatabase().query(TABLE_WEB_SITE, null,
                KEY_MAIN_HOST + "=? AND " + KEY_TYPE + "=?", hostAndType, null, null, null, "1");
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return false;
        }
        int orderId = webSiteInfo.getWebSiteOrderId();
        // An order id of zero or less counts as missing.
        if (orderId <= 0) {
            Cursor max = lazyDatabase().rawQuery("SELECT MAX(" + KEY_ORDER_ID + ") FROM " + TABLE_WEB_SITE, null);
            // On an empty table MAX returns one NULL row, which getInt reads as 0, so the first
            // site gets 1; with a current maximum of 5 the new site gets 6.
            orderId = max.moveToFirst() ? max.getInt(0) + 1 : 1;
            max.close();
        }
        ContentValues cv = new ContentValues();
        cv.put(KEY_TYPE, webSiteInfo.getWebSiteType());
        cv.put(KEY_NAME, webSiteInfo.getWebSiteName());
        cv.put(KEY_MAIN_HOST, webSiteInfo.getWebSiteMainHost());
        cv.put(KEY_LOGO, webSiteInfo.getWebSiteLogoSeted());
        cv.put(KEY_ORDER_ID, orderId);
        // The new row id is not written back to webSiteInfo; insert returns -1 when the row could
        // not be added.
        return lazyDatabase().insert(TABLE_WEB_SITE, null, cv) != -1;
    }

    /**
     * Adds each site that is not stored yet, in one transaction. A null list adds nothing.
     */
    @Override
    public void addChannelItemList(List<WebSiteInfo> webSiteInfoList) {
        if (webSiteInfoList == null) {
            return;
        }
        // Rows inserted earlier in the loop are visible to later checks in the same transaction,
        // so duplicates within the list itself are skipped too.
        lazyDatabase().beginTransaction();
        try {
            for (WebSiteInfo info : webSiteInfoList) {
                checkAddChannelItem(info);
            }
            lazyDatabase().setTransactionSuccessful();
        } finally {
            // If the loop throws, setTransactionSuccessful is never reached and this rolls back
            // every site added in the batch.
            lazyDatabase().endTransaction();
        }
    }

    @Override
    public void deleteChannelItem(String webSiteId) {
        // The id is bound as a string; an id with no row deletes nothing.
        lazyDatabase().delete(TABLE_WEB_SITE, KEY_ID + "=?", new String[]{webSiteId});
    }

    /**
     * Writes each site's order id to its row.
     */
    @Override
    public void updateAllChannelItemsOrderId(List<WebSiteInfo> webSiteInfoList) {
        // The list must be non-null, because it is iterated directly.
        lazyDatabase().beginTransaction();
        try {
            for (WebSiteInfo info : webSiteInfoList) {
                ContentValues cv = new ContentValues(1);
                cv.put(KEY_ORDER_ID, info.getWebSiteOrderId());
                // Only the order id is written; a site whose id has no row is left out silently,
                // since the update matches nothing.
                lazyDatabase().update(TABLE_WEB_SITE, cv, KEY_ID + "=?", new String[]{"" + info.getWebSiteId()});
            }
            lazyDatabase().setTransactionSuccessful();
        } finally {
            lazyDatabase().endTransaction();
        }
    }

    @Override
    public List<WebSiteInfo> getAllChannelItems(int webSiteType) {
        // For example, type 6 matches rows of type 2, 4 or 6 but not 1, and type 0 matches no row;
        // rows with equal order ids keep insertion order by row id.
        Cursor cursor = lazyDatabase().query(TABLE_WEB_SITE, null, "(" + KEY_TYPE + " & ?) != 0",
                new String[]{"" + webSiteType}, null, null, KEY_ORDER_ID + " ASC, " + KEY_ID + " ASC");
        List<WebSiteInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(bindCursorToWebSiteInfo(cursor));
        }
        cursor.close();
        return list;
    }
}
