/*
 * Runs a paged, pull-to-refresh list for one user and leaves the subclass to pick the request
 * method, its filter fields, the adapter and how a reply is parsed. initView wires the views and
 * listeners. The first page is asked for in onLazyLoad, and after that load-more and refresh both
 * go through getList. mPageIndex is the page awaited next: getList sends it, a reply for any other
 * page is dropped, and a kept reply moves it on by one.
 */
package com.zaltadex.activity.userhome;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.manager.okhttp.OKCacheHttpManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A tab of a user's home: one kind of the user's items (argument "userId"), 20 a page from the
 * server, the first page once the tab shows; a row opens its item.
 */
abstract class UserHomeListFragment extends BaseFragment {
    private static final int PAGE_SIZE = 20;
    protected int mUserId;
    private int mPageIndex;
    private BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    /** The OKCacheHttpManager method of the list. */
    abstract int getMethod();

    /** The request's fields that pick the user's items. */
    abstract void putParams(JSONObject json) throws JSONException;

    abstract BaseQuickAdapter createAdapter();

    abstract List parseList(String json);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void initView(View view) {
        // Without arguments the user id is 0.
        mUserId = getArguments() == null ? 0 : getArguments().getInt("userId");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getActivity());
        mAdapter = createAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemInfoManager.getInstance().startActivity(getActivity(), mAdapter.getItem(position));
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        }, recyclerView);
        mRefreshLayout = view.findViewById(R.id.swipeLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0.
                mPageIndex = 0;
                getList();
            }
        });
    }

    @Override
    public void onLazyLoad() {
        // Only an empty list loads here, so coming back to a tab that already has rows does not
        // fetch them again.
        if (mAdapter.getData().isEmpty()) {
            mPageIndex = 0;
            getList();
        }
    }

    private void getList() {
        JSONObject json = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            putParams(json);
            // The server's pageIndex field gets an item offset, not a page number: page 2 sends
            // 40.
            json.put("pageIndex", mPageIndex * PAGE_SIZE);
            json.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(false, getMethod(), json, mUserId, mPageIndex, new OKCacheHttpManager.OKCacheHttpNetControllerListener() {
            @Override
            public void onOKCacheHttpSuccess(int method, int pageIndex, String json) {
                // A reply for a page other than the one now awaited is dropped. For example, a
                // page-2 reply that arrives after a refresh has reset mPageIndex to 0 is ignored.
                if (pageIndex != mPageIndex) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                List list = parseList(json);
                RecyclerViewUtil.setAdapterData(list, pageIndex, mAdapter, PAGE_SIZE);
                // Only an empty first page shows the no-data view.
                if (pageIndex == 0 && (list == null || list.isEmpty())) {
                    mAdapter.setEmptyView(R.layout.layout_no_data_view);
                }
                // Moves to the page after the one just shown, so the next load-more asks for that
                // page.
                mPageIndex = pageIndex + 1;
            }

            @Override
            public void onOKCacheHttpError(String error) {
                // mPageIndex is left as it was, so a later load-more asks for the same page again.
                mRefreshLayout.setRefreshing(false);
                ToastUtil.showError(error, "网络错误");
            }
        });
    }
}
