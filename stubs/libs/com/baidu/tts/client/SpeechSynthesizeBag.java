/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * One text of a batchSpeak, with its optional utterance id.
 */
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text;
    private String utteranceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
