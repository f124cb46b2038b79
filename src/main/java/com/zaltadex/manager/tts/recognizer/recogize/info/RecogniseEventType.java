package com.zaltadex.manager.tts.recognizer.recogize.info;

/**
 * One constant per listener callback; subscribers read it to know which event fields are filled.
 */
public enum  RecogniseEventType {
    RecognizedReady,//语音识别就绪
    RecognizedBegin,//语音识别开始(已经开始录音【录音线程启动】,有识别结果生成)
    RecognizedEnd,//检测到用户的已经停止说话
    RecognizedFinish,//语音识别完成
    RecognizedLongFinish,//完成一次唤醒后整个事件完结
    RecognizedVolume,//输出音量大小
    RecognizedPartialResult,//实时识别,边说边出结果
    RecognizedFinalResult,//长语音识别结束
    RecognizedFinishError,//语音识别失败
}
