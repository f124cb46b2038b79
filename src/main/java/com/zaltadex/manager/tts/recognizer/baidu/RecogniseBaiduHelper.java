package com.zaltadex.manager.tts.recognizer.baidu;

import com.zaltadex.manager.tts.recognizer.recogize.RecogniseManagerListener;
import com.zaltadex.util.LogUtils;

/**
 * Plain stand-in for the Baidu speech recogniser, whose SDK and service can't be had here: every
 * start (from the microphone or from a file) ends at once with a recognition error to the
 * listener; no text is ever made up.
 */
public class RecogniseBaiduHelper {
    private static final String TAG = "RecogniseBaiduHelper";
    /** The recogniser's "no service" error. */
    private static final int ERROR_NO_SERVICE = 2;
    private static RecogniseBaiduHelper mInstance;
    private RecogniseManagerListener mListener;

    public static RecogniseBaiduHelper getInstance() {
        if (mInstance == null) {
            synchronized (RecogniseBaiduHelper.class) {
                if (mInstance == null) {
                    mInstance = new RecogniseBaiduHelper();
                }
            }
        }
        return mInstance;
    }

    public void setRecogniseListener(RecogniseManagerListener listener) {
        mListener = listener;
    }

    /** Recognises from the microphone and keeps the recording in outfile. */
    public void startOutFile(String outfile) {
        fail();
    }

    /** Recognises the PCM of infile. */
    public void startInFile(String infile) {
        fail();
    }

    public void start() {
        fail();
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void release() {
    }

    private void fail() {
        LogUtils.e(TAG, "no speech recognition service");
        if (mListener != null) {
            mListener.onRecognizedFinishError(ERROR_NO_SERVICE, ERROR_NO_SERVICE, "没有语音识别服务");
        }
    }
}
