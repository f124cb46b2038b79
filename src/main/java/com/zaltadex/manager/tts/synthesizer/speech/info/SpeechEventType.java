package com.zaltadex.manager.tts.synthesizer.speech.info;

/**
 * What a SpeechResultEvent reports: synthesis (into the save file) and speech of one text, its
 * stop by the app, or an error.
 */
public enum SpeechEventType {
    SynthesizeStart,
    SynthesizeDataArrived,
    SynthesizeFinish,
    SpeechStart,
    SpeechFinish,
    SpeechStop,
    Error
}
