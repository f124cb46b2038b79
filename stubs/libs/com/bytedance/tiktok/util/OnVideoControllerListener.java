/*
 * Stand-in for the TikTok-style demo widgets (com.bytedance.tiktok), not published anywhere.
 * Working replacement. Told which control of a ControllerView was tapped.
 */
package com.bytedance.tiktok.util;

public interface OnVideoControllerListener {
    void onHeadClick();

    void onLikeClick();

    void onCommentClick();

    void onShareClick();

    void onFollowClick();

    void onRecordClick();

    void onBackClick();
}
