/*
 * Shows one sample type as a paged list with swipe-to-refresh and load-more. initView reads the
 * type from the arguments and wires the adapter and listeners. onLazyLoad and pull-to-refresh
 * reset the page counter to 0 and fetch, while load-more fetches at the current counter.
 * getOralInfoList builds a JSON request, encrypts it through RequRespUtil, posts it via
 * OKHttpManager, and drops replies whose page is no longer current. Accepted pages go to
 * RecyclerViewUtil.setAdapterData and advance the counter; tapping a row opens OralPlayActivity
 * for that item.
 */
package com.zaltadex.activity.oral;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.oral.play.OralPlayActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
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
 * 口语评测样本选择界面--我的
 */
public class OralFragment extends BaseFragment {

    public static final String PARAM_CHANNEL_TPYE = "PARAM_CHANNEL_TPYE";
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    public static final String PARAM_CHANNEL_TITLE = "PARAM_CHANNEL_TITLE";

    private static final String TAG = "TaobaoFragment";

    private String mChannelWord;
    private int mChannelCode = 0;
    private int mChannelTpye;
    private OralQuickAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Zero-based index of the next page to request; it rises by one only after a page is accepted,
     * and the request offset is this value times 20.
     */
    private int mCurrentPageIndex;
    private boolean mIsLoadMore = false;

    @Override
    public void initView(View mainView) {
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Resetting the counter before fetching makes the reply be treated as page 0 and
                // makes replies still pending for later pages stale.
                mCurrentPageIndex = 0;
                getOralInfoList(false, false);
            }
        });

        // Without arguments the type stays 0 and the title null, so the request sends
        // oralSampleType 0.
        if (getArguments() != null) {
            mChannelTpye = getArguments().getInt(PARAM_CHANNEL_TPYE);
            mChannelWord = getArguments().getString(PARAM_CHANNEL_TITLE);
        }

        ArrayList<OralInfo> oralInfoList = new ArrayList<OralInfo>();
        mQuickAdapter = new OralQuickAdapter(getActivity(), oralInfoList);
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null && view.getId() == R.id.layout_big_title) {
                    OralInfo item = mQuickAdapter.getItem(position);

                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OralInfo item = mQuickAdapter.getItem(position);

                // getItem returns null for a position outside the data, so a tap on such a row
                // opens nothing.
                if (item != null) {
                    OralPlayActivity.startActivity(getActivity(), item);
                }

            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                OralInfo item = mQuickAdapter.getItem(position);
                LogUtils.e(TAG, "setOnItemLongClickListener() isAppManager=" + AppAcountCache.isAppManager());
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        //上拉加载回调
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getOralInfoList(true, false);
            }
        }, mRecyclerView);
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_taobao;
    }

    @Override
    public void onLazyLoad() {
        // First display starts from page 0 in load-more mode.
        mCurrentPageIndex = 0;
        getOralInfoList(true, false);
    }

    /***获取口语评测样本列表数据
     * @param isLoadMore
     * @param isLoadNext
     */
    private void getOralInfoList(boolean isLoadMore, boolean isLoadNext) {


        mIsLoadMore = isLoadMore;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonParam = okHttpManager.buildRequstParamJson();
        try {
            // Filters by this tab's type and sampleStatus 2, with a fixed page size of 20.
            jsonParam.put("oralSampleType", mChannelTpye);
            jsonParam.put("sampleStatus", 2);

            // Offset is in items, not pages: counter 2 sends pageIndex 40 with pageSize 20, i.e.
            // items 40 to 59.
            jsonParam.put("pageIndex", (mCurrentPageIndex * 20));
            jsonParam.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject resEncryptedJson = RequRespUtil.encryptReqJson(jsonParam);
        // Captured so each callback can tell whether the counter moved while the request was
        // pending.
        final int requestPage = mCurrentPageIndex;
        Call<AppBean<AppData>> appBeanCall = okHttpManager.getAppBusiness().getOralListByType(okHttpManager.buildRequestFormBody(resEncryptedJson.toString()));
        if (appBeanCall == null) {
            return;
        }
        appBeanCall.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A refresh resets the counter to 0 while a page-3 request is pending; its reply
                // has requestPage 3, not 0, so it is dropped and leaves the list and spinner
                // untouched.
                if (requestPage != mCurrentPageIndex) {
                    return;
                }
                // The spinner is stopped for every reply; a failed reply marks load-more failed.
                mRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    AppBean<AppData> appBean = response.body();
                    if ("0000".equals(appBean.retCode) && appBean.data != null) {
                        AppData respAppData = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        List<OralInfo> oralInfoList = FastJsonHelper.parserJsonToList(respAppData.app_service_resp_de, OralInfo.class, "oralList");
                        // Runs before the increment below, so setAdapterData gets the index of the
                        // page just received.
                        RecyclerViewUtil.setAdapterData(oralInfoList, mCurrentPageIndex, mQuickAdapter);
                        // Advanced only after an accepted page, so a failed load-more asks for the
                        // same offset again.
                        mCurrentPageIndex++;
                    } else {
                        // A non-"0000" code or missing data counts as a failed load, same as an
                        // HTTP error below.
                        mQuickAdapter.loadMoreFail();
                    }
                } else {
                    mQuickAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                if (requestPage != mCurrentPageIndex) {
                    return;
                }
                // A failure stops the spinner and marks load-more failed. The page counter is kept,
                // so the next request asks for the same page again.
                mRefreshLayout.setRefreshing(false);
                mQuickAdapter.loadMoreFail();
            }
        });
    }
}
