/*
 * Stand-in for StarrySky (com.lzx.starrysky), not served by any registry.
 * Part of the working replacement (on android.media.MediaPlayer).
 * Position and duration in milliseconds.
 */
package com.lzx.starrysky;

public interface OnPlayProgressListener {
    void onPlayProgress(long currPos, long duration);
}
