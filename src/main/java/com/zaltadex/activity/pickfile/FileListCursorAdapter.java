/*
 * Cursor-backed adapter, marked deprecated, that renders the same pick_file_item rows from a
 * database cursor and caches one FileInfo per cursor position. bindView asks getFileItem for the
 * cached or newly built entry and, if that fails, builds one straight from the cursor columns.
 * changeCursor empties the cache before switching cursors. getAllFiles walks the whole cursor to
 * fill the cache and returns its values.
 */
package com.zaltadex.activity.pickfile;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.zaltadex.R;

import java.util.Collection;
import java.util.HashMap;

@Deprecated
public class FileListCursorAdapter extends CursorAdapter {
	private static final String TAG = "FileListCursorAdapter";
	private final LayoutInflater mFactory;
	private Context mContext;
	private FileCategoryHelper.FileCategory mFileCategory;
	/**
	 * Keyed by cursor position, so entries only make sense for the cursor they were filled from.
	 */
	private HashMap<Integer, FileInfo> mFileInfoCache = new HashMap<Integer, FileInfo>();

	public FileListCursorAdapter(Context context, Cursor c,FileCategoryHelper.FileCategory category) {
		super(context, c, false);
		this.mFactory = LayoutInflater.from(context);
		this.mContext = context;
		mFileCategory = category;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// getFileItem caches what it builds; the fallback below runs only when it returns null,
		// and its result is not cached, so that position is rebuilt on every bind.
		FileInfo info = getFileItem(cursor.getPosition());
		if (info == null) {
			info = new FileInfo();
			// Column order read here: 0 id, 1 path, 2 size, 3 modified date, 4 MIME type.
			info.dbId = cursor.getLong(0);
			info.filePath = cursor.getString(1);
			info.fileName = Util.getNameFromFilepath(info.filePath);
			info.fileSize= cursor.getLong(2);
			info.ModifiedDate =cursor.getLong(3);
			info.mimeType =cursor.getString(4);
		}
		Util.setText(view, R.id.file_name, info.fileName);
		Util.setText(view, R.id.modified_time, Util.formatDateString(context,info.ModifiedDate));
		Util.setText(view, R.id.file_size, info.IsDir ? "":Util.convertStorage(info.fileSize));
		ImageView image_view = (ImageView) view.findViewById(R.id.file_searcher_item_image_view);
		if (image_view != null) {
			if (mFileCategory == FileCategoryHelper.FileCategory.Doc) {
				image_view.setImageResource(R.mipmap.file_type_text_icon);
			} else if (mFileCategory == FileCategoryHelper.FileCategory.Music) {
				image_view.setImageResource(R.mipmap.file_type_audio_icon);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return this.mFactory.inflate(R.layout.pick_file_item, viewGroup,false);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		Log.e(TAG, "changeCursor() cursor=" + cursor);
		// Clearing before handing over the new cursor keeps entries from the old result set from
		// being served at the same positions of the new one.
		mFileInfoCache.clear();
		super.changeCursor(cursor);
	}

	public Collection<FileInfo> getAllFiles() {
		// When the cache holds as many entries as the cursor has rows, it is returned without
		// touching the cursor; for example 12 rows and 12 cached entries skip the scan.
		if (mFileInfoCache.size() == this.getCount())
			return mFileInfoCache.values();

		Cursor localCursor = this.getCursor();
		// moveToFirst is false for an empty cursor, so the loop is skipped and the current cache
		// values are returned. Already cached positions are not rebuilt, and rows for which
		// getFileInfo yields null are left out.
		if (localCursor.moveToFirst())
			do {
				Integer positionKey = Integer.valueOf(localCursor.getPosition());
				FileInfo localFileInfo;
				if (!mFileInfoCache.containsKey(positionKey)) {
					localFileInfo = getFileInfo(localCursor);
					if (localFileInfo != null)
						mFileInfoCache.put(positionKey, localFileInfo);
				}
			} while (localCursor.moveToNext());

		return mFileInfoCache.values();
	}

	public FileInfo getFileItem(int i) {
		Integer positionKey = Integer.valueOf(i);

		if (mFileInfoCache.containsKey(positionKey))
			return mFileInfoCache.get(positionKey);

		// CursorAdapter.getItem moves the cursor to position i and returns it, so the reads below
		// see that row.
		Cursor localCursor = (Cursor) getItem(i);
		FileInfo localFileInfo =getFileInfo(localCursor);

		if (localFileInfo == null)
			return null;
		// getFileInfo builds only from the path in column 1, so the database id is copied in
		// separately from column 0.
		localFileInfo.dbId = localCursor.getLong(0);
		mFileInfoCache.put(positionKey, localFileInfo);
		return localFileInfo;
	}

	private FileInfo getFileInfo(Cursor cursor) {
		// A null or empty cursor yields null, which callers treat as no entry.
		if ((cursor == null) || (cursor.getCount() == 0)) {
			return null;
		}
		return Util.GetFileInfo(cursor.getString(1));
	}
}
