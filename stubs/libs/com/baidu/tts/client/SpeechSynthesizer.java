/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), not served by any registry.
 * Working replacement: text is spoken by Debian's espeak-ng (see standin.Espeak) on one worker thread;
 * the listener gets synthesize/speech start, 16 kHz PCM data, progress and finish, or onError where
 * espeak-ng can't run. Speaker choice and Baidu's offline models don't apply (one espeak-ng voice).
 */
package com.baidu.tts.client;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.Espeak;
import standin.PcmTrack;

public class SpeechSynthesizer {

    public static final int AUDIO_SAMPLERATE_16K = Espeak.SAMPLE_RATE;
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_MIX_MODE = "mix_mode";
    /**
     * setParam stores this mode, but nothing here reads it. In the SDK, this mode picks online
     * synthesis on a fast network and offline synthesis otherwise.
     */
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";

    public static final int ERROR_ENGINE_UNAVAILABLE = -1;
    public static final int ERROR_SYNTHESIZE = -2;
    private static final int DATA_CHUNK = 8192;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final PcmTrack track = new PcmTrack(AudioManager.STREAM_MUSIC);
    private volatile SpeechSynthesizerListener listener;
    private volatile int cancels;
    private String appId;
    private String apiKey;
    private String secretKey;
    private int nextUtterance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /**
     * The context is not kept here, while the SDK needs it to set up its engine before initTts.
     */
    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Only 16 kHz is produced. */
    public int setAudioSampleRate(int sampleRate) {
        return sampleRate == AUDIO_SAMPLERATE_16K ? 0 : ERROR_ENGINE_UNAVAILABLE;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    /** No Baidu server here to check keys against: only that they were given is checked. */
    public AuthInfo auth(TtsMode mode) {
        boolean given = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey);
        return new AuthInfo(given, given ? null : "app id, api key or secret key missing");
    }

    public int initTts(TtsMode mode) {
        return Espeak.isAvailable() ? 0 : ERROR_ENGINE_UNAVAILABLE;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int speak(String text) {
        return speak(text, nextId());
    }

    public int speak(String text, String utteranceId) {
        return enqueue(text, utteranceId, true);
    }

    public int synthesize(String text) {
        return synthesize(text, nextId());
    }

    public int synthesize(String text, String utteranceId) {
        return enqueue(text, utteranceId, false);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            enqueue(bag.getText(), bag.getUtteranceId() != null ? bag.getUtteranceId() : nextId(), true);
        }
        return 0;
    }

    public int pause() {
        track.pause();
        return 0;
    }

    public int resume() {
        track.resume();
        return 0;
    }

    public int stop() {
        cancels++;
        track.stop();
        return 0;
    }

    /** Baidu's offline voice models can't be loaded by espeak-ng. */
    public int loadModel(String textModelPath, String speechModelPath) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public int setStereoVolume(float left, float right) {
        // Left and right are collapsed into one volume, the louder of the two, for both channels.
        // The SDK sets each channel's volume on its own.
        track.setVolume(Math.max(left, right));
        return 0;
    }

    public int release() {
        stop();
        worker.shutdownNow();
        track.release();
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return 0;
    }

    private synchronized String nextId() {
        return String.valueOf(nextUtterance++);
    }

    private int enqueue(final String text, final String id, final boolean play) {
        final int cancelsAtStart = cancels;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (cancels == cancelsAtStart) {
                    utter(text == null ? "" : text, id, play, cancelsAtStart);
                }
            }
        });
        return 0;
    }

    private void utter(String text, String id, boolean play, int cancelsAtStart) {
        SpeechSynthesizerListener l = listener;
        if (l == null) {
            return;
        }
        l.onSynthesizeStart(id);
        byte[] pcm;
        try {
            // speed and pitch 0..15 (5 normal), volume 0..15 (15 full)
            pcm = Espeak.synthesize(text, 95 + 16 * param(PARAM_SPEED, 5), 10 * param(PARAM_PITCH, 5),
                    100 * param(PARAM_VOLUME, 15) / 15);
        } catch (IOException e) {
            l.onError(id, new SpeechError(ERROR_SYNTHESIZE, e.getMessage()));
            return;
        }
        for (int off = 0; off < pcm.length; off += DATA_CHUNK) {
            if (cancels != cancelsAtStart) {
                return;
            }
            byte[] chunk = new byte[Math.min(DATA_CHUNK, pcm.length - off)];
            System.arraycopy(pcm, off, chunk, 0, chunk.length);
            l.onSynthesizeDataArrived(id, chunk, charsAt(text, off + chunk.length, pcm.length));
        }
        l.onSynthesizeFinish(id);
        if (!play || cancels != cancelsAtStart) {
            return;
        }
        l.onSpeechStart(id);
        for (int off = 0; off < pcm.length; off += DATA_CHUNK) {
            int len = Math.min(DATA_CHUNK, pcm.length - off);
            if (cancels != cancelsAtStart || !track.write(pcm, off, len)) {
                return;
            }
            l.onSpeechProgressChanged(id, charsAt(text, off + len, pcm.length));
        }
        track.drain();
        if (cancels == cancelsAtStart) {
            l.onSpeechFinish(id);
        }
    }

    /** Progress as a position in the text, proportional to the audio done. */
    private static int charsAt(String text, int done, int total) {
        return total == 0 ? text.length() : (int) ((long) text.length() * done / total);
    }

    private int param(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
