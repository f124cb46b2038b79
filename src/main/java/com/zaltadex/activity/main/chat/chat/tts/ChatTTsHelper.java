/*
 * Chooses a voice for each chat message and hands the text to the shared SpeechManager. It keeps
 * no speech state of its own, so isSpeeking and stop answer for and act on SpeechManager as a
 * whole.
 */
package com.zaltadex.activity.main.chat.chat.tts;

import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;

/**
 * Reads chat messages through SpeechManager: the robot speaks with the reader's current voice, a
 * person with the offline male or female voice.
 */
public class ChatTTsHelper {
    /**
     * Role numbers looked up through TtsRoleData.getTtsRoleInfoByNo for human senders.
     */
    private static final int ROLE_FEMALE = 101;
    private static final int ROLE_MALE = 102;
    private static ChatTTsHelper mInstance;

    public static ChatTTsHelper getInstance() {
        if (mInstance == null) {
            synchronized (ChatTTsHelper.class) {
                if (mInstance == null) {
                    mInstance = new ChatTTsHelper();
                }
            }
        }
        return mInstance;
    }

    public void speak(ChatTTSInfo chatTTSInfo) {
        // A null message is ignored.
        if (chatTTSInfo == null) {
            return;
        }
        TtsRoleInfo role = chatTTSInfo.isRobot ? SpeechManager.getInstance().getCurrentNormalRoleInfo()
                : TtsRoleData.getInstance().getTtsRoleInfoByNo(chatTTSInfo.isMale ? ROLE_MALE : ROLE_FEMALE);
        SpeechManager.getInstance().speakTemp(chatTTSInfo.TTSContent, role);
    }

    public boolean isSpeeking() {
        return SpeechManager.getInstance().isSpeeking();
    }

    public void stop() {
        SpeechManager.getInstance().stop();
    }
}
