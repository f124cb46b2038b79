/*
 * Stores image books in one SQLite table, one row per book, with each book's image list kept as
 * JSON text and parsed back into objects when rows are read. Every read and write goes through
 * lazyDatabase, which opens the writable connection on first use and reopens it if it was closed,
 * so the first call may also run onCreate or onUpgrade. Rows are added by addOrcImageBook, changed
 * in whole or in part by the updateOrcBookById overloads, listed with the most recently updated
 * first by getAllOrcImageBookInfos, and removed one at a time or all at once.
 */
package com.zaltadex.database.orcimage;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.manager.FastJsonHelper;

import java.util.ArrayList;
import java.util.List;

public class OrcImageBookDatabase extends SQLiteOpenHelper implements OrcImageBookModel {
	private static final String TAG = "OrcImageBookDatabase";
	/**
	 * Cached connection shared by every method; only lazyDatabase reads or assigns it.
	 */
	private SQLiteDatabase mDatabase;

	private static final String KEY_ID = "orc_book_id";
	private static final String KEY_TYPE = "orc_book_type";
	private static final String KEY_STATUS = "orc_book_status";
	private static final String KEY_ORC_BOOK_TITLE = "orc_book_title";
    private static final String KEY_ORC_BOOK_COVER_URL = "orc_book_cover_url";
    private static final String KEY_ORC_BOOK_COVER_PATH = "orc_book_cover_path";
    private static final String KEY_ORC_BOOK_PDF_PATH = "orc_book_pdf_path";
    private static final String KEY_ORC_BOOK_DOC_PATH = "orc_book_doc_path";
    private static final String KEY_ORC_BOOK_IMAGES_JSON = "orc_book_images_json";
    private static final String KEY_ORC_BOOK_OPEN_TIMES = "orc_book_open_times";
    private static final String KEY_ORC_BOOK_IMAGES_NUM = "orc_book_images_num";

	/**
	 * Spare text columns that are written and read back unchanged; nothing in this class
	 * interprets them.
	 */
	private static final String KEY_OTHER1 = "OrcBookOther1";
	private static final String KEY_OTHER2 = "OrcBookOther2";
	private static final String KEY_CREATE_DATE = "orc_book_create_date";
	private static final String KEY_UPDATE_DATE = "orc_book_update_date";
	private static final String TABLE_NAME = "orc_book_image_table";
	private static final String DATABASE_NAME = "orc_book";
	/**
	 * Any change to this number makes onUpgrade drop and recreate the table, so stored books do
	 * not survive a version change.
	 */
	private static final int DATABASE_VERSION = 2;

	public OrcImageBookDatabase(Application application) {
		super(application, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		// Reads look each column up by name, so column order here does not matter; a column added
		// here must also be added to fromCursor and to the ContentValues in the add and update
		// methods, or it is never saved or loaded.
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_TYPE
				+ " INTEGER,"
				+ KEY_STATUS
				+ " INTEGER,"
				+ KEY_ORC_BOOK_TITLE
				+ " TEXT,"
				+ KEY_ORC_BOOK_COVER_URL
				+ " TEXT,"
                + KEY_ORC_BOOK_COVER_PATH
                + " TEXT,"
                + KEY_ORC_BOOK_PDF_PATH
                + " TEXT,"
                + KEY_ORC_BOOK_DOC_PATH
                + " TEXT,"
                + KEY_ORC_BOOK_IMAGES_JSON
                + " TEXT,"
                + KEY_ORC_BOOK_OPEN_TIMES
                + " INTEGER,"
                + KEY_ORC_BOOK_IMAGES_NUM
                + " INTEGER,"
				+ KEY_CREATE_DATE
				+ " INTEGER,"
				+ KEY_UPDATE_DATE
				+ " INTEGER,"
				+ KEY_OTHER1
				+ " TEXT,"
				+ KEY_OTHER2
				+ " TEXT"
				+ ")";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: every row is discarded and the table is rebuilt from the current
		// schema, whatever oldVersion was.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Builds one book from the cursor's current row. The caller must have moved the cursor onto a
	 * row and selected every column, because no getColumnIndex result is checked before use.
	 */
	private static OrcBookInfo fromCursor(Cursor c) {

        OrcBookInfo orcBookInfo = new OrcBookInfo();

        orcBookInfo.setOrcBookId((c.getInt(c.getColumnIndex(KEY_ID))));
        orcBookInfo.setOrcBookType(c.getInt(c.getColumnIndex(KEY_TYPE)));
        orcBookInfo.setOrcBookStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
		orcBookInfo.setOrcBookOpenTimes(c.getInt(c.getColumnIndex(KEY_ORC_BOOK_OPEN_TIMES)));
		orcBookInfo.setOrcBookImagesNum(c.getInt(c.getColumnIndex(KEY_ORC_BOOK_IMAGES_NUM)));

        orcBookInfo.setOrcBookTitle(c.getString(c.getColumnIndex(KEY_ORC_BOOK_TITLE)));
        orcBookInfo.setOrcBookCoverUrl(c.getString(c.getColumnIndex(KEY_ORC_BOOK_COVER_URL)));
        orcBookInfo.setOrcBookCoverPath(c.getString(c.getColumnIndex(KEY_ORC_BOOK_COVER_PATH)));
        orcBookInfo.setOrcBookPDFPath(c.getString(c.getColumnIndex(KEY_ORC_BOOK_PDF_PATH)));
        orcBookInfo.setOrcBookDOCPath(c.getString(c.getColumnIndex(KEY_ORC_BOOK_DOC_PATH)));

		String json = c.getString(c.getColumnIndex(KEY_ORC_BOOK_IMAGES_JSON));
        // A null or empty JSON column leaves the image list as OrcBookInfo creates it, instead of
        // setting a parsed list.
        if(!TextUtils.isEmpty(json)){

			orcBookInfo.setOrcImageItemInfoList(FastJsonHelper.parserJsonToList(json, OrcImageInfo.class));
        }

        orcBookInfo.setOrcBookOther1(c.getString(c.getColumnIndex(KEY_OTHER1)));
        orcBookInfo.setOrcBookOther2(c.getString(c.getColumnIndex(KEY_OTHER2)));

        orcBookInfo.setOrcBookCreateDate((c.getLong(c.getColumnIndex(KEY_CREATE_DATE))));
        orcBookInfo.setOrcBookUpdateDate((c.getLong(c.getColumnIndex(KEY_UPDATE_DATE))));

		return orcBookInfo;
    }

	/**
	 * Synchronized so that two threads calling at once do not both open a connection.
	 * getWritableDatabase runs onCreate or onUpgrade the first time the file is opened.
	 */
	private synchronized SQLiteDatabase lazyDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = this.getWritableDatabase();
		}
		return mDatabase;
	}

