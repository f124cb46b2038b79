/*
 * Stores the read-aloud playback mode and an on/off flag for interval audio in persisted settings
 * through PersistTool, returning mode 0 (order) when no mode was saved and true when the flag was
 * never set.
 */
package com.zaltadex.activity.readtext.dialog;

import com.zaltadex.util.PersistTool;

public class ReadListMode {
    public static final int READING_MODE_ORDER = 0;
    public static final int READING_MODE_READ_ONCE = 1;
    public static final int READING_MODE_LOOP_ONE = 2;
    public static final int READING_MODE_PARAGRAPH_REREAD = 3;
    public static final int READING_MODE_RANDOM = 4;
    private final static String ReadingMode = "ReadingMode";

    public static int getReadingMode() {
        int readiingMode = PersistTool.getInt(ReadingMode, READING_MODE_ORDER);
        return readiingMode;
    }

    public static void setReadingMode(int readiingMode) {
        PersistTool.saveInt(ReadingMode, readiingMode);
    }

    public static int setNextReadListMode() {
        int readiingMode = PersistTool.getInt(ReadingMode, READING_MODE_ORDER);
        // Cycling wraps modulo 3, so it only steps through 0, 1 and 2: a saved 2 becomes 0, while
        // a saved 3 or 4 becomes 1 or 2.
        readiingMode = (readiingMode + 1) % 3;
        PersistTool.saveInt(ReadingMode, readiingMode);
        return readiingMode;
    }

    public static boolean isIntervalMp3On() {
        return PersistTool.getBoolean("isIntervalMp3On", true);
    }

    public static void setIntervalMp3On(boolean isIntervalMp3On) {
        PersistTool.saveBoolean("isIntervalMp3On", isIntervalMp3On);
    }
}
