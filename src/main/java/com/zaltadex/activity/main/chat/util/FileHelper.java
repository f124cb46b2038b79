/*
 * Opens a local file in whichever installed app handles its MIME type. It checks that the file
 * exists, turns the path into a content URI through the FileProvider authority, and fires a view
 * intent that lets the receiving app read that URI. If the file is missing, or the URI or the
 * launch fails, the user gets a toast instead of a crash.
 */
package com.zaltadex.activity.main.chat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.io.File;

/**
 * Opens a local file with the system app for its type (an apk with the installer), handing it on
 * through the app's FileProvider.
 */
public class FileHelper {
    private static final String TAG = "FileHelper";
    private static final String AUTHORITY = "com.zaltadex.fileprovider";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile FileHelper mInstance;

    public static FileHelper getInstance() {
        if (mInstance == null) {
            synchronized (FileHelper.class) {
                if (mInstance == null) {
                    mInstance = new FileHelper();
                }
            }
        }
        return mInstance;
    }

    public void openFileOnSystemStyle(String filePath, String mimeType) {
        Context context = SpeechApplication.getInstance();
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }
        try {
            // Throws IllegalArgumentException when the file lies outside the paths set up for this
            // authority; that lands in the same catch as a missing handler app.
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "openFileOnSystemStyle() " + e);
            ToastUtil.show("没有可以打开此文件的应用");
        }
    }
}
