/*
 * Callbacks for a mix: start, percent progress, output path on finish, and failure without detail.
 */
package com.zaltadex.manager.tts.pcm.mix;

public interface MixPcmListener {
    void onMixStart();

    void onMixProgress(int progress);

    void onMixFinish(String targetPcmPath);

    void onMixError();
}
