/*
 * Hands a download's local file to a DownLoadObserver on the main thread. getCacheFile derives a
 * file path from the address. downloadOrGetOK either reports a file that already exists or streams
 * the response body through the shared OkHttpClient on a new thread. complete then posts the
 * result through a main-looper Handler. The client and the Handler belong to the lazily built
 * singleton. The observer's downloadFile is set just before onComplete runs, so it can be read
 * there.
 */
package com.zaltadex.manager.down;

import android.os.Handler;
import android.os.Looper;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file once: when the local file is already there the observer hears at once, else
 * the file is fetched on a worker thread (into a part file that is renamed when complete). A
 * failed download is logged and not reported.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static DownloadManager mInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the one instance lazily; the lock keeps two threads that both saw null from each
     * making one.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /** Into the app's download cache, under a name made from the address. */
    public void downloadOrGetOK(String url, DownLoadObserver observer) {
        // Uses the path from getCacheFile, so one address always maps to one file and a second
        // call finds it already there.
        downloadOrGetOK(url, getCacheFile(url), observer);
    }

    /** Where downloadOrGetOK(url, observer) keeps the address's file. */
    public File getCacheFile(String url) {
        // mkdirs runs on each lookup, so the folder exists before any part file is written; it
        // just returns false when the folder is already there.
        File dir = new File(SpeechApplication.getInstance().getCacheDir(), "down");
        dir.mkdirs();
        // Drops the query and fragment, then keeps the text after the last slash: an address
        // ending in /a/b.mp3?x=1 gives b.mp3.
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        // The hex hash of the full address, query included, keeps apart two addresses with the
        // same last segment; an address ending in a slash gives an empty name, so the file is just
        // the hash and an underscore.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
    }

    public void downloadOrGetOK(final String url, final File destFile, final DownLoadObserver observer) {
        // An existing file counts as complete, because only a whole download is renamed to this
        // name; the observer still hears through the main-thread post, not synchronously.
        if (destFile.exists()) {
            complete(destFile, observer);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bytes go to a sibling .part file first, so a half-written download never carries
                // destFile's name and is never taken as finished by the exists check.
                File part = new File(destFile.getPath() + ".part");
                try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx status or a missing body only logs and returns; the observer is
                    // not called and no part file has been created yet.
                    if (!response.isSuccessful() || response.body() == null) {
                        LogUtils.e(TAG, "download failed " + response.code() + " url=" + url);
                        return;
                    }
                    // Makes the folder for destinations that were not built by getCacheFile.
                    destFile.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // Copies until read returns -1 at end of stream; the streams close before
                        // the rename, so the part file holds every byte when it is renamed.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // If the rename fails, the observer hears nothing and a later call tries
                    // again, since destFile still does not exist.
                    if (part.renameTo(destFile)) {
                        complete(destFile, observer);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "download failed " + e + " url=" + url);
                    // Removes a partly written file after any network, read or write exception; if
                    // no part file was made yet, delete just returns false.
                    part.delete();
                }
            }
        }).start();
    }

    private void complete(final File file, final DownLoadObserver observer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set inside the posted runnable, on the main thread, right before onComplete, so
                // the observer can read it in that callback.
                observer.downloadFile = file;
                observer.onComplete();
            }
        });
    }
}
