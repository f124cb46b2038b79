/*
 * Lists the products of one poetry channel in pages and opens a poem's player when a row is
 * clicked. The channel code arrives as an argument in initView. onLazyLoad and pull-to-refresh
 * reset the page counter to 0 and fetch, while the adapter's load-more fetches the next page.
 * getPoemList sends the channel as productType with a row offset. It counts a page as loaded only
 * on success, and its callbacks drop any reply whose page is no longer the one pending.
 */
package com.zaltadex.activity.poetry;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.AlbumDetailProductAdapter;
import com.zaltadex.activity.poetry.play.PlayPoemActivity;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The poems (products) of one poetry channel (PARAM_CHANNEL_CODE, the product type), 20 a page;
 * a click plays the poem.
 */
public class PoetryFragment extends BaseFragment {
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout mRefreshLayout;
    private AlbumDetailProductAdapter mQuickAdapter;
    /**
     * Sent as productType; it stays 0 when the fragment has no arguments.
     */
    private int mChannelCode;
    /**
     * Index of the next page to fetch. It is reset to 0 by refresh and first load, and it rises by
     * one only after a page arrives.
     */
    private int mLoadingPageNum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            mChannelCode = getArguments().getInt(PARAM_CHANNEL_CODE);
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getActivity());
        mRefreshLayout = view.findViewById(R.id.swipeLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 0 also makes any load-more reply still in flight stale, so
                // that reply is ignored.
                mLoadingPageNum = 0;
                getPoemList();
            }
        });
        mQuickAdapter = new AlbumDetailProductAdapter(getActivity(), new ArrayList<ProductUserInfo>());
        recyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo poem = mQuickAdapter.getItem(position);
                if (poem != null) {
                    PlayPoemActivity.startActivity(getActivity(), poem);
                }
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getPoemList();
            }
        }, recyclerView);
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public void onLazyLoad() {
        mLoadingPageNum = 0;
        // Shows the refresh circle for the first load; each callback of a current reply hides it
        // again.
        mRefreshLayout.setRefreshing(true);
        getPoemList();
    }

    private void getPoemList() {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject param = manager.buildRequstParamJson();
        try {
            param.put("productType", mChannelCode);
            // Page 2 is sent as offset 40 with size 20.
            param.put("pageIndex", mLoadingPageNum * PAGE_SIZE);
            param.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page this request is for, compared in the callbacks against the counter at reply
        // time.
        final int requestPage = mLoadingPageNum;
        Call<AppBean<AppData>> call = manager.getAppBusiness().getProductByType(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(param).toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A refresh started after this request has moved the counter, so this older reply
                // must not add rows or advance the page.
                if (requestPage != mLoadingPageNum) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                AppBean<AppData> bean = response.body();
                if (bean == null || !"0000".equals(bean.retCode) || bean.data == null) {
                    ToastUtil.showError(bean == null ? null : bean.retMsg, "网络错误");
                    // Only a failed load-more is reported to the adapter. A failed first page only
                    // stops the refresh circle.
                    if (mLoadingPageNum > 0) {
                        mQuickAdapter.loadMoreFail();
                    }
                    return;
                }
                String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                List<ProductUserInfo> list = FastJsonHelper.parserJsonToList(json, ProductUserInfo.class, "productList");
                if (list != null) {
                    for (ProductUserInfo poem : list) {
                        // the adapter's product row
                        poem.setProductItemType(1);
                    }
                }
                // The page number lets the adapter tell a first page from an appended one.
                RecyclerViewUtil.setAdapterData(list, mLoadingPageNum, mQuickAdapter, PAGE_SIZE);
                // After a failure the counter stays put, so the next load-more asks for the same
                // page again.
                mLoadingPageNum++;
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                if (requestPage != mLoadingPageNum) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                ToastUtil.showError(t.toString(), "网络错误");
                if (mLoadingPageNum > 0) {
                    mQuickAdapter.loadMoreFail();
                }
            }
        });
    }
}
