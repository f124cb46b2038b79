/*
 * Static helper that gives a view focus and asks for the soft keyboard, for example when the input
 * bar returns to text mode.
 */
package com.zaltadex.activity.main.chat.view.keyboard.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EmoticonsKeyboardUtils {

    /** Focuses the view and shows the soft keyboard for it. */
    public static void openSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The view is made focusable first because requestFocus fails on a view that cannot take
        // focus, and showSoftInput only works for the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
