/*
 * Decorates an inner adapter: positions below the inner count go to the inner adapter, and the
 * positions after them go to the footer views in the order they were added. Footer view types
 * count up from Integer.MIN_VALUE so they stay apart from the inner adapter's types, and
 * onCreateViewHolder turns a footer type back into its index. A load-more request comes from
 * scrolling down until the last inner row is visible, or from a click on a footer.
 */
package com.dorrolix.wlmusic.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter and adds footer views below its rows. Scrolled to the last row it asks
 * for more; a click on a footer asks for more too.
 */
public class WlWapHeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * With 10 inner rows and 2 footers, position 10 has type MIN_VALUE and position 11 has
     * MIN_VALUE + 1.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onClickLoadMore();

        void onItemClick(View view, int position);
    }

    private final RecyclerView.Adapter mInner;
    private final List<View> mFooters = new ArrayList<>();
    private OnLoadMoreListener mListener;

    public WlWapHeaderAndFooterAdapter(RecyclerView.Adapter inner) {
        mInner = inner;
    }

    /**
     * The RecyclerView is not notified, and the click handler set here replaces any the view
     * already had.
     */
    public void addFooter(View footer) {
        mFooters.add(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLoadMore();
                }
            }
        });
    }

    /**
     * Each call adds another scroll listener to the RecyclerView.
     */
    public void setOnloadMoreListener(RecyclerView recyclerView, OnLoadMoreListener listener) {
        mListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls with a LinearLayoutManager count, and every such scroll
                // event fires while the last inner row is in view. With 10 inner rows, that is
                // while the last visible position is 9 or more.
                if (dy > 0 && rv.getLayoutManager() instanceof LinearLayoutManager
                        && ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() >= mInner.getItemCount() - 1) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position < mInner.getItemCount() ? mInner.getItemViewType(position) : TYPE_FOOTER + position - mInner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type outside the footer range belongs to the inner adapter.
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooters.size()) {
            return new RecyclerView.ViewHolder(mFooters.get(viewType - TYPE_FOOTER)) {
            };
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers need no binding, because their holder wraps a view that is already built.
        if (position < mInner.getItemCount()) {
            mInner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mInner.getItemCount() + mFooters.size();
    }
}
