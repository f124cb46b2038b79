/*
 * Each call runs one upload on a new background thread through a shared OkHttpClient and sends the
 * result back through a Handler on the main looper. The two excute* wrappers set yunType and
 * isCatch, then call executeUpdateFile. That method checks the network and the file on the
 * caller's thread, builds the multipart body, reads the JSON answer, and takes the error or
 * success path depending on whether a path came back. getMp3Duration stands alone and reads the
 * duration from the file's media metadata.
 */
package com.zaltadex.manager.updatefile;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file to the app's server, which keeps it and answers the address it serves it
 * at. The request is a multipart POST to &lt;server&gt;app/uploadOneFile with the fields updateType
 * (2 image, 3 audio, 10 video, 11 image to recognise), updateYunType, updateIsCatch (only kept for
 * a while) and the file; the answer is JSON {retCode ("0000" is success), retMsg, updateFilePath}.
 * Without a network the listener hears the error at once. The listener is called on the main
 * thread.
 */
public class UpdateFileManger {

    private static final String TAG = "UpdateFileManger";
    private static UpdateFileManger mInstance;
    /**
     * Bound to the main looper, so callbacks posted from the upload thread run on the UI thread
     * whichever thread started the upload.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();

    public interface UpdateFileListener {
        void onUpdateFileStart();

        void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition);

        void onUpdateFileSuccess(String fromPath, String newFilePath);

        void onUpdateFileError(String errorCode, String errorMsg);
    }

    public static UpdateFileManger getInstance() {
        if (mInstance == null) {
            synchronized (UpdateFileManger.class) {
                if (mInstance == null) {
                    mInstance = new UpdateFileManger();
                }
            }
        }
        return mInstance;
    }

    /**
     * Permanent upload: yunType is passed on unchanged and updateIsCatch is sent as false.
     */
    public void excuteUpdateFile(int fileType, String filePath, long yunType, UpdateFileListener listener) {
        executeUpdateFile(fileType, filePath, yunType, false, listener);
    }

    /**
     * Temporary upload: yunType is fixed at 0 and updateIsCatch is sent as true.
     */
    public void excuteUpdateCatchFile(int fileType, String filePath, UpdateFileListener listener) {
        executeUpdateFile(fileType, filePath, 0, true, listener);
    }

    public void executeUpdateFile(final int fileType, final String filePath, final long yunType, final boolean isCatch,
                                  final UpdateFileListener listener) {
        // Start and the two early errors below run on the caller's thread, synchronously and
        // before any work is scheduled; only the outcome of the request goes through mHandler.
        listener.onUpdateFileStart();
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            listener.onUpdateFileError("-1", "网络不可用，请检查网络");
            return;
        }
        final File file = new File(filePath);
        // isFile() is false both for a missing path and for a directory, so either one ends here
        // with code -2.
        if (!file.isFile()) {
            listener.onUpdateFileError("-2", "文件不存在");
            return;
        }
        // Each call starts a new thread, and nothing here limits how many uploads run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("updateType", String.valueOf(fileType))
                        .addFormDataPart("updateYunType", String.valueOf(yunType))
                        .addFormDataPart("updateIsCatch", String.valueOf(isCatch))
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                Request request = new Request.Builder().url(OKHttpManager.getServerUrl() + "app/uploadOneFile")
                        .post(body).build();
                // try-with-resources closes the response even when parsing throws, which frees the
                // connection.
                try (Response response = mClient.newCall(request).execute()) {
                    // An empty body parses as {} and then fails the retCode check; a body that is
                    // not JSON throws and lands in the catch with code -1.
                    JSONObject answer = new JSONObject(response.body() == null ? "{}" : response.body().string());
                    final String url = answer.optString("updateFilePath", null);
                    // Success needs a 2xx status, retCode "0000" and a path. Example: HTTP 500
                    // with no retCode reports code "500" with the default message; HTTP 200 with
                    // retCode "0000" but no updateFilePath reports an error whose code is "0000".
                    if (!response.isSuccessful() || !"0000".equals(answer.optString("retCode")) || url == null) {
                        post(listener, answer.optString("retCode", String.valueOf(response.code())), answer.optString("retMsg", "上传出错"), null);
                    } else {
                        post(listener, null, null, url);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "executeUpdateFile() " + e);
                    post(listener, "-1", "网络出错" + e, null);
                }
            }

            private void post(final UpdateFileListener listener, final String code, final String msg, final String url) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url == null) {
                            listener.onUpdateFileError(code, msg);
                        } else {
                            // Progress is reported once, as a jump to 100 percent with both
                            // lengths equal and position 0, just before success; no partial
                            // progress is ever sent.
                            listener.onUpdateFileProgress(file.length(), file.length(), 100, 0);
                            listener.onUpdateFileSuccess(filePath, url);
                        }
                    }
                });
            }
        }).start();
    }

    /** Play length of an audio file in milliseconds; 0 when it cannot be read. */
    public long getMp3Duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // release sits in finally so the retriever is freed on every path, and its own failure
            // is swallowed so it cannot replace the value being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
