package com.zaltadex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zaltadex.manager.DiscoClipboardManager;

/**
 * Clipboard calls of the older screens. Reading hands on to {@link DiscoClipboardManager}; copy
 * only sets the clip (no toast, the caller shows its own).
 */
public class ClipboardUtils {

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("readMaster", text));
    }

    public static String getText(Context context) {
        return DiscoClipboardManager.getInstance().getNowCopyText();
    }
}
