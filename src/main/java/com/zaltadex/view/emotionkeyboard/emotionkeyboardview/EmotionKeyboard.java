/*
 * A builder bound to one Activity. setEmotionView, bindToContent, bindToEditText and
 * bindToEmotionButton store views and install listeners, and build hides the panel and sets the
 * window's soft-input mode. setEmotionView and bindToEditText must come before build and before
 * the first tap, since build and the listeners use mEmotionLayout and mEditText without null
 * checks. Showing the panel hides the keyboard; hideEmotionLayout hides the panel and asks for the
 * keyboard again.
 */
package com.zaltadex.view.emotionkeyboard.emotionkeyboardview;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches an edit bar between the soft keyboard and the emotion panel: the emotion button
 * shows the panel in place of the keyboard or brings the keyboard back, a touch on the edit box
 * closes the panel.
 */
public class EmotionKeyboard {
    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mEmotionLayout;
    private View mContentView;
    private EditText mEditText;

    private EmotionKeyboard(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /** The view above the bar; the keyboard is brought back through it once the panel is gone. */
    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isShown is true only when the panel and all its ancestors are visible.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    hideEmotionLayout(true);
                }
                // Returning false lets the EditText still take the touch, placing the cursor and
                // gaining focus.
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionLayout.isShown()) {
                    hideEmotionLayout(true);
                } else {
                    // The keyboard is hidden before the panel appears.
                    mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mEmotionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // The keyboard stays hidden when the window opens, and the window resizes around the
        // keyboard instead of panning.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEmotionLayout.setVisibility(View.GONE);
        return this;
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        mEmotionLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            View anchor = mContentView != null ? mContentView : mEditText;
            // Posted so that focus and showSoftInput run after the current event has finished. The
            // content view only serves to post, and the EditText does so when no content view was
            // bound.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.requestFocus();
                    mInputManager.showSoftInput(mEditText, 0);
                }
            });
        }
    }
}
