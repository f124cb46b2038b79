/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * An error the SpeechSynthesizer stand-in reports: code and description.
 */
package com.baidu.tts.client;

public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
