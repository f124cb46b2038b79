package com.zaltadex.util.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window and tells the callback when the soft keyboard or the navigation
 * bar appears or goes: the part of the screen below the visible window frame is taken by the
 * keyboard when it is more than a quarter of the screen, else by the navigation bar.
 */
public class CoreKeyboardState {

    private boolean mKeyboardShown;
    private boolean mNavigationShown;

    CoreKeyboardState(Activity activity, final KeyboardStateCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decor.getWindowVisibleDisplayFrame(frame);
                int screenHeight = decor.getRootView().getHeight();
                int covered = screenHeight - frame.bottom;
                boolean keyboard = covered > screenHeight / 4;
                boolean navigation = !keyboard && covered > 0;
                if (callback == null) {
                    return;
                }
                if (keyboard != mKeyboardShown) {
                    mKeyboardShown = keyboard;
                    callback.keyboardState(keyboard, keyboard ? covered : 0);
                }
                if (navigation != mNavigationShown) {
                    mNavigationShown = navigation;
                    callback.navigationBarState(navigation);
                }
            }
        });
    }
}
