/*
 * Shows a swipe-refreshable list of products awaiting lyric review and opens a detail screen for
 * the tapped row. onCreate wires the views and starts the first fetch. getProductInfoList posts an
 * encrypted, paged request, and its callback decodes two lists from one reply: products shown in
 * AlbumDetailProductAdapter and ReviewInfo records kept in mReviewInfoList. The refresh gesture,
 * the request and its callback share mCurrentPageNum and mIsLoading: the page resets to zero on
 * refresh and advances after each applied reply, while the flag turns away a second request until
 * the first callback finishes.
 */
package com.zaltadex.activity.main.my.review.productlrc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.AlbumDetailProductAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.ReviewInfo;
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

public class ReviewProductLrcListActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Zero-based page of the next request; the callback reads this field, not its argument, to
     * choose between replacing and appending rows.
     */
    private int mCurrentPageNum = 0;
    /**
     * Set just before a request is queued and cleared in every callback branch; while true,
     * getProductInfoList queues nothing.
     */
    private boolean mIsLoading = false;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private AlbumDetailProductAdapter mAlbumAdapter;

    /**
     * Review records from the same replies that fill the adapter, in the order received, so that a
     * row position can index into this list.
     */
    private List<ReviewInfo> mReviewInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);

        TextView _tvTitle = (TextView) findViewById(R.id.tv_title);
        _tvTitle.setText("作品歌词审核");

        findViewById(R.id.tv_back).setOnClickListener(this);

        mReviewInfoList = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Restarting from page zero makes the callback replace the rows and stored reviews
                // instead of appending to them.
                mCurrentPageNum = 0;
                getProductInfoList(mCurrentPageNum);
            }
        });

        // This LinearLayoutManager replaces the one RecyclerViewUtil installed above, because a
        // RecyclerView keeps only the last manager set.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAlbumAdapter = new AlbumDetailProductAdapter(getActivity(), new ArrayList<>());
        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row position indexes mReviewInfoList directly; the size check means a tap
                // opens the detail screen only when a review exists at that position.
                if (null != mReviewInfoList && mReviewInfoList.size() > (position)) {
                    ReviewProductLrcDetailActivity.startActivity(getActivity(),mReviewInfoList.get(position));
                }
            }
        });

        mRecyclerView.setAdapter(mAlbumAdapter);
        mAlbumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);

        // With load-more off and its listener empty, reaching the end requests nothing; only the
        // initial call and pull-to-refresh reach getProductInfoList.
        mAlbumAdapter.setEnableLoadMore(false);
        mRefreshLayout.setRefreshing(true);
        getProductInfoList(mCurrentPageNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getProductInfoList(int currentPageNum) {
        boolean isNetEnable = PhoneManager.getInstance().checkNetworkEnable();
        // When offline or while a request is running, the method only stops the spinner and shows
        // the network-error toast.
        if (!isNetEnable || mIsLoading) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager _okManager = OKHttpManager.getInstance();
        JSONObject _jsonObjectPara = _okManager.buildRequstParamJson();
        try {
            _jsonObjectPara.put("reviewStatus", 1);
            // The offset is the page times 20, e.g. page 0 gives 0 and page 1 gives 20, while
            // pageSize asks for 10 items.
            _jsonObjectPara.put("pageIndex", currentPageNum * 20);
            _jsonObjectPara.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject _jsonObjectReqMsgbody = RequRespUtil.encryptReqJson(_jsonObjectPara);

        // Set before enqueueing, so a call made before the callback runs is turned away by the
        // guard above.
        mIsLoading = true;
        Call<AppBean<AppData>> call = _okManager.getAppBusiness().getReviewProductLrcListByStatus(_okManager.buildRequestFormBody(_jsonObjectReqMsgbody.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {

                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Stopped first so the spinner clears on every reply, including those rejected
                    // below.
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mIsLoading = false;
                        return;
                    }
                    AppBean<AppData> body = response.body();
                    if (null == body) {
                        mIsLoading = false;
                        return;
                    }
                    // Only a reply whose retCode equals "0000" and carries data changes the lists
                    // or the page; otherwise the page stays and the next request repeats it.
                    if ("0000".equals(body.retCode) && null != body.data) {
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, true);
                        LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);

                        String content = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "productList");
                        String ReviewListData = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "reviewList");

                        Gson gson = new Gson();
                        List<ProductUserInfo> productList = gson.fromJson(content, new TypeToken<List<ProductUserInfo>>() {
                        }.getType());
                        // Either parsed list may be null; the checks below treat null like an
                        // empty list.
                        List<ReviewInfo> reviewInfoList = gson.fromJson(ReviewListData, new TypeToken<List<ReviewInfo>>() {
                        }.getType());

                        // On the first page the stored reviews are dropped so that old entries do
                        // not stay ahead of the new ones and shift the position indexing.
                        if (mCurrentPageNum == 0) {
                            mReviewInfoList.clear();
                        }
                        if(null != reviewInfoList && reviewInfoList.size() > 0){
                            mReviewInfoList.addAll(reviewInfoList);
                        }

                        if (null != productList && productList.size() > 0) {

                            for (ProductUserInfo productUserInfo : productList) {
                                // Each product is tagged with item type 1 before
                                // AlbumDetailProductAdapter receives it.
                                productUserInfo.setProductItemType(1);
                            }

                            if (mCurrentPageNum == 0) {
                                mAlbumAdapter.replaceData(productList);
                            } else {
                                mAlbumAdapter.addData(productList);
                            }

                            // A page of 10 or more rows keeps load-more open; a shorter one, e.g.
                            // 7 rows, ends it.
                            if (productList.size() >= 10) {
                                mAlbumAdapter.loadMoreComplete();
                            } else {
                                mAlbumAdapter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page clears the rows and shows the no-data layout; an
                            // empty later page just completes the pending load-more.
                            if (mCurrentPageNum == 0) {
                                mAlbumAdapter.replaceData(new ArrayList<>());
                                mAlbumAdapter.setEmptyView(R.layout.layout_no_data_view);
                            } else {
                                mAlbumAdapter.loadMoreComplete();
                            }
                        }
                        // Advanced even when the page was empty, so the counter tracks applied
                        // replies rather than rows received.
                        mCurrentPageNum++;

                    }
                    mIsLoading = false;
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // On transport failure the page is unchanged and the flag is cleared, so a
                    // later refresh can retry.
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            });
        }
    }
}
