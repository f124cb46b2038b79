package com.zaltadex.manager.tts.synthesizer.speech;

/**
 * What an engine (Baidu, Microsoft) reports to SpeechManager about the text it was given.
 */
public interface SpeechManagerListener {

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, String errorMessage);

    /** The text is still being synthesized by an earlier request. */
    void onLoading(String utteranceId);
}
