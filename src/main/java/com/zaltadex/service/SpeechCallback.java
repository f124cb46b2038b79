package com.zaltadex.service;

/**
 * Hears {@link CacheManager} speak a text sentence by sentence.
 */
public interface SpeechCallback {
    void onSpeakStart();

    void onSpeakFinished();

    void onSpeakError();

    /** The sentence with this number (counted from 0 since the last reset) was spoken. */
    void onSpeakSentenceDone(int sentenceIndex);

    void onSpeakProgress(int beginPos, int endPos);
}
