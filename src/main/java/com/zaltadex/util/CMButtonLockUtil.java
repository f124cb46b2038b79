package com.zaltadex.util;

import android.view.View;

/**
 * Guards a button against double taps: it is disabled for one second.
 */
public class CMButtonLockUtil {

    public static void lockBtnOneSecond(final View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }
}
