/*
 * Callbacks for one task's synthesis run: start, each audio chunk with its format and size,
 * finish, and error.
 */
package com.zaltadex.manager.tts.synthesizer.microsoft;

public interface MicrosoftBaseListener {

    void onRunTaskStart(TtsTaskInfo ttsTaskInfo);

    void onRunTaskProgress(TtsTaskInfo ttsTaskInfo, String outputFormat, byte[] buffer, int size);

    void onRunTaskFinish(TtsTaskInfo ttsTaskInfo);

    void onRunTaskError(TtsTaskInfo ttsTaskInfo, String errorMessage);
}
