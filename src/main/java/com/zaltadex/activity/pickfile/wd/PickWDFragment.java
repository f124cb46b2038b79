/*
 * Shows a pull-to-refresh list of DiscoFileInfo entries for one file category taken from the
 * fragment arguments, and returns the tapped entry to the hosting activity. initData loads the
 * list from FileCategoryHelper on lazy load and again after a refresh. It keeps the full list in
 * mPickFileInfoListAll so doKeyWordSearch can filter it without reloading. A tap passes the item
 * to setResultFinish, which sets RESULT_OK with the item under "PARAM_FILE_INFO" and finishes the
 * activity.
 */
package com.zaltadex.activity.pickfile.wd;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PickWDFragment extends BaseFragment {

    /**
     * PickWDFragment_ViewBinding assigns this field directly from another class, so it cannot be
     * private.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PickWDAdapter pickWDAdapter;
    /**
     * Read from the "PARAM_CATEGORY" argument and passed to FileCategoryHelper on every load.
     */
    private FileCategoryHelper.FileCategory pickFileTypes;
    /**
     * Unfiltered list from the last load and the base that every search filters; null until
     * initData has run.
     */
    private List<DiscoFileInfo> mPickFileInfoListAll;

    @Override
    public void initView(View root) {
        // If the fragment was created without arguments, getArguments() returns null and this line
        // throws.
        pickFileTypes = (FileCategoryHelper.FileCategory) getArguments().getSerializable("PARAM_CATEGORY");
        mSwipeRefreshLayout = root.findViewById(R.id.refresh_layout);
        pickWDAdapter = new PickWDAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(pickWDAdapter);

        pickWDAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position refers to the adapter's current data, so after a search the item comes
                // from the filtered list.
                DiscoFileInfo pickFileInfo = pickWDAdapter.getItem(position);
                setResultFinish(pickFileInfo);
            }
        });
        pickWDAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The permission check only writes a log line; returning true consumes the long
                // press.
                if (AppAcountCache.hasThePermission(128)) {
                    LogUtils.e(TAG, "musicAdapter checkISManger = true");
                }
                return true;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The spinner stays for 2000 ms before the toast, the stop and the reload; the
                // delay does not wait on any work.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        ToastUtil.show("刷新成功");
                        mSwipeRefreshLayout.setRefreshing(false);
                        initData();
                    }
                }, 2000);
            }
        });
    }

    /**
     * 根据关键词匹配查询
     * @param keyword
     */
    public void doKeyWordSearch(String keyword) {
        // A non-empty keyword filters the list; a null or empty keyword restores the full list.
        if (!TextUtils.isEmpty(keyword)) {
            // With no loaded list, or an empty one, a non-empty keyword leaves the adapter's
            // current data as it is.
            if (mPickFileInfoListAll != null && mPickFileInfoListAll.size() > 0) {
                List<DiscoFileInfo> matchList = new ArrayList<>();
                for (DiscoFileInfo info : mPickFileInfoListAll) {
                    // Case-sensitive substring match: "abc" matches "xabcy.txt" but not "ABC.txt".
                    if (info.fileName.contains(keyword)) {
                        matchList.add(info);
                    }
                }
                if (pickWDAdapter != null) {
                    pickWDAdapter.setNewData(matchList);
                    // The whole result is set at once, so no further pages are announced.
                    pickWDAdapter.loadMoreEnd();
                }
            }
        } else {
            if (pickWDAdapter != null) {
                pickWDAdapter.setNewData(mPickFileInfoListAll);
                pickWDAdapter.loadMoreEnd();
            }
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_background_music;
    }
    @Override public void onLazyLoad() {
        super.onLazyLoad();
        // initData relies on pickFileTypes and the adapter set in initView, so initView must have
        // run before this.
        initData();
    }
    private void initData() {
        // Each load replaces the search base, and any keyword filter that was showing is dropped.
        mPickFileInfoListAll = FileCategoryHelper.getInstance().getFileInfoListByType(pickFileTypes);
        pickWDAdapter.setNewData(mPickFileInfoListAll);
        pickWDAdapter.loadMoreEnd();
    }

    public void setResultFinish(DiscoFileInfo pickFileInfo) {
        // A null item leaves the activity open.
        if (pickFileInfo != null) {
            Intent backIntent = new Intent();
            backIntent.putExtra("PARAM_FILE_INFO", pickFileInfo);
            getActivity().setResult(Activity.RESULT_OK, backIntent);
            getActivity().finish();
        }
    }
}
