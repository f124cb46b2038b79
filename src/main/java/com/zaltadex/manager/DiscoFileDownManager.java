/*
 * Starts file downloads through the FileDownloader library and reports progress, completion and
 * failure to a listener the caller supplies. A single shared instance is made on first use, and
 * its constructor sets up FileDownloader with the application before any task is created. One
 * startDown takes an explicit target path. The other derives a file name from the URL, targets the
 * app's external cache directory and then hands off to the first.
 */
package com.zaltadex.manager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaltadex.app.SpeechApplication;

import java.io.File;

public class DiscoFileDownManager {
    private static final String TAG = "DiscoFileDownManager";
    private static DiscoFileDownManager mInstance;



    /**
     * Callers implement this to follow one download; a null listener is accepted and simply
     * receives nothing.
     */
    public interface DiscoFileDownManagerListener {

        public void onFileDownProgress(int soFar, int total);
        public void onFileDownOK(String url, String filePath);
        public void onFileDownError(String msg);
    }

    public static DiscoFileDownManager getInstance() {
        if (mInstance == null) {
            synchronized (DiscoFileDownManager.class) {
                if (mInstance == null) {
                    mInstance = new DiscoFileDownManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so the library setup runs through getInstance before any startDown can be called on
     * the instance.
     */
    private DiscoFileDownManager() {
        FileDownloader.setupOnApplicationOnCreate(SpeechApplication.getInstance());
    }

    public void startDown(final String url, final String filePath,
                          final DiscoFileDownManagerListener listener) {
        // Each call creates and starts a new task. Only progress, completed and error are passed
        // to the listener; pending, paused, retry, connected, blockComplete and warn do nothing.
        FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setListener(
                        new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFar, int total) {
                            }

                            @Override
                            protected void progress(final BaseDownloadTask task, int soFar, int total) {
                                if(listener != null){
                                    listener.onFileDownProgress(soFar, total);
                                }
                            }

                            @Override
                            protected void completed(final BaseDownloadTask task) {
                                if(listener != null){
                                    // The listener gets back the same url and filePath that were
                                    // passed in, not values read from the task.
                                    listener.onFileDownOK(url, filePath);
                                }
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFar, int total) {
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                if(listener != null){
                                    // Only the throwable's toString text is passed on, so the
                                    // listener sees the class name and message but no stack trace.
                                    listener.onFileDownError(e.toString());
                                }
                            }

                            @Override
                            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            }
                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            }
                            @Override
                            protected void blockComplete(BaseDownloadTask task) {
                            }
                            @Override
                            protected void warn(BaseDownloadTask task) {
                            }
                        })
                .start();
    }

    public void startDown(final String url, final DiscoFileDownManagerListener listener) {
        int lastIndex = url.lastIndexOf("/");
        if(lastIndex < 0){
            lastIndex = 0;
        } else {
            lastIndex++;
        }
        String fileName = url.substring(lastIndex);
        String path = SpeechApplication.getInstance().getExternalCacheDir().getAbsolutePath();
        File file = new File(path, fileName);
        startDown(url, file.getAbsolutePath(), listener);
    }


}
