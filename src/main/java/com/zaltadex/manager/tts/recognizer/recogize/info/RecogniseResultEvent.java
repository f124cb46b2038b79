/*
 * Carries one recognizer callback over EventBus. The type is fixed at construction, and only the
 * fields that match it are filled. Subscribers branch on getRecogniseEventType before reading
 * results, volume or error fields.
 */
package com.zaltadex.manager.tts.recognizer.recogize.info;

public class RecogniseResultEvent {
    public RecogniseEventType recogniseEventType;
    /**
     * Set for partial and final results; for partial results it may hold JSON converted from
     * another engine's format.
     */
    public String recogResult;//识别结果JSON字符串
    /**
     * Filled only for partial-result events.
     */
    public String[] recognizedContents;
    /**
     * Filled only for final-result events.
     */
    public String recognizedContent;
    /**
     * The manager stores the recognizer's sub error code here, not the main code.
     */
    public int errorCode;//错误码
    public String errorMsg;//错误码信息
    public int volume;
    public int volumePercent;//音量占总音量的百分比

    public RecogniseResultEvent(RecogniseEventType recogniseEventType) {
        this.recogniseEventType = recogniseEventType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The public way to set both volume fields at once; the private single-value setters are not
     * reachable by callers.
     */
    public void setVolume(int volumePercent,int volume) {
        this.volume = volume;
        this.volumePercent = volumePercent;
    }

    private void setVolumePercent(int volumePercent) {
        this.volumePercent = volumePercent;
    }

    private void setVolume(int volume) {
        this.volume = volume;
    }

    public String[] getRecognizedContents() {
        return recognizedContents;
    }

    public String getRecogResult() {
        return recogResult;
    }

    public String getRecognizedContent() {
        return recognizedContent;
    }

    public RecogniseEventType getRecogniseEventType() {
        return recogniseEventType;
    }

    public void setRecogResult(String recogResult) {
        this.recogResult = recogResult;
    }

    public void setRecognizedContents(String[] recognizedContents) {
        this.recognizedContents = recognizedContents;
    }

    public void setRecognizedContent(String recognizedContent) {
        this.recognizedContent = recognizedContent;
    }

    public void setRecogniseEventType(RecogniseEventType recogniseEventType) {
        this.recogniseEventType = recogniseEventType;
    }

    public int getVolumePercent() {
        return volumePercent;
    }

    public int getVolume() {
        return volume;
    }

}
