/*
 * Turns an audio file into text with the NUI file transcriber. The constructor copies SDK assets
 * and initializes the native engine with the app key and token from AliyunToKenCatch.
 * recognizeFile fetches the token again, initializes the engine if that has not happened, and
 * starts a transcription of the file. The SDK then reports progress and results through
 * onFileTransEventCallback, which posts each listener call to the main thread. parserJsonContent
 * turns the final JSON into plain text. One listener field is shared by all calls, so the latest
 * recognizeFile call receives every later event.
 */
package com.zaltadex.manager.tts.synthesizer.aliyun;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeFileTransCallback;
import com.alibaba.idst.nui.NativeNui;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.DiscoSpeechInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import org.json.JSONArray;

public class SynthAliyunRecognize implements INativeFileTransCallback {


    /**
     * Only the calls made from onFileTransEventCallback are posted to the main thread;
     * onRecognizeInitError runs on whatever thread delivers the token callback.
     */
    public interface SynthAliyunRecognizeListener {
        void onRecognizeInitError();
        void onRecognizeStartUpdate();
        void onRecognizeUpdateProgress(int progress);
        void onRecognizeFinish(String recognizeContent);
        void onRecognizeError(String error);
    }


    private static final String TAG = "SynthAliyunRecognize";
    private static SynthAliyunRecognize mInstance;
    /**
     * Written only inside the synchronized initNui; once true, the engine is never initialized
     * again.
     */
    private boolean initOK = false;
    /**
     * Replaced on each recognizeFile call that gets past the empty-path check.
     */
    private SynthAliyunRecognizeListener mListener;
    /**
     * Bound to the main looper so listener methods run on the UI thread, not on the SDK callback
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static SynthAliyunRecognize getInstance() {
        if (mInstance == null) mInstance = new SynthAliyunRecognize();
        return mInstance;
    }

    private SynthAliyunRecognize() {
        // The persisted flag limits this copy to the first construction ever on the device;
        // Initialize copies again regardless and uses that result.
        if (!PersistTool.getBoolean("CommonUtils_copyAssetsData_init", false)) {
            PersistTool.saveBoolean("CommonUtils_copyAssetsData_init", true);
            CommonUtils.copyAssetsData(SpeechApplication.getInstance());
        }
        checkInit();
    }

    private void checkInit() {
        if (!initOK) Initialize();
    }

    private void Initialize() {
        // When the copy reports false, no token is fetched and initOK stays false, so a later
        // checkInit tries again.
        if (CommonUtils.copyAssetsData(SpeechApplication.getInstance())) {
            LogUtils.i(TAG, "copy assets data done");
            AliyunToKenCatch.getInstance().getAliyunAppTokenKey(new AliyunToKenCatch.AliyunAppTokenKeyListener() {
                @Override
                public void OnGetAliyunAppTokenKeyOK(DiscoSpeechInfo peiYinZhuLiInfo) {
                    if (peiYinZhuLiInfo != null) {
                        // initOK is set only when initialize returns 0, so a non-zero ret is
                        // retried by later checkInit calls.
                        int ret = initNui(peiYinZhuLiInfo);
                        if (ret != 0) {
                            if (mListener != null)
                                mListener.onRecognizeInitError();
                            LogUtils.i(TAG, "create failed ret=" + ret);
                        }
                    }
                }

                // A token failure is ignored here; initOK stays false, so the next recognizeFile
                // retries initialization.
                @Override
                public void OnGetAliyunAppTokenKeyError(String errorMsg) {
                }
            });
        }
    }


    /**
     * Synchronized so that two token callbacks arriving together cannot both call initialize;
     * later calls return 0 without touching the SDK.
     */
    private synchronized int initNui(DiscoSpeechInfo peiYinZhuLiInfo) {
        if (initOK) return 0;
        int ret = NativeNui.GetInstance().initialize(SynthAliyunRecognize.this, genInitParams(peiYinZhuLiInfo), Constants.LogLevel.LOG_LEVEL_VERBOSE);
        initOK = ret == 0;
        return ret;
    }

