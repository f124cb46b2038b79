/*
 * Stand-in for the iFlytek audio player (com.iflytek.audio), not served by any registry.
 * Working replacement: plays the engine's 16 kHz PCM through android.media.AudioTrack (standin.PcmTrack).
 */
package com.iflytek.audio;

import standin.PcmTrack;

public class AudioPlayer {
    private final int streamType;
    private final PcmTrack track;

    public AudioPlayer(int streamType) {
        this.streamType = streamType;
        this.track = new PcmTrack(streamType);
    }

    public int getStreamType() {
        return streamType;
    }

    public void write(byte[] buffer) {
        track.write(buffer, 0, buffer.length);
    }

    public void stop() {
        track.stop();
    }

    public void release() {
        track.release();
    }
}
