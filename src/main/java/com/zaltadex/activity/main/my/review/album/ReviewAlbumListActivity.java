/*
 * Shows a paged, pull-to-refresh list of albums fetched from the server and opens a detail screen
 * for a tapped album. onCreate wires the refresh gesture, the adapter's load-more callback and the
 * first load to getAlbumInfoList. That method posts an encrypted request for one page, and its
 * callback turns the reply into AlbumInfo objects that either replace the adapter data or are
 * appended to it. mLoadingPageNum is the shared cursor: refresh resets it to 0, and each response
 * that passes every check advances it by one, so the next request asks for the following page.
 */
package com.zaltadex.activity.main.my.review.album;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.AlbumMultipleQuickAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewAlbumListActivity extends BaseProxyActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private AlbumMultipleQuickAdapter mQuickAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Zero-based page to request next. getAlbumInfoList turns it into an item offset of page × 10,
     * so page 2 asks for items starting at offset 20.
     */
    private int mLoadingPageNum = 0;
    /**
     * Incremented for each request sent, so that only the response of the latest request is
     * applied.
     */
    private int mRequestSeq = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);

        ((TextView) findViewById(R.id.tv_title)).setText("专辑审核");
        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pulling down resets the cursor to page 0, so the response replaces the list through
        // setNewData instead of appending to it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mLoadingPageNum = 0;
                getAlbumInfoList();
            }
        });

        List<AlbumInfo> data = new ArrayList<AlbumInfo>();
        mQuickAdapter = new AlbumMultipleQuickAdapter(getActivity(), data);
        mRecyclerView.setAdapter(mQuickAdapter);
        // The adapter calls the load-more listener as the list nears its end. By then the previous
        // successful response has already advanced mLoadingPageNum to the next page.
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the data, so the detail screen
                // opens only for a real item.
                AlbumInfo albumInfo = mQuickAdapter.getItem(position);
                if (albumInfo != null) {
                    ReviewAlbumDetailActivity.startActivity(getActivity(), albumInfo);
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                AlbumInfo albumInfo = mQuickAdapter.getItem(position);
                return true;
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getAlbumInfoList();
            }
        }, mRecyclerView);

        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        // Shows the spinner for the first load. onResponse and onFailure clear it, as does
        // getAlbumInfoList when there is no network.
        mRefreshLayout.setRefreshing(true);
        getAlbumInfoList();
    }

    /**
     * Requests the page given by mLoadingPageNum. With no network it stops the spinner and marks
     * load-more failed without sending anything. If the Call comes back null, nothing is enqueued
     * and the spinner is left as it is.
     */
    private void getAlbumInfoList() {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
            mQuickAdapter.loadMoreFail();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        // A JSONException is only printed, so the request is still sent with whatever fields were
        // put before it.
        try {
            jsonObject.put("albumType", 502);
            jsonObject.put("albumStatus", 2);
            jsonObject.put("pageIndex", mLoadingPageNum * 10);
            // This page size must stay in step with the 10 used in onResponse to detect the last
            // page.
            jsonObject.put("pageSize", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject encryJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> networkCall = okHttpManager.getAppBusiness().getAlbumsByTpye(okHttpManager.buildRequestFormBody(encryJson.toString()));
        if (networkCall != null) {
            // The number is captured per request. If a refresh starts while a load-more is in
            // flight, the older callback sees a newer mRequestSeq and returns early, so a stale
            // page is neither shown nor counted in mLoadingPageNum.
            final int requestSeq = ++mRequestSeq;
            networkCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (requestSeq != mRequestSeq) {
                        return;
                    }
                    mRefreshLayout.setRefreshing(false);
                    // Every rejection path marks load-more failed and returns before
                    // mLoadingPageNum is advanced, so the same page is requested again next time.
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    AppBean respAppBean = response.body();
                    if (respAppBean == null) {
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    // Only a retCode of exactly "0000" counts as success; any other value,
                    // including null, fails the load.
                    if (!"0000".equals(respAppBean.retCode)) {
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    if (respAppBean.data == null) {
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    mRefreshLayout.setRefreshing(false);
                    ToastUtil.show("获取成功");
                    String app_service_resp = ((AppData) respAppBean.data).app_service_resp;
                    String app_service_signinfo = ((AppData) respAppBean.data).app_service_signinfo;
                    String OKTBase64 = ((AppData) respAppBean.data).OKT;
                    LogUtils.e(TAG, "app_service_resp=" + app_service_resp);
                    LogUtils.e(TAG, "app_service_signinfo=" + app_service_signinfo);
                    LogUtils.d(TAG, "OKTBase64=" + OKTBase64);
                    // RequRespUtil turns the returned payload into app_service_resp_de, a JSON
                    // string. Its albumList field is extracted and parsed by Gson into AlbumInfo
                    // objects.
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean((AppData) respAppBean.data, true);
                    LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                    String albumListJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "albumList");

                    Gson gson = new Gson();
                    List<AlbumInfo> albumInfoLists = gson.fromJson(albumListJson, new TypeToken<List<AlbumInfo>>() {
                    }.getType());

                    LogUtils.e(TAG, "newsListInfo=" + albumInfoLists);
                    if (albumInfoLists != null) {
                        // A page shorter than pageSize means no more data. With 7 items,
                        // loadMoreEnd stops further load-more calls. With exactly 10,
                        // loadMoreComplete allows another request, which may return 0 items and
                        // then end.
                        if (albumInfoLists != null && albumInfoLists.size() < 10) {
                            mQuickAdapter.loadMoreEnd();
                        } else {
                            mQuickAdapter.loadMoreComplete();

                        }
                        // Page 0 replaces the whole list, so a refresh discards old rows. An empty
                        // first page clears the list and shows the no-data layout.
                        if (mLoadingPageNum == 0) {
                            if (albumInfoLists != null && albumInfoLists.size() > 0) {
                                mQuickAdapter.setNewData(albumInfoLists);
                            } else {
                                mQuickAdapter.setNewData(new ArrayList<AlbumInfo>());
                                mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                ToastUtil.show("无数据");
                            }

                        } else {
                            // Later pages are appended. An empty later page adds nothing, but it
                            // has already ended load-more through the size check above.
                            if (albumInfoLists != null && albumInfoLists.size() > 0) {
                                mQuickAdapter.addData(albumInfoLists);
                            }

                        }
                    }
                    // Advanced even when the parsed list is null, so the next load-more asks for
                    // the following offset.
                    mLoadingPageNum++;

                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (requestSeq != mRequestSeq) {
                        return;
                    }
                    mRefreshLayout.setRefreshing(false);
                    mQuickAdapter.loadMoreFail();
                }
            });
        }

    }

}
