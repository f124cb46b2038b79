/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry.
 * Part of the working replacement (on android.media.MediaPlayer).
 * Names the IJK engine; the stand-in player always plays through android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
}
