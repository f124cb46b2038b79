package com.zaltadex.util;

/**
 * The other name some screens use for {@link LogUtils}: log is a debug line.
 */
public class Logger extends LogUtils {

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
