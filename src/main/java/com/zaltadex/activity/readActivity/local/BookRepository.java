/*
 * Stores the shelf in one SQLite table keyed by book id, through a single process-wide helper.
 * saveCollBook upserts a bean by copying each field into its column. getCollBooks reads every row
 * back into beans, sorted by the last-read string in descending order. deleteCollBookSync removes
 * the row with the bean's id. Every call runs synchronously on the caller's thread.
 */
package com.zaltadex.activity.readActivity.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.app.SpeechApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The book shelf, kept in SQLite: one row per book id, last read first.
 */
public class BookRepository extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bookShelf";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "coll_book";

    private static volatile BookRepository mInstance;

    /**
     * Double-checked locking: the volatile field makes the finished helper visible to other
     * threads, and the lock lets only one be built.
     */
    public static BookRepository getInstance() {
        if (mInstance == null) {
            synchronized (BookRepository.class) {
                if (mInstance == null) {
                    // Built from SpeechApplication.getInstance(), which must be available before
                    // the first call.
                    mInstance = new BookRepository(SpeechApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    private BookRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY, title TEXT, author TEXT, short_intro TEXT,"
                + " cover TEXT, updated TEXT, last_read TEXT, last_chapter TEXT, is_local INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all its books, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Adds the book, or replaces the one with the same id. */
    public void saveCollBook(CollBookBean bean) {
        ContentValues values = new ContentValues();
        values.put("_id", bean.get_id());
        values.put("title", bean.getTitle());
        values.put("author", bean.getAuthor());
        values.put("short_intro", bean.getShortIntro());
        values.put("cover", bean.getCover());
        values.put("updated", bean.getUpdated());
        values.put("last_read", bean.getLastRead());
        values.put("last_chapter", bean.getLastChapter());
        values.put("is_local", bean.isLocal() ? 1 : 0);
        // CONFLICT_REPLACE deletes a row with the same _id before inserting this one. Saving a
        // bean again therefore overwrites every column, nulls included.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<CollBookBean> getCollBooks() {
        List<CollBookBean> books = new ArrayList<>();
        // Sorting last_read as text gives time order only because the times share one fixed-width
        // pattern. In DESC order, rows with a null last_read come last.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "last_read DESC");
        while (cursor.moveToNext()) {
            CollBookBean bean = new CollBookBean();
            bean.set_id(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            bean.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
            bean.setShortIntro(cursor.getString(cursor.getColumnIndexOrThrow("short_intro")));
            bean.setCover(cursor.getString(cursor.getColumnIndexOrThrow("cover")));
            bean.setUpdated(cursor.getString(cursor.getColumnIndexOrThrow("updated")));
            bean.setLastRead(cursor.getString(cursor.getColumnIndexOrThrow("last_read")));
            bean.setLastChapter(cursor.getString(cursor.getColumnIndexOrThrow("last_chapter")));
            // Reverses the 1/0 mapping done in saveCollBook.
            bean.setLocal(cursor.getInt(cursor.getColumnIndexOrThrow("is_local")) == 1);
            books.add(bean);
        }
        cursor.close();
        return books;
    }

    public void deleteCollBookSync(CollBookBean bean) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{bean.get_id()});
    }
}
