/*
 * Lists web hosts waiting for review page by page, and opens the web site search screen for a
 * tapped host. onCreate sets up the list and starts the first fetch; pull-to-refresh and load-more
 * both call getWebHostList. mIsLoading keeps fetches from overlapping, and mRequestSeq lets only
 * the newest request update the list. mCurrentPageNum moves on only after a page has been applied.
 * The request carries only paging fields, with no status filter.
 */
package com.zaltadex.activity.main.my.review.web;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.WebHostInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Web hosts waiting for review: addresses users opened that no known web site covers. A row opens
 * the web site search for that host; a site saved for the host takes it off this list.
 */
public class ReviewWebHostListActivity extends BaseProxyActivity implements View.OnClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private BaseQuickAdapter<WebHostInfo, BaseViewHolder> mAdapter;
    /**
     * Pages applied so far. Zero marks the next reply as the start of the list for the empty view
     * and the failure handling.
     */
    private int mCurrentPageNum = 0;
    /**
     * True while a fetch is in flight; getWebHostList returns early while it is set.
     */
    private boolean mIsLoading = false;
    /**
     * Bumped per request. A callback holding an older number returns without touching the list or
     * the flags.
     */
    private int mRequestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);
        ((TextView) findViewById(R.id.tv_title)).setText("网址审核");
        findViewById(R.id.tv_back).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getActivity());
        mAdapter = new BaseQuickAdapter<WebHostInfo, BaseViewHolder>(R.layout.activity_review_web_host_item_normal) {
            @Override
            protected void convert(BaseViewHolder helper, WebHostInfo item) {
                // Each row shows only the host URL.
                helper.setText(R.id.tv_web_host_name, item.getWebHostUrl());
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, and then nothing opens.
                WebHostInfo webHostInfo = mAdapter.getItem(position);
                if (webHostInfo != null) {
                    // The WebHostInfo goes as the intent's Parcelable for the search screen.
                    ProxyActivityManager.startActivity(getActivity(), ReviewWebSiteSearchActivity.class, webHostInfo);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getWebHostList();
            }
        }, recyclerView);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing mIsLoading lets the refresh run even during a load-more, whose later
                // reply is then ignored through mRequestSeq.
                mCurrentPageNum = 0;
                mIsLoading = false;
                getWebHostList();
            }
        });
        // Turned on by hand for the first load, which no swipe started.
        mRefreshLayout.setRefreshing(true);
        getWebHostList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    private void getWebHostList() {
        // Offline, or while a fetch runs, nothing is sent and the spinner is stopped.
        if (!PhoneManager.getInstance().checkNetworkEnable() || mIsLoading) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // pageIndex is an item offset: with mCurrentPageNum 3 the request asks for items from
            // 30.
            jsonObject.put("pageIndex", mCurrentPageNum * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before queuing, so a load-more fired before the reply returns is turned away.
        mIsLoading = true;
        final int requestSeq = ++mRequestSeq;
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        okHttpManager.getAppBusiness().reviewGetWebHostList(okHttpManager.buildRequestFormBody(encryptReqJson.toString()))
                .enqueue(new Callback<AppBean<AppData>>() {
                    @Override
                    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                        // A superseded reply is dropped before it can clear the flag that the
                        // newer request relies on.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mIsLoading = false;
                        AppBean<AppData> body = response.body();
                        // HTTP failure, no body, a retCode other than "0000" or no data all count
                        // as failure; with no body a fixed message is shown.
                        if (!response.isSuccessful() || body == null || !"0000".equals(body.retCode) || body.data == null) {
                            ToastUtil.show(body == null ? "网络错误" : body.retMsg);
                            // Only later pages have a load-more footer to mark as failed.
                            if (mCurrentPageNum > 0) {
                                mAdapter.loadMoreFail();
                            }
                            return;
                        }
                        // The decoded payload's "webHostList" array is parsed into WebHostInfo
                        // objects.
                        List<WebHostInfo> list = JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(
                                RequRespUtil.excuteRepsAppBean(body.data, false).app_service_resp_de, "webHostList"), WebHostInfo.class);
                        RecyclerViewUtil.setAdapterData(list, mCurrentPageNum, mAdapter);
                        // An empty first page shows the no-data view; an empty later page adds
                        // nothing.
                        if (mCurrentPageNum == 0 && (list == null || list.isEmpty())) {
                            mAdapter.setEmptyView(R.layout.layout_no_data_view);
                        }
                        // Advanced only on success, so after a failure the same offset is asked
                        // for again.
                        mCurrentPageNum++;
                    }

                    @Override
                    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mIsLoading = false;
                        // A transport failure is only logged, with no toast, unlike the error path
                        // in onResponse.
                        LogUtils.e(TAG, "getWebHostList() " + t);
                        if (mCurrentPageNum > 0) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
