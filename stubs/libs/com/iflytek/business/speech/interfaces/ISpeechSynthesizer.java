/*
 * Stand-in for the iFlytek speech interfaces (com.iflytek.business.speech), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * The synthesizer the app's SpeechSynthesizer implements.
 */
package com.iflytek.business.speech.interfaces;

import com.iflytek.business.speech.ITtsListener;

public interface ISpeechSynthesizer {
    void speak(String text, String[] ttsParams, ITtsListener listener);

    int stopSpeak(ITtsListener listener);

    boolean isSpeaking(ITtsListener listener);
}
