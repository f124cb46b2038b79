/*
 * Speaks sentences in order through one shared system text-to-speech engine, which speak builds on
 * first use and rebuilds after a failed start. Sentences given before the engine is ready wait in
 * mPendingList and are spoken once its start succeeds. Each spoken sentence is tagged with a
 * running number that comes back through the progress listener. post turns engine events into
 * calls on the current SpeechCallback on the main thread, and reset restarts the numbering.
 */
package com.zaltadex.service;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks sentences one after another with the system text-to-speech engine and tells the one
 * callback (the screen that set it last) when each is done. Callbacks come on the main thread.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static CacheManager mInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech mTts;
    private boolean mReady;
    private String mPending;
    private final List<String> mPendingList = new ArrayList<>();
    /**
     * Set when the engine failed to start; the next speak then shuts that engine down and builds a
     * new one.
     */
    private boolean mInitFailed;
    private SpeechCallback mCallback;
    /**
     * Number given to the next sentence; it doubles as the utterance id, so onDone can hand it
     * back.
     */
    private int mSentenceIndex;

    public static CacheManager getInstance() {
        if (mInstance == null) {
            synchronized (CacheManager.class) {
                if (mInstance == null) {
                    mInstance = new CacheManager();
                }
            }
        }
        return mInstance;
    }

    public void setCallback(SpeechCallback callback) {
        mCallback = callback;
    }

    /** Stops speaking and counts sentences from 0 again. */
    public void reset() {
        stop();
        mSentenceIndex = 0;
    }

    public void speak(String sentence) {
        if (mTts == null || mInitFailed) {
            if (mTts != null) {
                mTts.shutdown();
            }
            mInitFailed = false;
            mTts = new TextToSpeech(SpeechApplication.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    mReady = status == TextToSpeech.SUCCESS;
                    if (!mReady) {
                        mInitFailed = true;
                        mPendingList.clear();
                        post(-1);
                    } else {
                        while (!mPendingList.isEmpty()) {
                            speakNow(mPendingList.remove(0));
                        }
                    }
                }
            });
            mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    post(-2);
                }

                @Override
                public void onDone(String utteranceId) {
                    post(Integer.parseInt(utteranceId));
                }

                @Override
                public void onError(String utteranceId) {
                    post(-1);
                }
            });
        }
        // Until onInit reports success, sentences wait in mPendingList instead of reaching the
        // engine.
        if (mReady) {
            speakNow(sentence);
        } else {
            mPendingList.add(sentence);
        }
    }

    private void speakNow(String sentence) {
        mTts.setLanguage(Locale.CHINA);
        // QUEUE_ADD lines the sentence up behind those still playing. For example, after reset
        // three calls get ids 0, 1 and 2, and onDone reports each back as that number.
        mTts.speak(sentence, TextToSpeech.QUEUE_ADD, null, String.valueOf(mSentenceIndex++));
    }

    /** -2 start, -1 error, else the number of the sentence that was spoken. */
    private void post(final int event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the message runs on the main thread, so events are
                // dropped while none is set and reach whichever screen set it last.
                if (mCallback == null) {
                    return;
                }
                if (event == -2) {
                    mCallback.onSpeakStart();
                } else if (event == -1) {
                    LogUtils.e(TAG, "speak error");
                    mCallback.onSpeakError();
                } else {
                    mCallback.onSpeakSentenceDone(event);
                }
            }
        });
    }

    public void stop() {
        // The engine is kept, so a later speak uses it again without waiting for a new start.
        mPending = null;
        mPendingList.clear();
        if (mTts != null) {
            mTts.stop();
        }
    }
}
