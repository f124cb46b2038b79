/*
 * Stand-in for StarrySky (com.lzx.starrysky), not served by any registry.
 * Part of the working replacement (on android.media.MediaPlayer).
 * A stage the player reaches: BUFFERING, PLAYING, PAUSE, STOP, IDLE (finished) or ERROR.
 */
package com.lzx.starrysky.manager;

public class PlaybackStage {
    public static final String BUFFERING = "BUFFERING";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String STOP = "STOP";
    public static final String IDLE = "IDLE";
    public static final String ERROR = "ERROR";

    private final String stage;

    public PlaybackStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
