package com.zaltadex.service;

public interface SpeechServiceListener {

    void release();

    void synthesize(String synthesizeMessage);

    void speakNormal(String speakMessage);

    /**
     * Overload of speakNormal that also takes a forceRefresh flag from the caller.
     */
    void speakNormal(String speakMessage, boolean forceRefresh);

    void speakTemp(String speakMessage);

    boolean isSpeeking();

    void stop();

    void pause();

    void resume();

    void forceRefreshTokenKey();

}
