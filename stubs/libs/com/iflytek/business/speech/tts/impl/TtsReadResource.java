/*
 * Stand-in for the iFlytek speech classes (com.iflytek.business.speech), not served by any registry.
 * Plain stand-in: the Aisound engine's resource file isn't here (the espeak-ng stand-in brings its
 * own data and never asks), so no resource is read.
 */
package com.iflytek.business.speech.tts.impl;

import android.content.Context;

public class TtsReadResource {

    public TtsReadResource(Context context) {
    }

    public byte[] readRes(int resType, int num) {
        return null;
    }

    public void close() {
    }
}
