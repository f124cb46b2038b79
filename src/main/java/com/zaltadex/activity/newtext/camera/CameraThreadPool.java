package com.zaltadex.activity.newtext.camera;

import com.zaltadex.webview.jsBrige.ThreadPoolExecutorTool;

/**
 * Runs the camera screens' file work (writing a cropped image) off the main thread.
 */
public class CameraThreadPool {

    public static void execute(Runnable runnable) {
        ThreadPoolExecutorTool.getInstance().getThreadPool().execute(runnable);
    }
}