	public void deleteOrcBookById(int orcImageBookId) {

        // The id is bound as its decimal text, so 7 becomes "7". If no row has that id, nothing is
        // removed.
        lazyDatabase().delete(TABLE_NAME, KEY_ID + " = ?", new String[]{"" + orcImageBookId});
    }

    public void deleteOrcBookAll() {
        // A null where clause deletes every row. AUTOINCREMENT still keeps later ids above those
        // already used.
        lazyDatabase().delete(TABLE_NAME, null, null);
    }

	/**
	 * Overwrites every stored column of the row whose id matches. It keeps the create date from
	 * the object and stamps the update date with the current time, which moves the book to the top
	 * of getAllOrcImageBookInfos. A null argument does nothing.
	 */
	public void updateOrcBookById(OrcBookInfo orcBookInfo) {

		if (orcBookInfo != null) {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_TYPE, orcBookInfo.getOrcBookType());
			contentValues.put(KEY_STATUS, orcBookInfo.getOrcBookStatus());
			contentValues.put(KEY_ORC_BOOK_TITLE, orcBookInfo.getOrcBookTitle());
			contentValues.put(KEY_ORC_BOOK_COVER_URL, orcBookInfo.getOrcBookCoverUrl());
			contentValues.put(KEY_ORC_BOOK_COVER_PATH, orcBookInfo.getOrcBookCoverPath());
			contentValues.put(KEY_ORC_BOOK_PDF_PATH, orcBookInfo.getOrcBookPDFPath());
			contentValues.put(KEY_ORC_BOOK_DOC_PATH, orcBookInfo.getOrcBookDOCPath());
			// The image list is saved as JSON. The image count is taken from the object as given,
			// not from the list's size.
			contentValues.put(KEY_ORC_BOOK_IMAGES_JSON, FastJsonHelper.parserObjectToJson(orcBookInfo.getOrcImageItemInfoList()));
			contentValues.put(KEY_ORC_BOOK_OPEN_TIMES, orcBookInfo.getOrcBookOpenTimes());
			contentValues.put(KEY_ORC_BOOK_IMAGES_NUM, orcBookInfo.getOrcBookImagesNum());

			contentValues.put(KEY_OTHER1, orcBookInfo.getOrcBookOther1());
			contentValues.put(KEY_OTHER2, orcBookInfo.getOrcBookOther2());

			long createTime = System.currentTimeMillis();
			contentValues.put(KEY_CREATE_DATE, orcBookInfo.getOrcBookCreateDate());
			contentValues.put(KEY_UPDATE_DATE, createTime);
			lazyDatabase().update(TABLE_NAME, contentValues, KEY_ID + " = ?", new String[]{""+orcBookInfo.getOrcBookId()});

		}
	}

	/**
	 * Changes only the title. The update date stays as it was, so the book keeps its place in the
	 * newest-first list.
	 */
	public void updateOrcBookById(int orcImageBookId, String imageBookTitle){

			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_ORC_BOOK_TITLE, imageBookTitle);
			lazyDatabase().update(TABLE_NAME, contentValues, KEY_ID + " = ?", new String[]{""+orcImageBookId});

	}

	/**
	 * Replaces the stored count with openTimes instead of adding to it. The update date is not
	 * touched.
	 */
	public void updateOrcBookById(int orcImageBookId, int openTimes){

		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_ORC_BOOK_OPEN_TIMES, openTimes);
		lazyDatabase().update(TABLE_NAME, contentValues, KEY_ID + " = ?", new String[]{""+orcImageBookId});

	}

	/**
	 * Replaces the image list and sets the image count from its size, so a list of 3 images stores
	 * 3. The cover path and title change only when non-empty, and a null list makes the call do
	 * nothing. The update date is not changed.
	 */
	public void updateOrcBookById(int orcImageBookId, List<OrcImageInfo> orcImageInfoList, String imageBookCover, String newImageBookTitle){

		if (orcImageInfoList != null) {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_ORC_BOOK_IMAGES_JSON, FastJsonHelper.parserObjectToJson(orcImageInfoList));
			contentValues.put(KEY_ORC_BOOK_IMAGES_NUM, orcImageInfoList.size());
			if(!TextUtils.isEmpty(imageBookCover)){

				contentValues.put(KEY_ORC_BOOK_COVER_PATH, imageBookCover);
			}

			if(!TextUtils.isEmpty(newImageBookTitle)){

				contentValues.put(KEY_ORC_BOOK_TITLE, newImageBookTitle);
			}

			lazyDatabase().update(TABLE_NAME, contentValues, KEY_ID + " = ?", new String[]{""+ orcImageBookId});

		}
	}

	/**
	 * Inserts a new row and sets both dates to the current time. Any id on the object is ignored
	 * because the database assigns one. The method returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails; a null argument returns 0 without touching the table.
	 */
	public long addOrcImageBook(OrcBookInfo orcBookInfo) {

		if (orcBookInfo != null) {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_TYPE, orcBookInfo.getOrcBookType());
			contentValues.put(KEY_STATUS, orcBookInfo.getOrcBookStatus());
			contentValues.put(KEY_ORC_BOOK_TITLE, orcBookInfo.getOrcBookTitle());
			contentValues.put(KEY_ORC_BOOK_COVER_URL, orcBookInfo.getOrcBookCoverUrl());
			contentValues.put(KEY_ORC_BOOK_COVER_PATH, orcBookInfo.getOrcBookCoverPath());
			contentValues.put(KEY_ORC_BOOK_PDF_PATH, orcBookInfo.getOrcBookPDFPath());
			contentValues.put(KEY_ORC_BOOK_DOC_PATH, orcBookInfo.getOrcBookDOCPath());
			contentValues.put(KEY_ORC_BOOK_IMAGES_JSON, FastJsonHelper.parserObjectToJson(orcBookInfo.getOrcImageItemInfoList()));
			contentValues.put(KEY_ORC_BOOK_OPEN_TIMES, orcBookInfo.getOrcBookOpenTimes());
			contentValues.put(KEY_ORC_BOOK_IMAGES_NUM, orcBookInfo.getOrcBookImagesNum());

			contentValues.put(KEY_OTHER1, orcBookInfo.getOrcBookOther1());
			contentValues.put(KEY_OTHER2, orcBookInfo.getOrcBookOther2());

			long createTime = System.currentTimeMillis();
			contentValues.put(KEY_CREATE_DATE, createTime);
			contentValues.put(KEY_UPDATE_DATE, createTime);
			long result = lazyDatabase().insert(TABLE_NAME, null, contentValues);

			return result;

		}
		return 0;
	}

	public List<OrcBookInfo> getAllOrcImageBookInfos() {

		List<OrcBookInfo> result = new ArrayList<OrcBookInfo>();

		// Null columns select every column, which fromCursor needs. Rows come back with the most
		// recently updated first.
		Cursor c = lazyDatabase().query(TABLE_NAME, null, null, null, null,
				null, KEY_UPDATE_DATE + " DESC");

		while (c.moveToNext()) {
			result.add(fromCursor(c));
		}

		// The cursor is closed only after every row has been copied into the list.
		c.close();

		return result;
	}

	/**
	 * Package-private row count of the whole table, taken through DatabaseUtils.queryNumEntries on
	 * the shared connection.
	 */
	synchronized long getOrcBookCount() {
		return DatabaseUtils.queryNumEntries(lazyDatabase(), TABLE_NAME);
	}

}
