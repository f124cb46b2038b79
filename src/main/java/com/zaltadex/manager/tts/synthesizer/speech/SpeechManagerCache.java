package com.zaltadex.manager.tts.synthesizer.speech;

import com.zaltadex.util.PersistTool;

/**
 * The reading speed and pitch, kept with PersistTool on the app's 0..100 scale (50 is normal),
 * and the same values on the scales of the engines.
 */
public class SpeechManagerCache {
    private static final String KEY_SPEED = "SpeechManagerCache_speed";
    private static final String KEY_PITCH = "SpeechManagerCache_pitch";
    private static SpeechManagerCache mInstance;

    public static SpeechManagerCache getInstance() {
        if (mInstance == null) {
            synchronized (SpeechManagerCache.class) {
                if (mInstance == null) {
                    mInstance = new SpeechManagerCache();
                }
            }
        }
        return mInstance;
    }

    public int getCurrentTTSSpeed() {
        return PersistTool.getInt(KEY_SPEED, 50);
    }

    public void setCurrentTTSSpeed(int speed) {
        PersistTool.saveInt(KEY_SPEED, clamp(speed));
    }

    public int getCurrentTTSPitch() {
        return PersistTool.getInt(KEY_PITCH, 50);
    }

    public void setCurrentTTSPitch(int pitch) {
        PersistTool.saveInt(KEY_PITCH, clamp(pitch));
    }

    /** Baidu takes 0..15 with 5 normal: 0..50 maps onto 0..5, 50..100 onto 5..15. */
    public int getCurrentTTSSpeedBaidu() {
        return toBaidu(getCurrentTTSSpeed());
    }

    public int getCurrentTTSPitchBaidu() {
        return toBaidu(getCurrentTTSPitch());
    }

    /** AiSound takes a signed 16-bit value with 0 normal: 0 maps to -32767, 100 to 32767. */
    public int getCurrentTTSSpeedIflytek() {
        return (getCurrentTTSSpeed() - 50) * 32767 / 50;
    }

    public int getCurrentTTSPitchIflytek() {
        return (getCurrentTTSPitch() - 50) * 32767 / 50;
    }

    private static int toBaidu(int value) {
        return value <= 50 ? value / 10 : 5 + (value - 50) / 5;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }
}
