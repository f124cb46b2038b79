/*
 * Keeps Pdf2ImageInfo records in one SQLite table, keyed by an autoincrement id and looked up by
 * file path, by id, or by the wdId column alone or together with a number. Every method gets its
 * connection from lazyDatabase, which opens it on first use and reopens it when closed. Writes
 * turn a record into ContentValues through bindPdf2ImageInfoToContentValues. Reads turn cursor
 * rows back into records through bindCursorToPdf2ImageInfo, either for one row or, through the
 * list helper, for every row.
 */
package com.zaltadex.database.pdf2image;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Pdf2ImageDatabase extends SQLiteOpenHelper implements Pdf2ImageModel {
	private static final String TAG = "WDDatabase";
	/**
	 * Cached connection shared by every method; only lazyDatabase assigns it.
	 */
	private SQLiteDatabase mDatabase;

	private static final String KEY_ID = "pdf2ImageId";
	private static final String KEY_TYPE = "pdf2ImageType";
	private static final String KEY_STATUS = "pdf2ImageStatus";
	private static final String KEY_PDF_2_IMAGE_NO = "pdf2ImageNo";
	private static final String KEY_PDF_2_IMAGE_INDEX = "pdf2ImageIndex";
	private static final String KEY_PDF_2_IMAGE_WD_ID = "pdf2ImageWdId";
	private static final String KEY_PDF_2_PDF_NAME = "pdf2ImagePdfName";

	private static final String KEY_FILE_USED_VISITE_TIMES = "pdf2ImageVisitTimes";
	private static final String KEY_FILE_USED_FIRST_DATE = "pdf2ImageCreateDate";
	private static final String KEY_FILE_USED_LAST_DATE = "pdf2ImageUpdateDate";

	private static final String KEY_FILE_PATH = "pdf2ImageFilePath";
	private static final String KEY_CAMERA_PATH = "pdf2ImageCameraPath";

	private static final String KEY_FILE_OTHER1 = "wdFileOther1";
	private static final String KEY_FILE_OTHER2 = "wdFileOther2";

	private static final String TABLE_PDF_2_IMAGE = "Pdf2Image";
	private static final String DATABASE_NAME = "Pdf2ImageDatabase";
	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which discards every stored
	 * record.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Synchronized so that concurrent callers do not open two connections. The first open runs
	 * onCreate or onUpgrade.
	 */
	private synchronized SQLiteDatabase lazyDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = this.getWritableDatabase();
		}
		return mDatabase;
	}

	public Pdf2ImageDatabase(Application application) {
		super(application, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE "
				+ DatabaseUtils.sqlEscapeString(TABLE_PDF_2_IMAGE)
				+ "("
				+ DatabaseUtils.sqlEscapeString(KEY_ID)
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DatabaseUtils.sqlEscapeString(KEY_TYPE)
				+ " INTEGER,"
				+ DatabaseUtils.sqlEscapeString(KEY_STATUS)
				+ " INTEGER,"
				+ DatabaseUtils.sqlEscapeString(KEY_PDF_2_IMAGE_NO)
				+ " INTEGER,"
				+ DatabaseUtils.sqlEscapeString(KEY_PDF_2_IMAGE_INDEX)
				+ " INTEGER,"
				+ DatabaseUtils.sqlEscapeString(KEY_PDF_2_IMAGE_WD_ID)
				+ " INTEGER,"
				+ DatabaseUtils.sqlEscapeString(KEY_PDF_2_PDF_NAME)
				+ " INTEGER,"

				+ DatabaseUtils.sqlEscapeString(KEY_FILE_USED_FIRST_DATE)
				+ " INTEGER,"
				+ DatabaseUtils.sqlEscapeString(KEY_FILE_USED_LAST_DATE)
				+ " INTEGER,"
				+ DatabaseUtils.sqlEscapeString(KEY_FILE_USED_VISITE_TIMES)
				+ " INTEGER,"

				+ DatabaseUtils.sqlEscapeString(KEY_FILE_PATH)
				+ " TEXT,"
				+ DatabaseUtils.sqlEscapeString(KEY_CAMERA_PATH)
				+ " TEXT,"

				+ DatabaseUtils.sqlEscapeString(KEY_FILE_OTHER1)
				+ " TEXT,"
				+ DatabaseUtils.sqlEscapeString(KEY_FILE_OTHER2) + " TEXT "
				+ ")";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: the table and all its rows are dropped, then rebuilt from the
		// current schema.
		db.execSQL("DROP TABLE IF EXISTS "
				+ DatabaseUtils.sqlEscapeString(TABLE_PDF_2_IMAGE));
		onCreate(db);
	}

	/**
	 * Copies every field except the id, so an insert made with these values gets a fresh id from
	 * AUTOINCREMENT.
	 */
	private static ContentValues bindPdf2ImageInfoToContentValues(Pdf2ImageInfo info) {

		ContentValues result = new ContentValues();
		result.put(KEY_TYPE, info.getPdf2ImageType());
		result.put(KEY_STATUS, info.getPdf2ImageStatus());
		result.put(KEY_PDF_2_IMAGE_NO, info.getPdf2ImageNo());
		result.put(KEY_PDF_2_IMAGE_INDEX, info.getPdf2ImageIndex());
		result.put(KEY_PDF_2_IMAGE_WD_ID, info.getPdf2ImageWdId());
		result.put(KEY_PDF_2_PDF_NAME, info.getPdf2ImagePdfName());

		result.put(KEY_FILE_USED_VISITE_TIMES, info.getPdf2ImageVisitTimes());
		result.put(KEY_FILE_USED_FIRST_DATE, info.getPdf2ImageCreateDate());
		result.put(KEY_FILE_USED_LAST_DATE, info.getPdf2ImageUpdateDate());

		result.put(KEY_FILE_PATH, info.getPdf2ImageFilePath());
		result.put(KEY_CAMERA_PATH, info.getPdf2ImageCameraPath());

		result.put(KEY_FILE_OTHER1, info.getPdf2ImageOther1());
		result.put(KEY_FILE_OTHER2, info.getPdf2ImageOther2());
		return result;

	}

	/**
	 * Reads the current row. The cursor must already be positioned and must contain every column,
	 * because no getColumnIndex result is checked.
	 */
	private static Pdf2ImageInfo bindCursorToPdf2ImageInfo(Cursor c) {

		Pdf2ImageInfo result = new Pdf2ImageInfo();

		result.setPdf2ImageId((c.getInt(c.getColumnIndex(KEY_ID))));
		result.setPdf2ImageType((c.getInt(c.getColumnIndex(KEY_TYPE))));
		result.setPdf2ImageStatus((c.getInt(c.getColumnIndex(KEY_STATUS))));
		result.setPdf2ImageNo((c.getInt(c.getColumnIndex(KEY_PDF_2_IMAGE_NO))));
		result.setPdf2ImageIndex((c.getInt(c
				.getColumnIndex(KEY_PDF_2_IMAGE_INDEX))));
		result.setPdf2ImageWdId((c.getInt(c
				.getColumnIndex(KEY_PDF_2_IMAGE_WD_ID))));
		result.setPdf2ImagePdfName(c.getString(c
				.getColumnIndex(KEY_PDF_2_PDF_NAME)));

		result.setPdf2ImageVisitTimes((c.getLong(c
				.getColumnIndex(KEY_FILE_USED_VISITE_TIMES))));
		result.setPdf2ImageCreateDate((c.getLong(c
				.getColumnIndex(KEY_FILE_USED_FIRST_DATE))));
		result.setPdf2ImageUpdateDate((c.getLong(c
				.getColumnIndex(KEY_FILE_USED_LAST_DATE))));

		result.setPdf2ImageFilePath(c.getString(c
				.getColumnIndex(KEY_FILE_PATH)));
		result.setPdf2ImageCameraPath(c.getString(c
				.getColumnIndex(KEY_CAMERA_PATH)));

		result.setPdf2ImageOther1(c.getString(c.getColumnIndex(KEY_FILE_OTHER1)));
		result.setPdf2ImageOther2(c.getString(c.getColumnIndex(KEY_FILE_OTHER2)));

		return result;

	}

	/**
	 * Walks from before the first row to the last and then closes the cursor itself. Callers must
	 * pass a fresh cursor and must not use it afterward; an empty cursor gives an empty list.
	 */
	private static List<Pdf2ImageInfo> bindCursorToPdf2ImageInfoList(Cursor c) {

		List<Pdf2ImageInfo> result = new ArrayList<Pdf2ImageInfo>();
		while (c.moveToNext()) {
			result.add(bindCursorToPdf2ImageInfo(c));
		}
		c.close();
		return result;

	}

    /**
     * Looks for a row with the same file path, and " 0,1" limits the result to at most one row. If
     * a row is found, the stored record is returned and the argument's other fields are ignored;
     * otherwise the argument is inserted and receives the new id. A null path is bound as the text
     * "null".
     */
    @Override
    public Pdf2ImageInfo addPdf2ImageInfoIfNotExists(Pdf2ImageInfo info) {
        Cursor c = lazyDatabase().query(TABLE_PDF_2_IMAGE, null,
                KEY_FILE_PATH + "=? ",
                new String[]{"" + info.getPdf2ImageFilePath()}, null, null,
                null, " 0,1");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            Pdf2ImageInfo pdf2ImageInfo = bindCursorToPdf2ImageInfo(c);
            c.close();
            return pdf2ImageInfo;
        } else {
            if (c != null) c.close();
            long result = lazyDatabase().insert(TABLE_PDF_2_IMAGE, null,
                    bindPdf2ImageInfoToContentValues(info));
            // The long row id is narrowed to int, so an insert that returns id 12 gives the record
            // id 12, and a failed insert gives -1.
            info.setPdf2ImageId((int) result);
            return info;
        }

    }

	/**
	 * The id is bound exactly as passed. If no row matches, or the cursor is null, the method
	 * returns null.
	 */
	public Pdf2ImageInfo findPdf2ImageInfoById(String id) {


		Cursor c = lazyDatabase().query(TABLE_PDF_2_IMAGE, null,
				KEY_ID + "=? ",
				new String[]{"" + id}, null, null,
				null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			Pdf2ImageInfo pdf2ImageInfo = bindCursorToPdf2ImageInfo(c);
			c.close();
			return pdf2ImageInfo;
		} else {
			if (c != null) c.close();
			return null;
		}
	}

	/**
	 * Uses the same path lookup as addPdf2ImageInfoIfNotExists but never inserts; it returns the
	 * first matching row or null.
	 */
	public Pdf2ImageInfo findPdf2ImageInfoByPath(String filePath) {


		Cursor c = lazyDatabase().query(TABLE_PDF_2_IMAGE, null,
				KEY_FILE_PATH + "=? ",
				new String[]{"" + filePath}, null, null,
				null, " 0,1");
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			Pdf2ImageInfo pdf2ImageInfo = bindCursorToPdf2ImageInfo(c);
			c.close();
			return pdf2ImageInfo;
		} else {
			if (c != null) c.close();
			return null;
		}
	}

	/**
	 * Writes only the fields that are set: an update date above 0 and non-null paths and extra
	 * texts. Type, status, number, index, wdId, name and visit count are never changed here. At
	 * least one field must qualify, because SQLiteDatabase.update rejects empty values.
	 */
	public void updatePdf2ImageInfoById(Pdf2ImageInfo info) {
		ContentValues values = new ContentValues();
		if (info.getPdf2ImageUpdateDate() > 0)
			values.put(KEY_FILE_USED_LAST_DATE, info.getPdf2ImageUpdateDate());

		if (info.getPdf2ImageFilePath() != null)
			values.put(KEY_FILE_PATH, info.getPdf2ImageFilePath());
		if (info.getPdf2ImageCameraPath() != null)
			values.put(KEY_CAMERA_PATH, info.getPdf2ImageCameraPath());
		if (info.getPdf2ImageOther1() != null)
			values.put(KEY_FILE_OTHER1, info.getPdf2ImageOther1());
		if (info.getPdf2ImageOther2() != null)
			values.put(KEY_FILE_OTHER2, info.getPdf2ImageOther2());

		lazyDatabase().update(TABLE_PDF_2_IMAGE, values, KEY_ID + "=?",
				new String[]{"" + info.getPdf2ImageId()});
	}

	/**
	 * Deletes by the record's id only. Returns true when at least one row was removed and false
	 * when no row had that id.
	 */
	public boolean deleteById(Pdf2ImageInfo info) {
		int ret = lazyDatabase().delete(TABLE_PDF_2_IMAGE,
				KEY_ID + "=?" , new String[]{"" + info.getPdf2ImageId()});
		if (ret > 0)
			return true;
		else
			return false;
	}

	public void deleteAllPdf2ImageInfos() {
		lazyDatabase().delete(TABLE_PDF_2_IMAGE, null, null);
	}

	/**
	 * Returns every record, most recently updated first.
	 */
	public List<Pdf2ImageInfo> getAllPdf2ImageInfos() {

		Cursor cursor = lazyDatabase().query(TABLE_PDF_2_IMAGE, null, null, null,
				null, null, KEY_FILE_USED_LAST_DATE + " DESC");
		return bindCursorToPdf2ImageInfoList(cursor);
	}

	/**
	 * Returns records sharing one wdId, oldest update date first, which is the reverse of the
	 * order in getAllPdf2ImageInfos.
	 */
	public List<Pdf2ImageInfo> getPdf2ImageInfosByWdId(int wdId){


		Cursor cursor = lazyDatabase().query(TABLE_PDF_2_IMAGE, null, KEY_PDF_2_IMAGE_WD_ID + "=? ",
				new String[]{"" + wdId}, null, null, KEY_FILE_USED_LAST_DATE + " ASC");

		return bindCursorToPdf2ImageInfoList(cursor);
	}

	/**
	 * Returns the first row matching both wdId and the number, or null when none does. There is no
	 * ORDER BY, so which row comes first among duplicates is not defined.
	 */
	public Pdf2ImageInfo getPdf2ImageInfoByWdIdNO(int wdId, int pdf2ImageNo){

		Pdf2ImageInfo result = null;
		Cursor cursor =lazyDatabase().query(TABLE_PDF_2_IMAGE, null,
				KEY_PDF_2_IMAGE_WD_ID + " = ? and " + KEY_PDF_2_IMAGE_NO + " = ?", new String[] {wdId+"", pdf2ImageNo+""}, null, null, null);

		if (cursor.moveToFirst()) {

			result = bindCursorToPdf2ImageInfo(cursor);
		}

		cursor.close();

		return result;

	}

	/**
	 * Counts all rows through DatabaseUtils.queryNumEntries on the shared connection.
	 */
	public long count() {
		return DatabaseUtils.queryNumEntries(lazyDatabase(), TABLE_PDF_2_IMAGE);
	}

}
