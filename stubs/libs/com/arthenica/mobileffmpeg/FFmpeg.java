/*
 * Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), not served by any registry.
 * Working replacement for the one command shape the app uses to make an MP3 out of raw 16-bit PCM
 * ("-f s16le -ar RATE -ac CHANNELS -i IN ... -b:a RATE ... -metadata key='value' ... OUT.mp3"):
 * handed on to Debian's lame encoder. There is no ffmpeg here, so every other command fails. The
 * callback gets lame's exit code, or RETURN_CODE_NO_FFMPEG, on the main looper.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    public static final int RETURN_CODE_NO_FFMPEG = 1;
    private static final AtomicLong EXECUTIONS = new AtomicLong();

    public static long executeAsync(String command, ExecuteCallback callback) {
        // arguments split at spaces; a 'quoted' or "quoted" value keeps its spaces and loses its
        // quotes, and a quote of the other kind inside it stays
        List<String> arguments = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        char quote = 0;
        for (char c : (command.trim() + " ").toCharArray()) {
            if (quote == 0 && c == ' ') {
                if (part.length() > 0) {
                    arguments.add(part.toString());
                    part.setLength(0);
                }
            } else if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
            } else if (c == quote) {
                quote = 0;
            } else {
                part.append(c);
            }
        }
        return executeAsync(arguments.toArray(new String[0]), callback);
    }

    public static long executeAsync(String[] arguments, final ExecuteCallback callback) {
        final long id = EXECUTIONS.incrementAndGet();
        final List<String> lame = toLame(arguments);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = RETURN_CODE_NO_FFMPEG;
                if (lame == null) {
                    Log.e("mobile-ffmpeg", "no ffmpeg here, not run: " + Arrays.toString(arguments));
                } else {
                    try {
                        code = new ProcessBuilder(lame).redirectErrorStream(true)
                                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
                    } catch (IOException | InterruptedException e) {
                        Log.e("mobile-ffmpeg", "lame did not run: " + e);
                    }
                }
                final int returnCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(id, returnCode);
                    }
                });
            }
        }).start();
        return id;
    }

    /** lame's command for a raw PCM to MP3 command, or null for any other command. */
    private static List<String> toLame(String[] arguments) {
        Map<String, String> options = new HashMap<>();
        List<String> tags = new ArrayList<>();
        for (int i = 0; i + 1 < arguments.length; i += 2) {
            if ("-metadata".equals(arguments[i])) {
                tags.add(arguments[i + 1]);
            } else {
                options.put(arguments[i], arguments[i + 1]);
            }
        }
        String out = arguments[arguments.length - 1];
        if (!"s16le".equals(options.get("-f")) || !options.containsKey("-i") || !out.endsWith(".mp3")) {
            return null;
        }
        List<String> lame = new ArrayList<>(Arrays.asList("lame", "--quiet", "-r", "--signed", "--little-endian", "--bitwidth", "16",
                "-s", String.valueOf(Integer.parseInt(options.getOrDefault("-ar", "44100")) / 1000.0),
                "-m", "1".equals(options.get("-ac")) ? "m" : "j",
                "-b", options.getOrDefault("-b:a", "128k").replace("k", "")));
        for (String tag : tags) {
            lame.add("--tv");
            lame.add("TXXX=" + tag);
        }
        lame.add(options.get("-i"));
        lame.add(out);
        return lame;
    }
}
