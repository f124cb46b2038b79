/*
 * Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not served by any registry.
 * Plain stand-in: no recognition service is available here, so every file transcription ends in
 * EVENT_ASR_ERROR through the callback (from a worker thread, as the SDK's own thread would).
 */
package com.alibaba.idst.nui;

public class NativeNui {

    public static final int ERROR_NO_SERVICE = -1;
    private static NativeNui instance;
    private volatile INativeFileTransCallback callback;

    public static synchronized NativeNui GetInstance() {
        if (instance == null) {
            instance = new NativeNui();
        }
        return instance;
    }

    public int initialize(INativeFileTransCallback callback, String params, Constants.LogLevel level) {
        this.callback = callback;
        return 0;
    }

    public int startFileTranscriber(String params, byte[] taskId) {
        final INativeFileTransCallback cb = callback;
        if (cb != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cb.onFileTransEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_NO_SERVICE, 0,
                            new AsrResult("no speech recognition service here"), "");
                }
            }, "nui-stand-in").start();
        }
        return ERROR_NO_SERVICE;
    }
}
