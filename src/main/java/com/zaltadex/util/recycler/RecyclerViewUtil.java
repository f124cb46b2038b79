package com.zaltadex.util.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.util.LogUtils;

import java.util.List;

/**
 * Set-up of the app's vertical lists and paging of their adapters.
 */
public class RecyclerViewUtil {
    private static final String TAG = "RecyclerViewUtil";
    /** Rows per page where the caller names no page size. */
    private static final int PAGE_SIZE = 10;

    /**
     * A LinearLayoutManager for lists that change while laid out (chat messages coming in): a
     * layout pass that finds the adapter changed under it is dropped instead of crashing, the
     * next pass shows the new data.
     */
    public static class XLinearLayoutManager extends LinearLayoutManager {
        public XLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.e(TAG, "onLayoutChildren() " + e);
            }
        }
    }

    public static void setLayoutManagerLine(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    public static void setLayoutManagerLineDivider(RecyclerView recyclerView, Context context) {
        setLayoutManagerLine(recyclerView, context);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public static void setAdapterData(List list, int pageIndex, BaseQuickAdapter adapter) {
        setAdapterData(list, pageIndex, adapter, PAGE_SIZE);
    }

    /**
     * Page 0 replaces the adapter's rows, a later page is appended. A page shorter than pageSize
     * (or none) is the last one: load-more ends, else it stays on for the next page.
     */
    public static void setAdapterData(List list, int pageIndex, BaseQuickAdapter adapter, int pageSize) {
        if (pageIndex == 0) {
            adapter.setNewData(list);
        } else if (list != null && !list.isEmpty()) {
            adapter.addData(list);
        }
        if (list == null || list.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /** Paging of a page fetched from the server, with the page size the request asked for. */
    public static void setAdapterDataNet(List list, int pageIndex, BaseQuickAdapter adapter, int pageSize) {
        setAdapterData(list, pageIndex, adapter, pageSize);
    }
}
