package com.zaltadex.manager.updatefile;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.encrypt.Base64;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads a local file to the app's server, which answers the address it serves the file at.
 * The file goes in the usual request JSON (Base64 under updateFileData) with its type (2 image,
 * 3 audio, 10 video, 11 image to recognise), storage kind (updateYunType) and whether it is only
 * kept for a while (updateIsCatch). Without a network the listener hears the error at once.
 * The listener is called on the main thread.
 */
public class UpdateFileManger {

    private static final String TAG = "UpdateFileManger";
    private static UpdateFileManger mInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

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

    public void excuteUpdateFile(int fileType, String filePath, long yunType, UpdateFileListener listener) {
        executeUpdateFile(fileType, filePath, yunType, false, listener);
    }

    public void excuteUpdateCatchFile(int fileType, String filePath, UpdateFileListener listener) {
        executeUpdateFile(fileType, filePath, 0, true, listener);
    }

    public void executeUpdateFile(final int fileType, final String filePath, final long yunType, final boolean isCatch,
                                  final UpdateFileListener listener) {
        listener.onUpdateFileStart();
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            listener.onUpdateFileError("-1", "网络不可用，请检查网络");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(filePath);
                OKHttpManager okHttpManager = OKHttpManager.getInstance();
                try {
                    JSONObject json = okHttpManager.buildRequstParamJson();
                    json.put("updateType", fileType);
                    json.put("updateFileExtension", FileUtil.getMediaFormatByPath(filePath));
                    json.put("updateFileName", file.getName());
                    json.put("updateYunType", yunType);
                    json.put("updateIsCatch", isCatch);
                    json.put("updateFileData", Base64.encode(readFile(file)));
                    JSONObject encrypted = RequRespUtil.encryptReqJson(json);
                    Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().uploadOneFile(okHttpManager.buildRequestFormBody(encrypted.toString()));
                    call.enqueue(new Callback<AppBean<AppData>>() {
                        @Override
                        public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                            AppBean<AppData> appBean = response.body();
                            if (!response.isSuccessful() || appBean == null) {
                                error(listener, String.valueOf(response.code()), "网络错误");
                            } else if (!"0000".equals(appBean.retCode) || appBean.data == null) {
                                error(listener, appBean.retCode, appBean.retMsg);
                            } else {
                                AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                                UpdateInfo info = JsonParserManager.parserByGson(appResponse.app_service_resp_de, UpdateInfo.class);
                                if (!appResponse.app_service_sign_check || info == null) {
                                    error(listener, appBean.retCode, "上传结果无效");
                                    return;
                                }
                                final String url = info.updateFilePath;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUpdateFileProgress(file.length(), file.length(), 100, 0);
                                        listener.onUpdateFileSuccess(filePath, url);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                            error(listener, "-1", "网络出错" + t);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "executeUpdateFile() " + e);
                    error(listener, "-2", "文件读取出错");
                }
            }
        }).start();
    }

    private void error(final UpdateFileListener listener, final String code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateFileError(code, msg);
            }
        });
    }

    private static byte[] readFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        }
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
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
