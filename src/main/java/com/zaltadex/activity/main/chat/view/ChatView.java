package com.zaltadex.activity.main.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;

/**
 * The root of a chat screen: the message list over the input bar. When the soft keyboard or the
 * function panel makes it shorter, the list goes back to its newest message (position 0 of the
 * chat screens' reversed lists).
 */
public class ChatView extends LinearLayout {
    private RecyclerView mListView;
    private boolean mToBottom;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the message list; call once the layout is set. */
    public void initModule() {
        mListView = findViewById(R.id.recycler_view);
    }

    /** From now on a shrinking screen scrolls the list to its newest message. */
    public void setToBottom() {
        mToBottom = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mToBottom && mListView != null && oldh > 0 && h < oldh) {
            mListView.post(() -> mListView.scrollToPosition(0));
        }
    }
}
