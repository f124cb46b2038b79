/*
 * Mixes two raw PCM files on a background thread. Both files are read whole as little-endian
 * 16-bit samples. The music loops under the speech, each track shifted by its offset and scaled by
 * its volume, and the sum is clipped and written after a 44-byte header. Progress, success and
 * failure are posted to the listener through a main-looper Handler.
 */
package com.zaltadex.manager.tts.pcm.mix;

import android.os.Handler;
import android.os.Looper;

import com.zaltadex.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;

/**
 * Puts speech and background music (both 16-bit mono PCM) together into one audio file: the
 * speech at voiceVolume from voiceOffsetMillis, the music at musicVolume from musicOffsetMillis,
 * repeated until the speech ends. The file is written as the app's other PCM conversions write
 * it (AudioFileConvertTool): a 16-bit PCM WAVE stream under the given name.
 */
public class MixAudioFunctionNew {
    private static final String TAG = "MixAudioFunctionNew";
    private static MixAudioFunctionNew mInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MixAudioFunctionNew getInstance() {
        if (mInstance == null) {
            synchronized (MixAudioFunctionNew.class) {
                if (mInstance == null) {
                    mInstance = new MixAudioFunctionNew();
                }
            }
        }
        return mInstance;
    }

    public void BeginComposeAudio(final String voicePcmPath, final String musicPcmPath, final String targetPath,
                                  final float voiceVolume, final float musicVolume, final int voiceOffsetMillis,
                                  final int musicOffsetMillis, final int sampleRate, final MixAudioInterface listener) {
        new Thread(() -> {
            try {
                short[] voice = readPcm(voicePcmPath);
                File musicFile = musicPcmPath == null ? null : new File(musicPcmPath);
                // Music is read only when its volume is above zero and the file has more than one
                // byte; otherwise the music array stays empty and the output is speech alone.
                short[] music = musicVolume > 0 && musicFile != null && musicFile.length() > 1 ? readPcm(musicPcmPath) : new short[0];
                // Offsets in ms become sample counts in long arithmetic: 1500 ms at 16000 Hz gives
                // 24000 samples.
                int voiceStart = (int) ((long) voiceOffsetMillis * sampleRate / 1000);
                int musicStart = (int) ((long) musicOffsetMillis * sampleRate / 1000);
                // The length is the speech offset plus the speech, so the music offset never makes
                // the output longer; the music is looped or cut to fit.
                short[] out = new short[voiceStart + voice.length];
                for (int i = 0; i < out.length; i++) {
                    float sample = i >= voiceStart ? voice[i - voiceStart] * voiceVolume : 0;
                    if (music.length > 0 && i >= musicStart) {
                        // The modulo loops the music: with 1000 music samples, output sample
                        // musicStart + 2500 takes music[500].
                        sample += music[(i - musicStart) % music.length] * musicVolume;
                    }
                    // Clamped to the 16-bit range before the cast, so loud sums saturate instead
                    // of wrapping to the opposite sign.
                    out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                    // Progress is posted at each multiple of a tenth of the length (for 100
                    // samples: i = 0, 10, …, 90). Outputs under 10 samples skip this, which also
                    // avoids a modulo by zero.
                    if (out.length >= 10 && i % (out.length / 10) == 0) {
                        final int progress = (int) ((long) i * 100 / out.length);
                        mHandler.post(() -> listener.mixAudioProgress(progress));
                    }
                }
                writeWave(out, sampleRate, targetPath);
                mHandler.post(listener::mixAudioSuccess);
            } catch (IOException e) {
                LogUtils.e(TAG, "BeginComposeAudio() " + e);
                mHandler.post(listener::mixAudioFail);
            }
        }, TAG).start();
    }

    private static short[] readPcm(String path) throws IOException {
        ShortBuffer samples = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()))
                .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] pcm = new short[samples.remaining()];
        samples.get(pcm);
        return pcm;
    }

    private static void writeWave(short[] pcm, int sampleRate, String targetPath) throws IOException {
        ByteBuffer data = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(pcm);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data bytes. The fmt chunk has 16 bytes: format 1, one
        // channel, byte rate sampleRate * 2, block align 2 and 16 bits. The data chunk length
        // follows.
        header.put("RIFF".getBytes()).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length * 2);
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(header.array());
            out.write(data.array());
        }
    }
}
