/*
 * Callback contract that the recognizer helper calls and RecogniseManager implements. It covers
 * readiness, speech start and end, session completion, live volume, partial and final results, and
 * failure. Each callback maps one-to-one onto a RecogniseEventType value posted by the manager.
 */
package com.zaltadex.manager.tts.recognizer.recogize;

public interface RecogniseManagerListener {

    /**
     * 语音识别就绪
     */
    public void onRecognizedReady();

    /**
     * 语音识别开始(已经开始录音【录音线程启动】,有识别结果生成)
     */
    public void onRecognizedBegin();

    /**
     * 检测到用户的已经停止说话
     */
    public void onRecognizedEnd();

    /**
     * 完成一次唤醒后整个事件完结
     */
    public void onRecognizedLongFinish();

    /**
     * 语音识别完成
     */
    public void onRecognizedFinish();

    /**
     * 输出音量大小
     *
     * @param volume ： 音量大小
     */
    public void onRecognizedVolume(int volumePercent, int volume);

    /**
     * 实时识别,边说边出结果
     */
    public void onRecognizedPartialResult(String[] recognizedContents, String json);

    /**
     * 长语音识别结束
     */
    public void onRecognizedFinalResult(String result, String json);

    /**
     * 语音识别失败
     */
    public void onRecognizedFinishError(int errorCode, int subErrorCode, String descMessage);

}
