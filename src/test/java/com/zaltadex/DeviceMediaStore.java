/*
 * A content provider whose rows live in one in-memory SQLite table named files, with the media
 * store's column names. scan is the single place where rows are written from files: it works out
 * the type, size, folder and media dimensions, then inserts a row or updates the one already held
 * for that absolute path. insert creates a file on external storage and then scans it. Queries,
 * updates, deletes and openFile all pass through whereOf, which turns a media URI into a SQL
 * filter on media_type and an optional _id; any other URI behaves as an empty table.
 */
package com.zaltadex;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The device's media store (MediaStore, authority "media"), which LaunchApp plays. It indexes the
 * files the user has (push=file) and the ones saved into it (a camera's shot) as the media scanner
 * does: the type by the name's extension, size, dates, folder (bucket), an image's size, a video's
 * or audio's length and a video's frame size (MediaFormats). It answers queries on files, images,
 * video and audio (any volume, or one item by id) from its SQLite table, with their projection,
 * selection, sort order and limit as the platform's provider does; an insert makes the item's file
 * (its folder relative_path, else the type's own), and an item opens and is deleted by its URI.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Exists only after onCreate; SQLiteDatabase.create(null) keeps it in memory, so the rows go
     * away with the provider.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // _data is UNIQUE, so each absolute path has at most one row; scan keeps this by updating
        // the row it finds instead of inserting again.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " width INTEGER, height INTEGER, duration INTEGER, orientation INTEGER DEFAULT 0, bucket_id INTEGER,"
                + " bucket_display_name TEXT, relative_path TEXT)");
        return true;
    }

    /** The media scanner's part: indexes the file (again, if it is known), and answers its item's URI. */
    public Uri scan(File file) {
        // The type comes from the extension alone: photo.JPG gives image/jpeg and
        // MEDIA_TYPE_IMAGE, and an unknown extension gives application/octet-stream and
        // MEDIA_TYPE_NONE.
        String mime = mimeOf(file.getName());
        int type = typeOf(mime);
        File root = Environment.getExternalStorageDirectory();
        // The file needs a parent folder; a bare name with no folder throws here.
        String folder = file.getParentFile().getAbsolutePath();
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        // Only the last extension is stripped: song.live.mp3 gets the title song.live.
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("mime_type", mime);
        v.put("media_type", type);
        v.put("_size", file.length());
        // Dates are stored in seconds, so milliseconds are divided by 1000.
        v.put("date_modified", file.lastModified() / 1000);
        // The bucket id is the hash of the lowercased folder path, so folders whose paths differ
        // only in case share one bucket.
        v.put("bucket_id", folder.toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", file.getParentFile().getName());
        // The folder is stored relative to external storage with a trailing slash, so
        // root/DCIM/Camera becomes DCIM/Camera/; a folder outside that root stores null.
        v.put("relative_path", folder.startsWith(root.getAbsolutePath() + "/") ? folder.substring(root.getAbsolutePath().length() + 1) + "/" : null);
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Bounds-only decoding reads the image size without building a bitmap; a file that
            // can't be opened still gets a row, with whatever size the options hold.
            size.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, size);
            } catch (IOException e) {
                // unreadable: no size, as the scanner leaves it
            }
            v.put("width", size.outWidth);
            v.put("height", size.outHeight);
        } else if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
            // Audio and video get their length and frame size from DeviceMedia.read; when it
            // returns null, those three columns are left unset.
            long[] media = DeviceMedia.read(file.getPath());
            if (media != null) {
                v.put("duration", media[0]);
                v.put("width", media[1]);
                v.put("height", media[2]);
            }
        }
        long id;
        // Looking up the absolute path decides between refreshing the existing row, which keeps
        // its _id, date_added and datetaken, and inserting a new row with date_added set now.
        try (Cursor known = db.query("files", new String[]{"_id"}, "_data=?", new String[]{file.getAbsolutePath()}, null, null, null)) {
            if (known.moveToFirst()) {
                id = known.getLong(0);
                db.update("files", v, "_id=" + id, null);
            } else {
                v.put("date_added", System.currentTimeMillis() / 1000);
                id = db.insert("files", null, v);
            }
        }
        // The URI is on the external volume under the type's own collection, so image row 7 gets
        // the images URI ending in /7, and a file with no media type gets a files URI.
        return ContentUris.withAppendedId(contentUri("external", type), id);
    }

    /** The file of an item's URI, or null. */
    public File fileOf(Uri uri) {
        // Goes through query, so a URI that whereOf rejects yields an empty cursor and a null
        // result.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // Bundle arguments are turned into SQL: an explicit SQL limit wins; otherwise
        // QUERY_ARG_LIMIT 10 with offset 20 becomes 10 OFFSET 20, and a missing offset counts as
        // 0.
        Bundle args = queryArgs == null ? Bundle.EMPTY : queryArgs;
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit == null && args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
        }
        String sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        // An explicit SQL sort order takes precedence over the sort-column arguments.
        if (sort == null && args.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS)) sort = ContentResolver.createSqlSortClause(args);
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort, limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        // A URI outside the four handled collections gets an empty cursor with the asked columns,
        // or with just _id when none are asked for.
        if (whereOf(uri) == null) return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        // The URI's filter goes into the builder's WHERE clause and is combined with the caller's
        // selection, so a row has to match both.
        builder.appendWhere(whereOf(uri));
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // Only an item URI has a type; a collection URI gives null even when it has rows.
            return itemId(uri) >= 0 && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // _display_name is required, since a missing one throws at name.contains.
        String name = values.getAsString("_display_name");
        // When no mime type is given, it comes from the name's extension; a name with no dot gets
        // an extension from the mime type, so shot with image/jpeg becomes shot.jpg.
        String mime = values.containsKey("mime_type") ? values.getAsString("mime_type") : mimeOf(name);
        if (!name.contains(".") && MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) != null) {
            name += "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        }
        String folder = values.getAsString("relative_path");
        // Without relative_path the folder follows the type: Pictures, Movies or Music, and
        // Download for anything else.
        if (folder == null) {
            int type = typeOf(mime);
            folder = type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES
                    : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? Environment.DIRECTORY_MOVIES
                    : type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_DOWNLOADS;
        }
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        try {
            file.getParentFile().mkdirs();
            // createNewFile leaves an existing file untouched, and scan then refreshes that file's
            // row instead of adding a second one.
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("can't make " + file, e);
        }
        Uri item = scan(file);
        // Apart from the name, folder and mime type, datetaken is the only value from values that
        // is used; every other column of the row comes from scanning the file.
        if (values.containsKey("datetaken")) {
            db.execSQL("UPDATE files SET datetaken=? WHERE _id=?", new Object[]{values.getAsLong("datetaken"), ContentUris.parseId(item)});
        }
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        // Ids are collected and the files deleted while the cursor is open, and the rows are
        // removed only after it closes; the count is the number of rows matched.
        try (Cursor c = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
                new File(c.getString(1)).delete();
            }
        }
        for (long id : ids) db.delete("files", "_id=" + id, null);
        return ids.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (whereOf(uri) == null) return 0;
        // The caller's selection is wrapped in parentheses, so an OR inside it can't loosen the
        // URI's type and id filter.
        return db.update("files", values, whereOf(uri) + (selection == null ? "" : " AND (" + selection + ")"), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only item URIs can be opened; a mode such as r or rw is parsed with
        // ParcelFileDescriptor.parseMode.
        File file = itemId(uri) < 0 ? null : fileOf(uri);
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** content://media/VOLUME/{file, images/media, video/media, audio/media}[/ID], or null: another table (thumbnails, albums). */
    private static String whereOf(Uri uri) {
        List<String> path = uri.getPathSegments();
        String kind = path.size() > 1 ? path.get(1) : "";
        int type = Arrays.asList("file", "images", "audio", "video").indexOf(kind);
        int items = type == 0 ? 2 : 3;
        if (type < 0 || type > 0 && (path.size() < 3 || !path.get(2).equals("media")) || path.size() != items + (itemId(uri) < 0 ? 0 : 1)) {
            return null;
        }
        String where = type == 0 ? "1" : "media_type=" + type;  // the MEDIA_TYPE_ of images, audio, video: 1, 2, 3
        return itemId(uri) < 0 ? where : where + " AND _id=" + itemId(uri);
    }

    private static long itemId(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only all-digit segments count: 12 gives 12, while media or -3 gives -1.
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private static Uri contentUri(String volume, int type) {
        return type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? MediaStore.Images.Media.getContentUri(volume)
                : type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? MediaStore.Video.Media.getContentUri(volume)
                : type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? MediaStore.Audio.Media.getContentUri(volume)
                : MediaStore.Files.getContentUri(volume);
    }

    private static String mimeOf(String name) {
        // For a name with no dot, lastIndexOf is -1, so the whole name is looked up as an
        // extension; a lookup that finds nothing falls back to application/octet-stream.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        return mime != null ? mime : "application/octet-stream";
    }

    private static int typeOf(String mime) {
        return mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : mime.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }
}
