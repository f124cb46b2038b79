/*
 * One shared instance routes the taps of the emotion grids to the EditText last passed to
 * attachToEditText. getOnItemClickListener builds a listener for one emotion set. The listener
 * reads the tapped item's name from the grid adapter, then either deletes before the cursor or
 * inserts the emotion that SpanStringUtils builds.
 */
package com.zaltadex.view.emotionkeyboard;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Sends the emotion keyboard's taps to the edit box attached last: an emotion is inserted at the
 * cursor as its image, the delete key removes a whole emotion name or else one character.
 */
public class GlobalOnItemClickManagerUtils {
    /** The grid item that stands for the delete key. */
    public static final String DELETE_KEY = "";
    /**
     * volatile makes the double-checked getInstance hand other threads a fully built instance.
     */
    private static volatile GlobalOnItemClickManagerUtils instance;
    private final Context mContext;
    private EditText mEditText;

    private GlobalOnItemClickManagerUtils(Context context) {
        // The shared instance keeps the application context, not the caller's.
        mContext = context.getApplicationContext();
    }

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils(context);
                }
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(final int emotionMapType) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) return;
                // The grid's adapter must return the emotion name as a String.
                String name = (String) parent.getAdapter().getItem(position);
                Editable text = mEditText.getEditableText();
                // A negative selection start, meaning no cursor, is taken as position 0.
                int cursor = Math.max(0, mEditText.getSelectionStart());
                if (DELETE_KEY.equals(name)) {
                    if (cursor == 0) return;
                    int start = cursor - 1;
                    int open = text.toString().lastIndexOf('[', start);
                    // Example: with "hi[微笑]" and the cursor at 6, start 5 is ']', open is 2 and
                    // "[微笑]" is a known name, so 2..6 is deleted in one step. With "hi]", only ']'
                    // would go.
                    if (text.charAt(start) == ']' && open >= 0
                            && SpanStringUtils.getEmotionMap(emotionMapType).containsKey(text.subSequence(open, cursor).toString())) {
                        start = open;
                    }
                    text.delete(start, cursor);
                } else {
                    text.insert(cursor, SpanStringUtils.getEmotionContent(emotionMapType, mContext, mEditText, name));
                }
            }
        };
    }
}
