/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * Result of SpeechSynthesizer.auth: success, or the error that says why not.
 */
package com.baidu.tts.auth;

public class AuthInfo {
    private final boolean success;
    private final TtsError error;

    public AuthInfo(boolean success, String errorMessage) {
        this.success = success;
        this.error = success ? null : new TtsError(errorMessage);
    }

    public boolean isSuccess() {
        return success;
    }

    public TtsError getTtsError() {
        return error;
    }

    public static class TtsError {
        private final String detailMessage;

        public TtsError(String detailMessage) {
            this.detailMessage = detailMessage;
        }

        public String getDetailMessage() {
            return detailMessage;
        }
    }
}
