/*
 * Stand-in for StarrySky (com.lzx.starrysky), not served by any registry.
 * Part of the working replacement (on android.media.MediaPlayer).
 */
package com.lzx.starrysky;

import com.lzx.starrysky.manager.PlaybackStage;

public interface OnPlayerEventListener {
    void onPlaybackStageChange(PlaybackStage stage);
}
