package com.zaltadex.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid shown whole inside a list row: it takes the height of all its rows and leaves vertical
 * scrolling to the list around it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
