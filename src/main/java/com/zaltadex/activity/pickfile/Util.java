package com.zaltadex.activity.pickfile;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the pickers: a FileInfo from a path, names and extensions, sizes and dates for
 * display.
 */
public class Util {

    /** The file's MIME type is worked out from its extension. */
    public static FileInfo GetFileInfo(String filePath) {
        return GetFileInfo(filePath, FileCategoryHelper.mimeTypeOf(filePath));
    }

    /** null when the path is empty or no such file exists. */
    public static FileInfo GetFileInfo(String filePath, String mimeType) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.filePath = file.getAbsolutePath();
        info.fileName = file.getName();
        info.IsDir = file.isDirectory();
        info.fileSize = info.IsDir ? 0 : file.length();
        info.ModifiedDate = file.lastModified();
        info.isHidden = file.isHidden();
        info.mimeType = TextUtils.isEmpty(mimeType) ? FileCategoryHelper.mimeTypeOf(filePath) : mimeType;
        return info;
    }

    public static String getNameFromFilepath(String filePath) {
        if (filePath == null) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    /** "a.b.txt" gives "a.b"; a name without a dot is kept whole. */
    public static String getNameFromFilename(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** "a.b.txt" gives "txt"; a name without a dot gives "". */
    public static String getExtFromFilename(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot + 1) : "";
    }

    public static void setText(View view, int id, String text) {
        TextView textView = view.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** Date and time in the device's formats, from a time in ms. */
    public static String formatDateString(Context context, long time) {
        Date date = new Date(time);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /** 512 gives "512 B", 1536 gives "1.5 KB", 3 MB gives "3.0 MB". */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        }
        return size + " B";
    }
}
