package com.zaltadex.service;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.encrypt.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Text recognition of a picture through the app's server: the picture is uploaded as a file to
 * recognise, then the server's recognition of that address is asked for. The user's login stands
 * for the token.
 */
public class OcrManager {

    private static OcrManager mInstance;
    private OcrCallback mCallback;

    public interface OcrCallback {
        void onError(int code, String info);

        void onSuccess(int code, String result);
    }

    public static OcrManager getInstance() {
        if (mInstance == null) {
            synchronized (OcrManager.class) {
                if (mInstance == null) {
                    mInstance = new OcrManager();
                }
            }
        }
        return mInstance;
    }

    public String getToken() {
        return String.valueOf(AppAcountCache.getLoginUserId());
    }

    public void recognize(String token, String imageBase64, OcrCallback callback) {
        mCallback = callback;
        File image = new File(SpeechApplication.getInstance().getCacheDir(), "ocr_" + token + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.decode(imageBase64));
        } catch (Exception e) {
            error("图片保存出错");
            return;
        }
        UpdateFileManger.getInstance().excuteUpdateCatchFile(11, image.getAbsolutePath(), new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {
            }

            @Override
            public void onUpdateFileSuccess(String fromPath, String newFilePath) {
                VipNetController.getInstance().excuteGetOcrResult(newFilePath, new VipNetController.VipNetControllerListener() {
                    @Override
                    public void onGetVipSuccess(String ocrResult) {
                        if (mCallback != null) {
                            mCallback.onSuccess(0, ocrResult);
                        }
                    }

                    @Override
                    public void onGetVipError(String msg) {
                        error(msg);
                    }
                });
            }

            @Override
            public void onUpdateFileError(String errorCode, String errorMsg) {
                error(errorMsg);
            }
        });
    }

    private void error(String info) {
        if (mCallback != null) {
            mCallback.onError(-1, info);
        }
    }

    /** Drops the callback, so a late answer reaches no screen. */
    public void release() {
        mCallback = null;
    }
}
