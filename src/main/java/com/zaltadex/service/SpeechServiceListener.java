package com.zaltadex.service;

public interface SpeechServiceListener {

    void release();

    void synthesize(String synthesizeMessage);

    void speakNormal(String speakMessage);

    /**
     * Overload of speakNormal that also takes a needCut flag: the text is spoken sentence by sentence.
     */
    void speakNormal(String speakMessage, boolean needCut);

    void speakTemp(String speakMessage);

    boolean isSpeeking();

    void stop();

    void pause();

    void resume();

    void forceRefreshTokenKey();

}
