/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by any registry.
 * The refresh layout as its listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends a load-more after delayed milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
