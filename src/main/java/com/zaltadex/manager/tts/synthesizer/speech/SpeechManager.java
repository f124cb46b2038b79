package com.zaltadex.manager.tts.synthesizer.speech;

/**
 * The app's one speech engine: every screen reads aloud through this instance.
 */
public class SpeechManager {

    private static final String TAG = "SpeechManager";
    private static SpeechManager mInstance;

    public static SpeechManager getInstance() {
        if (mInstance == null) {
            synchronized (SpeechManager.class) {
                if (mInstance == null) {
                    mInstance = new SpeechManager();
                }
            }
        }
        return mInstance;
    }

    private SpeechManager() {
    }
}
