/*
 * Rebuilds its child views from a TagAdapter whenever the adapter is set or the adapter's
 * data-changed callback runs, and passes each child's click, with that child's position, to an
 * optional OnTagClickListener. setAdapter replaces the adapter's single callback, so an adapter
 * shown by two layouts refreshes only the one that set it last.
 */
package com.zaltadex.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose tags come from a TagAdapter; a tap on a tag goes to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        /**
         * The boolean this returns is ignored by this layout.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registered before the first build so that clearData on the adapter empties this layout
        // as well; a null adapter throws here.
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Every child goes first, so a rebuild replaces the tags instead of appending; a count of
        // zero leaves the layout empty.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            // Each click handler keeps its own index, and the listener is read only at click time,
            // so one set after the adapter still gets the clicks.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
