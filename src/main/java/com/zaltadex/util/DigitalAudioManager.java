package com.zaltadex.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;

import java.util.HashMap;
import java.util.Map;

public class DigitalAudioManager {
    private static DigitalAudioManager mInstance;
    private static final String TAG = "DigitalAudioManager";
    private static final int MAX_STREAMS = 10;
    private int mCurrentStreamId;
    private boolean mIsPlaying;

    private SoundPool soundPool;
    private Map<Integer, Integer> soundMap;
    private float playbackRate = 1.0f; // Mặc định 1x speed

    // Mảng chứa resource IDs của các file âm thanh
    private int[] soundIds = {
            R.raw.zero,
            R.raw.one,
            R.raw.two,
            R.raw.three,
            R.raw.four,
            R.raw.five,
            R.raw.six,
            R.raw.seven,
            R.raw.eight,
            R.raw.nine
    };

    // Mảng chứa thời gian phát (ms) của từng file âm thanh
    private int[] soundDurations = {
            451,    // sound_0
            362,    // sound_1
            372,    // sound_2
            486,    // sound_3
            461,    // sound_4
            483,    // sound_5
            484,    // sound_6
            495,    // sound_7
            334,    // sound_8
            539     // sound_9
    };
    private Handler mHandler;

    /**
     * Created lazily on first call. The constructor is public, and each instance builds its own
     * pool and loads all ten clips.
     */
    public static DigitalAudioManager getInstance() {
        if (mInstance == null) {
            mInstance = new DigitalAudioManager();
        }
        return mInstance;
    }
    public DigitalAudioManager() {
        // The main looper runs every scheduled digit step, whatever thread started playback.
        mHandler = new Handler(Looper.getMainLooper());
        initSoundPool();
        // load only queues decoding, so the pool IDs are stored before the sounds are ready.
        loadSounds(SpeechApplication.getInstance());
    }

    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(MAX_STREAMS)
                    .build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }

        soundMap = new HashMap<>();
    }

    private void loadSounds(Context context) {
        for (int i = 0; i < soundIds.length; i++) {
            int soundId = soundPool.load(context, soundIds[i], 1);
            // Key i is the digit, matching the order of soundIds and soundDurations.
            soundMap.put(i, soundId);  // Map từ index (0-9) tới soundPool ID
            Log.d(TAG, "Loaded sound " + i + " with soundId: " + soundId);
        }
    }

    /**
     * Phát âm thanh với tốc độ mặc định
     * @param index Index của âm thanh (0-9)
     */
    public float playSound(int index) {
        return playSound(index, playbackRate);
    }
    /**
     * A null or empty digit array plays nothing and calls no listener method.
     */
    public void playSoundDigital(String text, float playRate, long delayInterval, long delayIntervalEnd, DigitalAudioListener digitalAudioListener) {
        LogUtils.e(TAG, "playSoundDigital() text=" + text + " rate=" + playRate + " delay=" + delayInterval);
        final int[] numbers = CMStringFormat.convertStringToIntArray(text);
        if (numbers != null && numbers.length > 0) {
            mIsPlaying = true;
            if (digitalAudioListener != null) {
                digitalAudioListener.onStartPlay();
            }
            playSoundDigitalSingle(numbers, 0, playRate, delayInterval, delayIntervalEnd, digitalAudioListener);
        }
    }

    // Phát lần lượt từng chữ số; chữ số tiếp theo được hẹn sau thời lượng của chữ số hiện tại cộng khoảng nghỉ
    private void playSoundDigitalSingle(int[] numbers, int index, float playRate, long delayInterval, long delayIntervalEnd, DigitalAudioListener digitalAudioListener) {
        // The mIsPlaying check at each step lets stopSoundDigital end the chain. stopSoundDigital
        // also removes the pending step, so no onFinishPlay follows a stop.
        if (index < numbers.length && mIsPlaying) {
            // An out-of-range digit returns -1, so its step is still scheduled, one millisecond
            // sooner.
            Float duration = playSound(numbers[index], playRate);
            // After each odd index (the 2nd, 4th, … digit) the pause is delayIntervalEnd if it is
            // positive, otherwise delayInterval. Example: digit 9 at rate 1.5 gives 539 / 1.5 ≈
            // 359.3 ms, plus a 200 ms delay gives 559 ms after intValue truncation.
            duration += (index % 2 == 1 && delayIntervalEnd > 0) ? delayIntervalEnd : delayInterval;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSoundDigitalSingle(numbers, index + 1, playRate, delayInterval, delayIntervalEnd, digitalAudioListener);
                }
            }, duration.intValue());
        } else {
            if (digitalAudioListener != null) {
                mIsPlaying = false;
                digitalAudioListener.onFinishPlay();
            }
        }

    }


    public void stopSoundDigital() {
        mHandler.removeCallbacksAndMessages(null);
        if (mCurrentStreamId != -1 && mIsPlaying) {
            mIsPlaying = false;
            soundPool.stop(mCurrentStreamId);
        }

    }

    /**
     * Phát âm thanh với tùy chỉnh tốc độ
     * @param index Index của âm thanh (0-9)
     * @param rate Tốc độ phát (0.5 - 2.0 là phạm vi an toàn)
     * @return Thời gian tính toán (ms)
     */
    public float playSound(int index, float rate) {
        // The rate is clamped to 0.5–2.0, and the returned time is the clip length divided by that
        // rate. For example, digit 0 takes 451 / 2.0 = 225.5 ms, or 902 ms at 0.5.
        if (index < 0 || index >= soundIds.length) {
            Log.e(TAG, "Invalid sound index: " + index);
            return -1;
        }

        // Giới hạn giá trị rate trong khoảng an toàn
        float safeRate = Math.max(0.5f, Math.min(2.0f, rate));

        Integer soundId = soundMap.get(index);
        if (soundId == null) {
            Log.e(TAG, "Sound not loaded: " + index);
            return -1;
        }

        // Tham số rate cho phép điều chỉnh tốc độ phát
        // rate < 1.0: phát chậm
        // rate = 1.0: tốc độ bình thường
        // rate > 1.0: phát nhanh
        mCurrentStreamId = soundPool.play(
                soundId,
                1.0f,  // leftVolume
                1.0f,  // rightVolume
                1,     // priority
                0,     // loop (0 = no loop, -1 = loop forever)
                safeRate
        );

        // Tính toán thời gian thực tế dựa vào tốc độ phát
        return soundDurations[index] / safeRate;
    }

    public void setPlaybackRate(float rate) {
        // Clamped to 0.5–2.0, so increasing at 2.0 or decreasing at 0.5 leaves the rate unchanged.
        this.playbackRate = Math.max(0.5f, Math.min(2.0f, rate));
        Log.d(TAG, "Playback rate set to: " + this.playbackRate);
    }


    public float getPlaybackRate() {
        return playbackRate;
    }

    public void increasePlaybackRate(float ratingSpeed) {
        setPlaybackRate(playbackRate + ratingSpeed);
    }


    public void decreasePlaybackRate(float ratingSpeed) {
        setPlaybackRate(playbackRate - ratingSpeed);
    }

    /**
     * Dừng một stream âm thanh cụ thể
     * @param streamId StreamId của SoundPool
     */
    public void stopSound(int streamId) {
        if (streamId != -1) {
            soundPool.stop(streamId);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            // Setting the pool to null makes a second release call do nothing.
            soundPool = null;
        }
        if (soundMap != null) {
            soundMap.clear();
        }
    }

    public interface DigitalAudioListener {
        public void onStartPlay();
        public void onFinishPlay();
        public void onStopPlay();
    }
}
