/*
 * Stand-in for the iFlytek speech interfaces (com.iflytek.business.speech), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * What a caller of ISpeechSynthesizer.speak hears back.
 */
package com.iflytek.business.speech;

public interface ITtsListener {
    void onPlayBeginCallBack();

    void onProgressCallBack(int percent);

    void onPlayCompletedCallBack(int error);

    void onInterruptedCallback();
}
