/*
 * Keeps a page counter, mLoadingPageNum, that three entry points share: the first lazy load and
 * pull-to-refresh reset it to 0, and load-more keeps it; each then calls getAlbumInfoList. The
 * request sends the channel as albumType, the status, an item offset and a page size, all
 * encrypted. The reply's data is run through RequRespUtil, and its albumList is parsed and handed
 * to RecyclerViewUtil.setAdapterData with the page number. Only after that does the counter
 * advance. A reply that was requested for a page other than the current counter is ignored.
 */
package com.zaltadex.activity.main.product.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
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
 * The published albums (status 2) of one channel (PARAM_CHANNEL_CODE, the album type), 20 a page,
 * loaded when the page is first shown; a click opens the album.
 */
public class AlbumFragment extends BaseFragment {
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout mRefreshLayout;
    private AlbumMultipleQuickAdapter mQuickAdapter;
    /**
     * Read from the arguments in initView. It stays 0 when there are no arguments or the key is
     * missing.
     */
    private int mChannelCode;
    /**
     * Next page to request, counted from 0. Only a successful reply advances it.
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
                // Resetting before the call means a load-more reply still on its way for a later
                // page fails the requestPage check and is dropped.
                mLoadingPageNum = 0;
                getAlbumInfoList();
            }
        });
        mQuickAdapter = new AlbumMultipleQuickAdapter(getActivity(), new ArrayList<AlbumInfo>());
        recyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AlbumInfo albumInfo = mQuickAdapter.getItem(position);
                if (albumInfo != null) {
                    ItemInfoManager.getInstance().startActivity(getActivity(), albumInfo);
                }
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getAlbumInfoList();
            }
        }, recyclerView);
        // Shown when the adapter holds no rows, for example when the first page comes back empty.
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public void onLazyLoad() {
        mLoadingPageNum = 0;
        // The spinner is turned on by hand here because this load does not come from a swipe.
        mRefreshLayout.setRefreshing(true);
        getAlbumInfoList();
    }

    private void getAlbumInfoList() {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("albumType", mChannelCode);
            jsonObject.put("albumStatus", 2);
            // an item offset, like the other lists
            jsonObject.put("pageIndex", mLoadingPageNum * PAGE_SIZE);
            jsonObject.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured so the callback can tell whether the counter has moved since this request was
        // sent.
        final int requestPage = mLoadingPageNum;
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().getAlbumsByTpye(okHttpManager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonObject).toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Example: load-more for page 3 is pending and the user pulls to refresh, so the
                // counter becomes 0. The page-3 reply then has requestPage 3 ≠ 0 and is dropped
                // instead of being added to the refreshed list.
                if (requestPage != mLoadingPageNum) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                AppBean<AppData> appBean = response.body();
                // All four failures end the same way. The counter is not advanced, so the next
                // load-more asks for the same page again.
                if (!response.isSuccessful() || appBean == null || !"0000".equals(appBean.retCode) || appBean.data == null) {
                    ToastUtil.showError(appBean == null ? null : appBean.retMsg, "网络错误");
                    mQuickAdapter.loadMoreFail();
                    return;
                }
                // The app_service_resp_de string of the processed data is the JSON that holds
                // albumList.
                String json = RequRespUtil.excuteRepsAppBean(appBean.data, true).app_service_resp_de;
                List<AlbumInfo> list = JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(json, "albumList"), AlbumInfo.class);
                LogUtils.e(TAG, "channel " + mChannelCode + " page " + mLoadingPageNum + " albums " + (list == null ? 0 : list.size()));
                // The page number is passed before it is incremented, so the helper gets the page
                // this list belongs to.
                RecyclerViewUtil.setAdapterData(list, mLoadingPageNum, mQuickAdapter, PAGE_SIZE);
                mLoadingPageNum++;
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                if (requestPage != mLoadingPageNum) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // Handled like a bad reply, and the counter stays where it was.
                ToastUtil.showError(t.toString(), "网络错误");
                mQuickAdapter.loadMoreFail();
            }
        });
    }
}
