/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry.
 * Part of the working replacement (on android.media.MediaPlayer).
 * The player's all-events callback; the app only clears it, so it declares no event.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
