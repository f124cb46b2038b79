package com.zaltadex.manager.tts.pcm.mix;

/**
 * Callbacks of MixAudioFunctionNew, on the main thread.
 */
public interface MixAudioInterface {
    void mixAudioProgress(int mixProgress);

    void mixAudioSuccess();

    void mixAudioFail();
}