    /**
     * Builds the initialize config from the token record, device id, service URL and model
     * workspace. On a JSONException it returns the empty string, which is then passed to
     * initialize unchanged.
     */
    private String genInitParams(DiscoSpeechInfo peiYinZhuLiInfo) {
        String initParams = "";
        try {
            JSONObject parma = new JSONObject();
            parma.put("app_key", peiYinZhuLiInfo.getDiscoSpeechAliyunAppKey());
            parma.put("token", peiYinZhuLiInfo.getDiscoSpeechAliyunToken());
            parma.put("device_id", PhoneManager.getInstance().getPhoneDeviceId());
            parma.put("url", "https://nls-gateway.cn-shanghai.aliyuncs.com/stream/v1/FlashRecognizer");
            parma.put("workspace", CommonUtils.getModelPath(SpeechApplication.getInstance()));
            parma.put("service_mode", "1");
            initParams = parma.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the params hold the app key and token, so only their size is logged
        LogUtils.i(TAG, "UserContext length:" + initParams.length());
        return initParams;
    }


    public void recognizeFile(String filePath, SynthAliyunRecognizeListener listener) {
        LogUtils.e(TAG, "recognizeFile() filePath=" + filePath);
        // A null or empty path returns before the listener is stored, so the caller gets no
        // callback at all.
        if (TextUtils.isEmpty(filePath)) return;

        // With a cached token, both token callbacks run synchronously, so initialize runs before
        // startFileTranscriber. On a cache miss, the transcriber callback initializes first when
        // that has not happened yet.
        checkInit();
        // Assigned after checkInit, so an init failure inside checkInit goes to the previous
        // listener, if any. The token callback below retries initNui and reports to this one.
        mListener = listener;

        AliyunToKenCatch.getInstance().getAliyunAppTokenKey(new AliyunToKenCatch.AliyunAppTokenKeyListener() {

            @Override
            public void OnGetAliyunAppTokenKeyOK(DiscoSpeechInfo peiYinZhuLiInfo) {
                // Returns 0 at once when the engine is already initialized, so the usual path goes
                // straight to starting the transcription.
                int initRet = initNui(peiYinZhuLiInfo);
                if (initRet != 0) {
                    if (mListener != null)
                        mListener.onRecognizeInitError();
                    LogUtils.i(TAG, "create failed ret=" + initRet);
                    return;
                }
                try {
                    JSONObject parma = new JSONObject();
                    parma.put("app_key", peiYinZhuLiInfo.getDiscoSpeechAliyunAppKey());
                    parma.put("token", peiYinZhuLiInfo.getDiscoSpeechAliyunToken());
                    parma.put("file_path", filePath);

                    JSONObject nlsConfig = new JSONObject();
                    // Every file is described to the service as mp3, whatever its extension.
                    nlsConfig.put("format", "mp3");
                    parma.put("nls_config", nlsConfig);

                    String paramStr = parma.toString();
                    byte[] debugInfo = new byte[32];
                    // The return value is not checked; outcomes arrive only as events in
                    // onFileTransEventCallback.
                    NativeNui.GetInstance().startFileTranscriber(paramStr, debugInfo);
                    LogUtils.e(TAG, "recognizeFile(4)");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnGetAliyunAppTokenKeyError(String errorMsg) {
                // The listener is not told of a token failure; the user sees only the toast.
                ToastUtil.show("朗读网络出错，请重试！" + errorMsg);
                LogUtils.e(TAG, "OnGetAliyunAppTokenKeyError() errorMsg=" + errorMsg);
            }
        });
    }


    @Override
    public void onFileTransEventCallback(Constants.NuiEvent event, int resultCode, int param, AsrResult asrResult, String taskId) {
        LogUtils.e(TAG, Thread.currentThread().getName() + "onFileTransEventCallback() nuiEvent=" + event + "param1=" + resultCode + "  param2=" + param + " asrResult=" + asrResult.asrResult);

        // Each branch posts a Runnable that reads mListener when it runs, so a listener set in the
        // meantime receives the event.
        if (event == Constants.NuiEvent.EVENT_FILE_TRANS_CONNECTED) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null)
                        mListener.onRecognizeStartUpdate();
                }
            });
        } else if (event == Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED) {
            // Upload completion is reported as progress 100, not as a separate callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null)
                        mListener.onRecognizeUpdateProgress(100);
                }
            });
        } else if (event == Constants.NuiEvent.EVENT_FILE_TRANS_RESULT) {
            LogUtils.e(TAG, "EVENT_FILE_TRANS_RESULT()  asrResult=" + asrResult.asrResult);
            // Parsed on the SDK callback thread; only the finished string is handed to the main
            // thread.
            String allContent = parserJsonContent(asrResult.asrResult);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null)
                        mListener.onRecognizeFinish(allContent);
                }
            });
        } else if (event.toString().equals("EVENT_FILE_TRANS_UPLOAD_PROGRESS")) {
            // This event is matched by its name string, and its progress is parsed from the
            // asrResult text rather than from the int arguments.
            int progress = CMStringFormat.parseInt(asrResult.asrResult);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null)
                        mListener.onRecognizeUpdateProgress(progress);
                }
            });
        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            // The listener gets a fixed message; resultCode and taskId are not passed on.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null)
                        mListener.onRecognizeError("识别出错，稍后重新尝试");
                }
            });
        }
    }




    /**
     * Reads flash_result.sentences and appends the non-empty text of each sentence in order. A
     * sentence that passes checkEndWithMarksComplete is followed by a newline; any other is joined
     * directly. With texts "A" (passes) and "B" (fails), the result is "A\nB".
     */
    public String parserJsonContent(String recognizeContentJson) {

        StringBuilder allText = new StringBuilder();
        // Inputs of two characters or fewer, such as "{}", give an empty string without parsing.
        if (!TextUtils.isEmpty(recognizeContentJson) && recognizeContentJson.length() > 2) {
            try {
                org.json.JSONObject rootJson = new org.json.JSONObject(recognizeContentJson);
                org.json.JSONObject flashResultJson = rootJson.optJSONObject("flash_result");
                // A missing flash_result makes this line throw; the catch below then returns an
                // empty string. Any other exception returns the text gathered up to that point.
                JSONArray sentenceArray = flashResultJson.optJSONArray("sentences");

                if (sentenceArray != null && sentenceArray.length() > 0) {
                    int length = sentenceArray.length();
                    for (int i = 0; i < length; i++) {
                        org.json.JSONObject sentenceArrayJSONObject = sentenceArray.optJSONObject(i);
                        if (sentenceArrayJSONObject != null) {
                            String ok_result = sentenceArrayJSONObject.optString("text");
                            if (!TextUtils.isEmpty(ok_result)) {
                                if (CMStringFormat.checkEndWithMarksComplete(ok_result))
                                    allText.append(ok_result + "\n");
                                else
                                    allText.append(ok_result);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        return allText.toString();
    }

}
