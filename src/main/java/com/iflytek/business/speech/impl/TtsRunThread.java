package com.iflytek.business.speech.impl;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.tts.impl.TtsStatus;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The synthesizer's worker: takes the queued texts one at a time and speaks each with the listener
 * set when it was queued, marking the synthesizer RUNNING so a stop can interrupt it.
 */
class TtsRunThread extends Thread {
    final SpeechSynthesizer synthesizer;
    final LinkedBlockingQueue<Map.Entry<String, ITtsListener>> textQueue = new LinkedBlockingQueue<>();

    TtsRunThread(SpeechSynthesizer synthesizer) {
        super("TtsRunThread");
        this.synthesizer = synthesizer;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            Map.Entry<String, ITtsListener> text;
            try {
                text = textQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            synthesizer.mTtsStatus = TtsStatus.RUNNING;
            synthesizer.startTtsSpeak(text.getKey(), text.getValue());
        }
    }
}
