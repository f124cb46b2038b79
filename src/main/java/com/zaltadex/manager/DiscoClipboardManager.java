/*
 * Reads and writes the system clipboard through the application context from SpeechApplication.
 * getNowCopyText returns the text of the first clip item, and getNowCopyTexts returns every
 * non-empty item. copyText first sets the global flag GlobalConstants.mIsAppCopyNow, then writes a
 * plain-text clip, shows a toast and passes the text to MainPopWindow. Listeners for clip changes
 * are added and removed directly on the platform service.
 */
package com.zaltadex.manager;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.zaltadex.activity.main.main.MainPopWindow;
import com.zaltadex.app.GlobalConstants;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class DiscoClipboardManager {
    private static final String TAG = "DiscoClipboardManager";
    private static DiscoClipboardManager mInstance = null;

    /**
     * 获得实例
     *
     * @return
     */
    public static DiscoClipboardManager getInstance() {
        if (mInstance == null) {
            synchronized (DiscoClipboardManager.class) {
                if (mInstance == null) {
                    mInstance = new DiscoClipboardManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * get current copy text
     *
     * @return current copy text
     */
    public String getNowCopyText() {
        String buffer = null;
        // Below Honeycomb only the legacy text clipboard exists, so its text is read directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = null;
            clipboard = (ClipboardManager) SpeechApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            buffer = clipboard.getText().toString();
        } else {

            android.content.ClipboardManager clipboard = null;
            clipboard = (android.content.ClipboardManager) SpeechApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = clipboard.getPrimaryClip();
                // Returns null when the service, the clip or the first item is absent. Only item 0
                // is read, even if the clip holds several items.
                if (clip != null && clip.getItemCount() > 0) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (item != null) {
                        // coerceToText also turns URI and intent items into text, so clips that
                        // are not plain text still give a string.
                        CharSequence sequence = item.coerceToText(SpeechApplication.getInstance());
                        if (sequence != null)
                            buffer = sequence.toString();
                    }
                }

            }
        }
        return buffer;
    }

    public List<String> getNowCopyTexts() {
        final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SpeechApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪切板
        List<String> strings = new ArrayList<String>();
        // The list stays empty when there is no clip; the primary clip is fetched again for each
        // check and each item.
        if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
            //遍历剪切板内容
            int size = clipboard.getPrimaryClip().getItemCount();
            LogUtils.e(TAG, "getNowCopyTexts() size=" + size);
            for (int i = 0; i < size; i++) {
                //拿到剪切板的列表信息
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(i);
                //将item转换为String字符串
                CharSequence sequence = item.coerceToText(SpeechApplication.getInstance());
                // Null or empty texts are skipped, so positions in the returned list need not
                // match the clip's item indexes.
                if (!TextUtils.isEmpty(sequence)) {
                    strings.add(sequence.toString());
                }
            }
        }
        return strings;
    }

    /**
     * Each call adds the listener to the service. Pair it with removeOnPrimaryClipChangedListener
     * to stop the callbacks.
     */
    public void setOnPrimaryClipChangedListener(android.content.ClipboardManager.OnPrimaryClipChangedListener listener) {
        ((android.content.ClipboardManager) SpeechApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(listener);
    }

    public void removeOnPrimaryClipChangedListener(android.content.ClipboardManager.OnPrimaryClipChangedListener listener) {
        ((android.content.ClipboardManager) SpeechApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(listener);
    }

    /**
     * copy text to clipboard
     *
     * @param text text which will be copy
     */
    public void copyText(String text) {
        // The flag is set before the clipboard write, so a clip-change listener that this write
        // triggers can already see it.
        GlobalConstants.mIsAppCopyNow = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SpeechApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SpeechApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // "readMaster" is only the clip's label; the readers in this class use only the item
            // text.
            ClipData clip = ClipData.newPlainText("readMaster", text);
            clipboard.setPrimaryClip(clip);
        }
        // The toast and MainPopWindow.copy follow every copy, whichever API branch wrote the clip.
        ToastUtil.show("复制成功");
        MainPopWindow.getInstance().copy(text);
        LogUtils.e(TAG, "copyText() textContent=" + text);
    }
}
