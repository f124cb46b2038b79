/*
 * Stand-in for the iFlytek speech interfaces (com.iflytek.business.speech), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * Callbacks of the Aisound engine: PCM output, resource reads, progress.
 */
package com.iflytek.business.speech.tts.interfaces;

public interface IAisoundListener {
    void onOutPutCallBack(int num, byte[] buffer);

    void onReadResCallBack(int resType, int num);

    void onWatchCallBack(int percent);
}
