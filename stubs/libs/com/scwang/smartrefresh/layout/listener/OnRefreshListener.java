/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by any registry.
 * Called when the user pulls the header down far enough and lets go.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
