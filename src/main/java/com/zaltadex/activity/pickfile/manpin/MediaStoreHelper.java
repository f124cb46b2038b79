package com.zaltadex.activity.pickfile.manpin;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.activity.pickfile.FileSortHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the txt books on the device (the same search as FileCategoryHelper's Txt category) on a
 * worker thread and hands the files, by name, to the callback on the main thread.
 */
public class MediaStoreHelper {

    public interface MediaResultCallback {
        void onResultCallback(List<File> files);
    }

    public static void getAllBookFile(final Context context, final MediaResultCallback callback) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<>();
                Cursor cursor = new FileCategoryHelper(appContext).query(FileCategoryHelper.FileCategory.Txt, FileSortHelper.SortMethod.name);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(1));
                        if (file.isFile() && !file.isHidden()) {
                            files.add(file);
                        }
                    }
                    cursor.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResultCallback(files);
                        }
                    }
                });
            }
        }).start();
    }
}
