package com.zaltadex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zaltadex.app.SpeechApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files, and plain file operations. Everything lives under the app's
 * external files folder (its internal files folder when there is no external storage), one
 * sub-folder per kind; pictures and videos the user saves go to the public DCIM/ReadMaster folder.
 */
public class FileUtil {

    private static long sLastId;

    private static File root() {
        Context context = SpeechApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private static File dir(String name) {
        File dir = new File(root(), name);
        dir.mkdirs();
        return dir;
    }

    /** A name no earlier call returned: the current milliseconds, raised past the last one given. */
    public static synchronized String getFileIdName() {
        sLastId = Math.max(System.currentTimeMillis(), sLastId + 1);
        return String.valueOf(sLastId);
    }

    /** The current date and time as a file name part, e.g. "20240501083005". */
    public static String getFileIdAddName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Saved and generated MP3s (and downloaded installers). */
    public static File getDownMp3sPath() {
        return dir("mp3s");
    }

    public static File getDownWDPath(String fileName) {
        return new File(dir("wd"), fileName);
    }

    public static File getApkFile(String fileName) {
        return new File(dir("apk"), fileName);
    }

    /** The public album folder for saved pictures and videos. */
    public static File getCameraImagePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ReadMaster");
        dir.mkdirs();
        return dir;
    }

    /** The picture a camera or crop screen writes. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /** A new picture file for a rendered page or a book cover. */
    public static File getSaveFilePdfPage() {
        return new File(dir("pdfpage"), getFileIdName() + ".jpg");
    }

    /** The folder holding the page pictures of one document. */
    public static File getSaveFilePdfPage(String name) {
        return dir("pdfpage/" + name);
    }

    /** Where an image taken out of a PDF page is written. */
    public static File getPagePdfFile() {
        return new File(dir("pdfpage"), "page_image.jpg");
    }

    /** The frame of a video that is uploaded as its cover. */
    public static File getUpdateImageOfVideo() {
        return new File(dir("image"), "video_cover.jpg");
    }

    public static File getRecordMp3File() {
        return new File(dir("record"), "record.mp3");
    }

    public static File getRecordMp3File(int number) {
        return new File(dir("record"), "record_" + number + ".mp3");
    }

    public static File getMicrosoftMp3File() {
        return dir("tts");
    }

    public static File getMixMp3File() {
        return new File(dir("mix"), "mix.mp3");
    }

    public static File getMixPCMFile() {
        return new File(dir("mix"), "mix.pcm");
    }

    public static File getMp3IdFile() {
        return new File(dir("mix"), getFileIdName() + ".mp3");
    }

    public static File getPcmIdFile() {
        return new File(dir("mix"), getFileIdName() + ".pcm");
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** "/a/b/c.mp3" gives "c.mp3". */
    public static String getFileNameByPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension of an address or path with its dot, e.g. ".mp4"; "" when it has none. */
    public static String getImageFileExtension(String url) {
        String name = getFileNameByPath(url.split("[?#]")[0]);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /** The media format of a file, its extension in lower case without the dot; "mp3" when it has none. */
    public static String getMediaFormatByPath(String path) {
        String ext = getImageFileExtension(path);
        return ext.length() > 1 ? ext.substring(1).toLowerCase(Locale.US) : "mp3";
    }

    /** "1.5MB", "320.0KB", "12B". */
    public static String formatFileSize(long size) {
        if (size >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
        } else if (size >= 1024L * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
        } else if (size >= 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return size + "B";
    }

    /** Copies everything and closes both streams. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    public static boolean copy(File src, File dest) {
        try {
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out;
            try {
                out = new FileOutputStream(dest);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtil", "copy() " + e);
            return false;
        }
    }

    /**
     * The charset of a text file: from its byte order mark, else "UTF-8" when the bytes decode as
     * UTF-8, else "GBK" (what Chinese text files without a mark mostly are).
     */
    public static String getCharset(String path) {
        byte[] bytes = readBytes(path);
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
            return "UTF-8";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
            return "UTF-16LE";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
            return "UTF-16BE";
        }
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }

    /** The whole text of the file in the charset, without a byte order mark; "" when unreadable. */
    public static String getFileOutputString(String path, String charset) {
        try {
            String text = new String(readBytes(path), charset);
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (IOException e) {
            return "";
        }
    }

    /** The file path behind a file: or media content: address; null when there is none. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                LogUtils.e("FileUtil", "getRealFilePath() " + e);
            }
        }
        return null;
    }

    /** The MIME type the content resolver gives, else the one of the extension. */
    public static String getMimeTypeFromMediaContentUri(Uri uri) {
        String type = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? SpeechApplication.getInstance().getContentResolver().getType(uri) : null;
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        }
        return type;
    }

    private static byte[] readBytes(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(new FileInputStream(path), out);
        } catch (IOException e) {
            LogUtils.e("FileUtil", "readBytes() " + e);
        }
        return out.toByteArray();
    }
}
