package com.zaltadex.activity.play;

import android.content.Context;

/**
 * Small values of the play screens (e.g. the chosen emoticon page), in their own preferences file.
 */
public class SharedPreferencedUtils {
    private static final String FILE_NAME = "play_share_data";

    public static int getInteger(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
