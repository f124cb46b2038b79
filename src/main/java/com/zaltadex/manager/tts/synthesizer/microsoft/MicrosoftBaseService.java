package com.zaltadex.manager.tts.synthesizer.microsoft;

import com.zaltadex.util.LogUtils;

/**
 * Plain stand-in for the app's connection to the Microsoft (Azure) speech service, which can't be
 * had here (no service, no subscription key in the app). Each task ends as the service would end
 * it when unreachable: the error is reported and the task is finished with no MP3 written, so
 * DiscoMicrosoftSynthesizer reports "连接服务失败" to its listener and goes on with its queue.
 */
public class MicrosoftBaseService {
    private static final String TAG = "MicrosoftBaseService";
    private static MicrosoftBaseService mInstance;

    public static MicrosoftBaseService getInstance() {
        if (mInstance == null) {
            synchronized (MicrosoftBaseService.class) {
                if (mInstance == null) {
                    mInstance = new MicrosoftBaseService();
                }
            }
        }
        return mInstance;
    }

    public void sendText(TtsTaskInfo ttsTaskInfo, MicrosoftBaseListener listener) {
        LogUtils.e(TAG, "sendText() voice=" + ttsTaskInfo.getTtsTaskVoiceName() + ": no Microsoft speech service");
        listener.onRunTaskStart(ttsTaskInfo);
        listener.onRunTaskError(ttsTaskInfo, "no Microsoft speech service");
        listener.onRunTaskFinish(ttsTaskInfo);
    }
}
