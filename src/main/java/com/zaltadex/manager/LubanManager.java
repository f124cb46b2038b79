/*
 * Compresses one image with the Luban library into a fixed cache folder under external storage and
 * reports start, success and error to a caller's listener. checkFilesDirOK creates that folder if
 * it is missing and deletes its entries. Calling it before excuteCompress therefore clears results
 * from earlier runs, while calling it afterwards would delete the new output. Each callback
 * carries back the caller's original path, and the success callback also returns the caller's
 * fileName, so results can be matched to requests. The singleton is created lazily without
 * locking.
 */
package com.zaltadex.manager;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LubanManager {
    private static final String TAG = "LubanManager";
    private static LubanManager mInstance;
    /**
     * Both checkFilesDirOK and Luban's setTargetDir use this folder, so compressed files and the
     * cleanup always refer to the same place.
     */
    private static final String FILES_TARGET_PATH = Environment.getExternalStorageDirectory().getPath() + "/Read_Manager/imagesCatch/";
    public static LubanManager getInstance() {
        if (mInstance == null) {
            mInstance = new LubanManager();
        }
        return mInstance;
    }

    public void checkFilesDirOK() {
        File directory = new File(FILES_TARGET_PATH);
        if (!directory.exists()) {
            Log.e(TAG, "mkdirs" );
            directory.mkdirs();
        }
        // listFiles returns null when the path is not a directory, for example if mkdirs failed.
        // Only top-level entries are deleted, and File.delete fails on a non-empty subdirectory.
        File[] listFiles = directory.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File file : listFiles) {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public void excuteCompress(final String path, final String fileName, final LubanListener listener) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        // The list always holds exactly one path. ignoreBy(100) is Luban's size threshold in KB:
        // files below it are not compressed.
        Luban.with(SpeechApplication.getInstance())
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(FILES_TARGET_PATH)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // This lambda's path shadows the outer one. Returning false for empty
                        // paths and GIFs (matched case-insensitively, so "A.GIF" counts) keeps
                        // those files out of compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        LogUtils.e(TAG, "excuteCompress() onStart  ");
                        if (listener != null) {
                            listener.onCompressImageStart();
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        LogUtils.e(TAG, "excuteCompress() onSuccess path=" + file.getAbsolutePath());
                        if (listener != null && file != null) {
                            // Reports the original input path, the compressed file's absolute path
                            // and the caller's fileName untouched.
                            listener.onCompressImageSuccess(path, file.getAbsolutePath(), fileName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        LogUtils.e(TAG, "testluban() onError=" + e.toString());
                        if (listener != null) {
                            // Only e.toString() is forwarded, so the listener gets the exception
                            // class and message but not the stack trace.
                            listener.onCompressImageError(path, e.toString());
                        }
                    }
                }).launch();
    }

    public interface LubanListener {
        void onCompressImageStart();

        void onCompressImageSuccess(String originPath, String path, String fileName);

        void onCompressImageError(String originPath, String msg);
    }
}
