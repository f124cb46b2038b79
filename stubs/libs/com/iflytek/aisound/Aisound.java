/*
 * Stand-in for the iFlytek Aisound engine (com.iflytek.aisound, native), not served by any registry.
 * Working replacement: JniSpeak hands the text on to Debian's espeak-ng (standin.Espeak) and gives the
 * 16 kHz PCM to the listener in pieces with progress, as the engine's output callbacks; it returns
 * an error code where espeak-ng can't run. Roles and effects don't apply (one espeak-ng voice).
 */
package com.iflytek.aisound;

import com.iflytek.business.speech.tts.interfaces.IAisoundListener;

import java.io.IOException;

import standin.Espeak;

public class Aisound {

    public static final int ERROR_ENGINE_UNAVAILABLE = -1;
    public static final int ERROR_SYNTHESIZE = -2;
    private static final int CHUNK = 3200;

    private static volatile IAisoundListener listener;
    private static volatile boolean stopRequested;

    public static void setAisoundListener(IAisoundListener l) {
        listener = l;
    }

    public static int JniCreate() {
        return Espeak.isAvailable() ? 0 : ERROR_ENGINE_UNAVAILABLE;
    }

    public static int JniDestory() {
        return 0;
    }

    /** espeak-ng brings its own data: no engine resource is read. */
    public static int JniReadResCopy(int length, byte[] buffer) {
        return 0;
    }

    public static int JniStop() {
        stopRequested = true;
        return 0;
    }

    /** speed and pitch are signed 16-bit, 0 normal. Blocks until all output is handed on or stopped. */
    public static int JniSpeak(String text, int roleCn, int roleEn, int effect, int speed, int pitch) {
        stopRequested = false;
        byte[] pcm;
        try {
            pcm = Espeak.synthesize(text == null ? "" : text, 175 + speed * 175 / 32768, 50 + pitch * 50 / 32768, 100);
        } catch (IOException e) {
            return ERROR_SYNTHESIZE;
        }
        for (int off = 0; off < pcm.length && !stopRequested; off += CHUNK) {
            byte[] piece = new byte[Math.min(CHUNK, pcm.length - off)];
            System.arraycopy(pcm, off, piece, 0, piece.length);
            IAisoundListener l = listener;
            if (l != null) {
                l.onOutPutCallBack(piece.length, piece);
                l.onWatchCallBack((int) ((long) (off + piece.length) * 100 / pcm.length));
            }
        }
        return 0;
    }
}
