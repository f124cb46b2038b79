/*
 * Helper of the TTS stand-ins in stubs/libs (com.baidu.tts, com.iflytek.audio); no library's class.
 * Working replacement: plays 16 kHz mono 16-bit PCM through android.media.AudioTrack, with pause,
 * resume and stop.
 */
package standin;

import android.media.AudioFormat;
import android.media.AudioTrack;

public final class PcmTrack {

    private static final int CHUNK = Espeak.SAMPLE_RATE / 5; // 100 ms of 16-bit samples
    private final AudioTrack track;
    private final int bufferBytes;
    private volatile boolean paused;
    private volatile int stops;

    public PcmTrack(int streamType) {
        int min = AudioTrack.getMinBufferSize(Espeak.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        bufferBytes = Math.max(min, 4 * CHUNK);
        track = new AudioTrack(streamType, Espeak.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferBytes, AudioTrack.MODE_STREAM);
    }

    /** Blocks while paused; returns false if stop() came meanwhile. */
    public synchronized boolean write(byte[] pcm, int off, int len) {
        int stopsAtStart = stops;
        for (int o = off; o < off + len; o += CHUNK) {
            while (paused && stops == stopsAtStart) {
                try {
                    wait(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            if (stops != stopsAtStart) {
                return false;
            }
            if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                track.play();
            }
            track.write(pcm, o, Math.min(CHUNK, off + len - o));
        }
        return true;
    }

    /** Waits for what is still in the track's buffer to be heard. */
    public void drain() {
        try {
            Thread.sleep(bufferBytes * 1000L / (2 * Espeak.SAMPLE_RATE));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void pause() {
        paused = true;
        track.pause();
    }

    public void resume() {
        paused = false;
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            track.play();
        }
    }

    public void stop() {
        stops++;
        paused = false;
        track.pause();
        track.flush();
    }

    public void setVolume(float volume) {
        track.setVolume(volume);
    }

    public void release() {
        stop();
        track.release();
    }
}
