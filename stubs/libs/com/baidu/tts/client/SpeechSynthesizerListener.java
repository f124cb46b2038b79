/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * Callbacks of the espeak-ng backed SpeechSynthesizer stand-in.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError speechError);
}
