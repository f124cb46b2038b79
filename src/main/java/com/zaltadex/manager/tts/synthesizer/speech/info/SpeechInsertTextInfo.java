/*
 * Plain holder for a text string, an on/off flag and a float delay, with no validation and nothing
 * set at construction.
 */
package com.zaltadex.manager.tts.synthesizer.speech.info;

public class SpeechInsertTextInfo {

    private boolean isSpeechInsertDelay;
    private String SpeechText;
    private float SpeechInsertDelay;

    public boolean isSpeechInsertDelay() {
        return isSpeechInsertDelay;
    }

    public String getSpeechText() {
        return SpeechText;
    }

    public float getSpeechInsertDelay() {
        return SpeechInsertDelay;
    }

    public void setSpeechInsertDelay(boolean speechInsertDelay) {
        isSpeechInsertDelay = speechInsertDelay;
    }

    public void setSpeechText(String speechText) {
        SpeechText = speechText;
    }

    /**
     * Overloads setSpeechInsertDelay by argument type: a boolean sets the flag, a float sets the
     * delay amount.
     */
    public void setSpeechInsertDelay(float speechInsertDelay) {
        SpeechInsertDelay = speechInsertDelay;
    }
}
