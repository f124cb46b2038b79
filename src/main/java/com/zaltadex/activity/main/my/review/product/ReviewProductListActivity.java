/*
 * Shows a paged list of products requested from the review service with productStatus 1, ten per
 * page, and opens the player screen for a tapped item. getProductInfoList is the single fetch
 * path, called by the first load, by pull-to-refresh (which first resets mCurrentPageNum to 0) and
 * by load-more. mCurrentPageNum is shared state: it sets the request offset, is passed to
 * RecyclerViewUtil.setAdapterData with the parsed items, and advances only after a successful
 * page. Replies whose page number no longer matches it are dropped.
 */
package com.zaltadex.activity.main.my.review.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.zaltadex.bean.ProductInfo;
import com.zaltadex.bean.ProductUserInfo;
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

/**
 * 作品审核列表
 */
public class ReviewProductListActivity extends BaseProxyActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private AlbumDetailProductAdapter mAlbumAdapter;
    /**
     * Index of the next page to request; it is 0 before the first load and after a refresh.
     */
    private int mCurrentPageNum = 0;
    private boolean mIsLoading = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_review_data);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("作品审核");


        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());


        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Back to page 0, so the next request asks for offset 0 and its reply reaches
                // setAdapterData as page 0.
                mCurrentPageNum = 0;
                getProductInfoList();
            }
        });

        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mAlbumAdapter = new AlbumDetailProductAdapter(getActivity(), new ArrayList<ProductUserInfo>());
        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductInfo productInfo = mAlbumAdapter.getItem(position);
                // A null item, for a position outside the data, opens nothing.
                if (productInfo != null) {
                    List<ProductUserInfo> productList = mAlbumAdapter.getData();
                    //传入整个列表和点击位置，播放页按位置逐个播放
                    ReviewProductPlayActivity.startActivity(getActivity(), (ArrayList) productList, position, false);
                }
            }
        });
        mRecyclerView.setAdapter(mAlbumAdapter);
        mAlbumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载下一页数据
                getProductInfoList();
            }
        }, mRecyclerView);
        // Load-more stays off while the first page loads.
        mAlbumAdapter.setEnableLoadMore(false);
        // The spinner is shown by hand for the first load, since no swipe started it; the reply
        // paths and the no-network and null-call branches turn it off again.
        mRefreshLayout.setRefreshing(true);
        getProductInfoList();
    }


    private void getProductInfoList() {
        // Without network a toast is shown, the spinner is turned off and no request is sent.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            OKHttpManager httpManager = OKHttpManager.getInstance();
            JSONObject jsonObject = httpManager.buildRequstParamJson();
            try {
                jsonObject.put("productStatus", 1);
                // pageIndex is an item offset, not a page number: page 2 gives 20 and, with
                // pageSize 10, asks for items 20 to 29.
                jsonObject.put("pageIndex", mCurrentPageNum * 10); //0,10
                jsonObject.put("pageSize", 10); //10
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The parameters are encrypted and sent as a form body; the reply is decrypted below,
            // also through RequRespUtil.
            JSONObject app_service_req_acc = RequRespUtil.encryptReqJson(jsonObject);
            LogUtils.e(TAG, "reviewGetProductListByStatus（）mCurrentPageNum=" + mCurrentPageNum);

            // The page this request was sent for, captured so that the callbacks can tell a stale
            // reply from the current one.
            final int requestPage = mCurrentPageNum;
            Call<AppBean<AppData>> call = httpManager.getAppBusiness().reviewGetProductListByStatus(httpManager.buildRequestFormBody(app_service_req_acc.toString()));
            // With a null call no request is made and only the spinner is turned off.
            if (call != null) {

                call.enqueue(new Callback<AppBean<AppData>>() {

                    @Override
                    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                        // Example: page 3 is in flight when the user refreshes and mCurrentPageNum
                        // becomes 0; the late reply sees 3 != 0 and returns, so it neither adds
                        // old rows nor hides the spinner of the new load.
                        if (requestPage != mCurrentPageNum) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        if (!response.isSuccessful()) {
                            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                            return;
                        }
                        AppBean<AppData> result = response.body();
                        if (result == null) {
                            LogUtils.e(TAG, "result=null");
                            return;
                        }
                        LogUtils.e(TAG, "result.retCode=" + result.retCode);
                        // Only retCode "0000" counts as success; any other code shows retMsg as a
                        // toast and leaves the page number unchanged.
                        if ("0000".equals(result.retCode)) {
                            if (result.data != null) {
                                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(result.data, true);
                                LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);

                                // The decrypted payload is JSON whose productList field holds the
                                // items, which Gson then parses into ProductUserInfo objects.
                                String productListJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "productList");
                                List<ProductUserInfo> productInfos = new Gson().fromJson(productListJson, new TypeToken<List<ProductUserInfo>>() {
                                }.getType());

                                // Every item is marked with item type 1 before it reaches the
                                // adapter.
                                for (ProductUserInfo info : productInfos) {
                                    info.setProductItemType(1);
                                }


                                // setAdapterData receives the page number that was just loaded,
                                // before the increment, so page 0 and later pages reach it with
                                // different values.
                                RecyclerViewUtil.setAdapterData(productInfos, mCurrentPageNum, mAlbumAdapter);
                                // Advanced only after parsed data arrives, so an HTTP error, an
                                // empty body or a non-success code leaves the same page to be
                                // requested again.
                                mCurrentPageNum++;

                            }
                        } else {
                            ToastUtil.show(result.retMsg);
                        }
                        mIsLoading = false;
                    }

                    @Override
                    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                        if (requestPage != mCurrentPageNum) {
                            return;
                        }
                        // A transport failure stops the spinner but keeps mCurrentPageNum, so the
                        // next load-more repeats this page.
                        mRefreshLayout.setRefreshing(false);
                        mIsLoading = false;
                        LogUtils.e(TAG, "onResponse error t=" + t.toString());
                    }
                });

            } else {
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
        }
    }


}
