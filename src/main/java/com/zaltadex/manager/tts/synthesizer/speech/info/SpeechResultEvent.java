package com.zaltadex.manager.tts.synthesizer.speech.info;

/**
 * Posted on the default EventBus by SpeechManager for each step of a text it speaks or
 * synthesizes. Progress is the synthesized share of the text in percent; errorMsg is set on Error.
 */
public class SpeechResultEvent {
    private final SpeechEventType speechEventType;
    private String utteranceId;
    private String speechContent;
    private int progress;
    private String errorMsg;

    public SpeechResultEvent(SpeechEventType speechEventType) {
        this.speechEventType = speechEventType;
    }

    public SpeechEventType getSpeechEventType() {
        return speechEventType;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public void setSpeechContent(String speechContent) {
        this.speechContent = speechContent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "SpeechResultEvent{" + speechEventType + ", " + utteranceId + ", " + progress + ", " + errorMsg + ", " + speechContent + "}";
    }
}
