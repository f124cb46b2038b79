package com.zaltadex.activity.pickfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the device's files of a category (by extension): through MediaStore's files table, or,
 * where the media index has none of them (or the host has no media provider), by walking the
 * shared storage. Also gives a file's MIME type from its name or Uri.
 */
public class FileCategoryHelper {
    private static final String TAG = "FileCategoryHelper";

    /**
     * File categories the pickers list, each with its extensions. Passed between screens as a
     * Serializable extra.
     */
    public enum FileCategory {
        Music("mp3", "wav", "m4a", "aac", "amr", "flac", "ogg"),
        Doc("txt", "doc", "docx", "pdf"),
        Txt("txt"),
        PDF("pdf"),
        WD("txt", "doc", "docx", "pdf", "ppt", "pptx", "epub", "chm", "xls", "rtf"),
        WORD("doc", "docx"),
        PPT("ppt", "pptx"),
        Epub("epub"),
        EXCEL("xls"),
        CHM("chm"),
        RTF("rtf");

        final String[] exts;

        FileCategory(String... exts) {
            this.exts = exts;
        }
    }

    /** The MIME types the readers tell file kinds by (WDReadManager), by extension. */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {"txt", "text/plain", "pdf", "application/pdf", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "epub", "application/epub+zip", "chm", "chemical/x-chemdraw", "xls", "application/vnd.ms-excel",
                "rtf", "application/rtf", "mp3", "audio/mpeg", "wav", "audio/x-wav", "m4a", "audio/mp4",
                "aac", "audio/aac", "amr", "audio/amr", "flac", "audio/flac", "ogg", "audio/ogg"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Columns of query()'s cursor: 0 id, 1 path, 2 size, 3 modified time (ms), 4 MIME type. */
    private static final String[] COLUMNS = {"_id", "_data", "_size", "date_modified", "mime_type"};

    private static volatile FileCategoryHelper mInstance;

    private final Context mContext;
    private FileCategory mCurCategory = FileCategory.Doc;

    public static FileCategoryHelper getInstance() {
        if (mInstance == null) {
            synchronized (FileCategoryHelper.class) {
                if (mInstance == null) {
                    mInstance = new FileCategoryHelper(SpeechApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    public FileCategoryHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setCurCategory(FileCategory category) {
        mCurCategory = category;
    }

    public FileCategory getCurCategory() {
        return mCurCategory;
    }

    /** The files of the category, sorted, as a cursor of COLUMNS. The caller closes it. */
    public Cursor query(FileCategory category, FileSortHelper.SortMethod sort) {
        List<FileInfo> files = listFiles(category);
        FileSortHelper sortHelper = new FileSortHelper();
        sortHelper.setSortMethog(sort);
        Collections.sort(files, sortHelper.getComparator());
        MatrixCursor cursor = new MatrixCursor(COLUMNS, files.size());
        for (FileInfo info : files) {
            cursor.addRow(new Object[]{info.dbId, info.filePath, info.fileSize, info.ModifiedDate, info.mimeType});
        }
        return cursor;
    }

    /** The files of the category, newest first, each with its category set. */
    public List<DiscoFileInfo> getFileInfoListByType(FileCategory category) {
        List<DiscoFileInfo> list = new ArrayList<>();
        Cursor cursor = query(category, FileSortHelper.SortMethod.date);
        while (cursor.moveToNext()) {
            DiscoFileInfo info = queryPickFileInfoByPath(cursor.getString(1), cursor.getString(4));
            if (info != null && !info.isHidden()) {
                info.setFileTypes(category);
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    public DiscoFileInfo queryPickFileInfoByPath(String filePath) {
        return queryPickFileInfoByPath(filePath, null);
    }

    /**
     * The file at the path as a DiscoFileInfo, null when there is none. An empty MIME type is
     * worked out from the name; audio and video get their duration.
     */
    public DiscoFileInfo queryPickFileInfoByPath(String filePath, String mimeType) {
        FileInfo file = Util.GetFileInfo(filePath, mimeType);
        if (file == null) {
            return null;
        }
        DiscoFileInfo info = new DiscoFileInfo();
        info.setFileName(file.fileName);
        info.setFilePath(file.filePath);
        info.setMimeType(file.mimeType);
        info.setFileSize(file.fileSize);
        info.setModifiedDate(file.ModifiedDate);
        info.setDir(file.IsDir);
        info.setHidden(file.isHidden);
        File f = new File(file.filePath);
        info.setCanRead(f.canRead());
        info.setCanWrite(f.canWrite());
        if (file.mimeType != null && (file.mimeType.startsWith("audio/") || file.mimeType.startsWith("video/"))) {
            info.setDuration(readDuration(file.filePath));
        }
        return info;
    }

    /**
     * The type the content provider reports; where it has none (or only a generic binary type) and
     * for file Uris, the one of the last path segment's extension.
     */
    public static String getMimeType(Uri uri) {
        if (uri == null) {
            return null;
        }
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                type = SpeechApplication.getInstance().getContentResolver().getType(uri);
            } catch (Exception e) {
                LogUtils.e(TAG, "getMimeType() " + e);
            }
        }
        if (TextUtils.isEmpty(type) || "application/octet-stream".equals(type)) {
            String byName = mimeTypeOf(uri.getLastPathSegment());
            if (byName != null) {
                type = byName;
            }
        }
        return type;
    }

    /** By the name's extension, case-insensitive; null for an unknown one. */
    static String mimeTypeOf(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String ext = Util.getExtFromFilename(Util.getNameFromFilepath(fileName)).toLowerCase(Locale.ROOT);
        String type = MIME_TYPES.get(ext);
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    private List<FileInfo> listFiles(FileCategory category) {
        List<FileInfo> files = queryMediaStore(category.exts);
        if (files == null || files.isEmpty()) {
            files = new ArrayList<>();
            walk(Environment.getExternalStorageDirectory(), new FilenameExtFilter(category.exts), files);
        }
        return files;
    }

    /** null when the host has no media provider to ask. */
    private List<FileInfo> queryMediaStore(String[] exts) {
        StringBuilder selection = new StringBuilder();
        String[] args = new String[exts.length];
        for (int i = 0; i < exts.length; i++) {
            selection.append(i > 0 ? " OR " : "").append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%." + exts[i];
        }
        Cursor cursor;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE},
                    selection.toString(), args, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "queryMediaStore() " + e);
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<FileInfo> files = new ArrayList<>();
        while (cursor.moveToNext()) {
            FileInfo info = Util.GetFileInfo(cursor.getString(1), cursor.getString(2));
            if (info != null && !info.IsDir) {
                info.dbId = cursor.getLong(0);
                files.add(info);
            }
        }
        cursor.close();
        return files;
    }

    /** Hidden folders are not entered. */
    private void walk(File dir, FilenameExtFilter filter, List<FileInfo> files) {
        File[] children = dir == null ? null : dir.listFiles(filter);
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.isHidden()) {
                    walk(child, filter, files);
                }
            } else {
                FileInfo info = Util.GetFileInfo(child.getAbsolutePath());
                if (info != null) {
                    info.dbId = files.size() + 1;
                    files.add(info);
                }
            }
        }
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            LogUtils.e(TAG, "readDuration() " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
