/*
 * Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), not served by any registry.
 * Plain stand-in: there is no ffmpeg here, so every command fails: the callback gets
 * RETURN_CODE_NO_FFMPEG on the main looper and no output file is made.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    public static final int RETURN_CODE_NO_FFMPEG = 1;
    private static final AtomicLong EXECUTIONS = new AtomicLong();

    public static long executeAsync(String command, ExecuteCallback callback) {
        return executeAsync(new String[]{command}, callback);
    }

    public static long executeAsync(String[] arguments, final ExecuteCallback callback) {
        final long id = EXECUTIONS.incrementAndGet();
        Log.e("mobile-ffmpeg", "no ffmpeg here, not run: " + Arrays.toString(arguments));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.apply(id, RETURN_CODE_NO_FFMPEG);
            }
        });
        return id;
    }
}
