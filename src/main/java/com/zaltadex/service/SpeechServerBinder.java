/*
 * Binder given to bound clients; it forwards each SpeechServiceListener call straight to the
 * SpeechManager singleton and keeps no state of its own.
 */
package com.zaltadex.service;

import android.os.Binder;

import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;

public class SpeechServerBinder extends Binder implements SpeechServiceListener {

    @Override
    public void synthesize(String text) {
        SpeechManager.getInstance().synthesize(text);
    }

    @Override
    public void speakNormal(String text) {
        // The one-argument speakNormal goes to speakCenter; only the two-argument form calls
        // SpeechManager.speakNormal.
        SpeechManager.getInstance().speakCenter(text);
    }

    @Override
    public void speakNormal(String text, boolean needCut) {
        SpeechManager.getInstance().speakNormal(text, needCut);
    }

    @Override
    public void speakTemp(String text) {
        // The current normal role is read at call time and passed along with the text.
        TtsRoleInfo currentNormalRole=SpeechManager.getInstance().getCurrentNormalRoleInfo();
        SpeechManager.getInstance().speakTemp(text, currentNormalRole);
    }

    @Override
    public void forceRefreshTokenKey() {
        // Passes null as the only argument.
        SpeechManager.getInstance().forceRefreshTokenKey(null);
    }

    @Override
    public boolean isSpeeking() {
        return SpeechManager.getInstance().isSpeeking();
    }

    @Override
    public void pause() {
        SpeechManager.getInstance().pause();
    }

    @Override
    public void resume() {
        SpeechManager.getInstance().resume();
    }

    @Override
    public void stop() {
        SpeechManager.getInstance().stop();
    }

    @Override
    public void release() {
        SpeechManager.getInstance().release();
    }
}
