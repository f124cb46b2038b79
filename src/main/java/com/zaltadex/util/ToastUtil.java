/*
 * Every public call ends in the private show, which drops empty text, makes the toast on the
 * application context, and runs it at once on the main thread or posts it there through one shared
 * handler.
 */
package com.zaltadex.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltadex.app.SpeechApplication;

/**
 * The app's toasts. Callable from any thread: the toast is posted to the main thread.
 */
public class ToastUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongTime(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * Shows the title, followed by the message when there is one.
     */
    public static void showError(String msg, String title) {
        show(TextUtils.isEmpty(msg) ? title : title + "：" + msg);
    }

    public static void showError(Activity activity, String code, String msg, String title) {
        // Example: code "E1", msg "bad", title "T" becomes "T：bad(E1)"; an empty code leaves just
        // "T：bad".
        showError(TextUtils.isEmpty(code) ? msg : msg + "(" + code + ")", title);
    }

    public static void showNetError() {
        show("网络出错，请检查网络后重试");
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SpeechApplication.getInstance(), msg, duration).show();
            }
        };
        // Toasts must be made on a thread with a looper; comparing loopers skips the post delay
        // when the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
