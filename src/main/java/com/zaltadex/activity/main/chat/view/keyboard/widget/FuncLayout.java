package com.zaltadex.activity.main.chat.view.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel under a chat input bar that holds its function views (the apps grid); it opens and
 * closes on the bar's "+" button and tells its listeners.
 */
public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        /** The panel opened with this height. */
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final List<OnFuncKeyBoardListener> mListeners = new ArrayList<>();

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        mListeners.add(listener);
    }

    public void addFuncView(View view) {
        addView(view);
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (isOpen()) {
            close();
        } else {
            setVisibility(VISIBLE);
            for (OnFuncKeyBoardListener listener : mListeners) {
                listener.OnFuncPop(getHeight());
            }
        }
    }

    public void close() {
        if (isOpen()) {
            setVisibility(GONE);
            for (OnFuncKeyBoardListener listener : mListeners) {
                listener.OnFuncClose();
            }
        }
    }
}
