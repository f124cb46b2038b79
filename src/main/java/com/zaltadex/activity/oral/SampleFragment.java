/*
 * Shows a paged list of samples for one channel type in a RecyclerView, fetching each page through
 * the cached HTTP manager and handing the parsed page to SampleQuickAdapter. The channel type and
 * title come from the fragment arguments. Lazy load and pull-to-refresh reset mCurrentPageIndex to
 * 0 before requesting, while the adapter's load-more callback requests whatever index is current.
 * The request builder and the success callback share mCurrentPageIndex, which advances only after
 * a reply for the expected page is applied. Tapping an item opens the sample detail activity.
 */
package com.zaltadex.activity.oral;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.oral.sampleoral.SampleOralActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.okhttp.OKCacheHttpManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleFragment extends BaseFragment {
    private static final String TAG = "TaobaoFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private SampleQuickAdapter mQuickAdapter;
    public static final String PARAM_CHANNEL_TPYE = "PARAM_CHANNEL_TPYE";
    public static final String PARAM_CHANNEL_TITLE = "PARAM_CHANNEL_TITLE";
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    /**
     * Stays 0 here and is passed as the channel-code argument of every cached request.
     */
    private int mChannelCode = 0;
    /**
     * Zero-based page counter. The request offset is this value times 20, and it is incremented
     * after each applied page.
     */
    private int mCurrentPageIndex;
    private boolean mIsLoadMore = false;
    private int mChannelTpye;
    private String mChannelWord;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_taobao;
    }

    @Override
    public void initView(View mainView) {
        // 设置RecyclerView
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        // 设置SwipeRefreshLayout刷新事件
        mRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Resetting to 0 makes the request ask for offset 0, and any still-pending reply
                // for a later page is then dropped by the page check in the success callback.
                mCurrentPageIndex = 0;
                getSampleInfoList(false,false);
            }
        });
        // Arguments are optional. Without them mChannelTpye stays 0 and mChannelWord stays null.
        if (getArguments() != null) {
            mChannelTpye = getArguments().getInt(PARAM_CHANNEL_TPYE);
            mChannelWord = getArguments().getString(PARAM_CHANNEL_TITLE);
        }
        // The adapter starts empty; pages are added later by RecyclerViewUtil.setAdapterData.
        ArrayList<SampleInfo> dataList = new ArrayList<>();
        mQuickAdapter = new SampleQuickAdapter(getActivity(), dataList);
        mRecyclerView.setAdapter(mQuickAdapter);
        // 设置加载更多支持
        mQuickAdapter.setEnableLoadMore(true);
        // 设置子控件点击事件
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null) {
                    return;
                }
                int viewId = view.getId();
                if (viewId == R.id.layout_big_title) {
                    SampleInfo info = mQuickAdapter.getItem(position);
                }
            }
        });
        // 设置Item点击事件
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SampleInfo info = mQuickAdapter.getItem(position);
                // Nothing opens when getItem yields no item for the position.
                if (info != null) {
                    SampleOralActivity.startActivity(getActivity(),info);
                }
            }
        });
        // 设置Item长按事件
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                SampleInfo info = mQuickAdapter.getItem(position);
                LogUtils.e(TAG, "setOnItemLongClickListener() isAppManager=" + AppAcountCache.isAppManager());
                // Returning true marks the long press as consumed.
                return true;
            }
        });
        // 设置加载更多监听
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current index, which already points past the last page applied.
                getSampleInfoList(true,false);
            }
        }, mRecyclerView);
        // Shown while the adapter holds no data, such as when the first page comes back empty.
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public void onLazyLoad() {
        // The first visible load always starts from page 0.
        mCurrentPageIndex = 0;
        getSampleInfoList(true,false);
    }

    /**
     * Every caller passes isSelect as false, so executeGetFromCacheNet always receives true as its
     * first argument. The isLoadMore flag is only stored in mIsLoadMore.
     */
    private void getSampleInfoList(boolean isLoadMore, boolean isSelect) {
        mIsLoadMore = isLoadMore;
        JSONObject requestJson = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            // Worked example: with mCurrentPageIndex 2 the request carries pageIndex 40 and
            // pageSize 20, so pageIndex is an item offset rather than a page number.
            requestJson.put("sampleType", mChannelTpye);
            requestJson.put("sampleStatus", 2);
            requestJson.put("pageIndex", mCurrentPageIndex * 20);
            requestJson.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The current index is sent along so the callback gets back the pageIndex its request was
        // made for.
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(!isSelect, 41, requestJson, mChannelCode, mCurrentPageIndex, new OKCacheHttpManager.OKCacheHttpNetControllerListener() {
            @Override
            public void onOKCacheHttpSuccess(int requestCode, int pageIndex, String dataDecript) {
                LogUtils.e(TAG, "onOKCacheHttpSuccess() app_service_resp_de=" + dataDecript);
                // A reply for a page other than the one now expected is from a request that a
                // refresh superseded.
                if (pageIndex != mCurrentPageIndex) {
                    return;
                }
                // Stops the refresh spinner only for replies that are kept.
                mRefreshLayout.setRefreshing(false);
                // Parses the "sampleList" array of the decrypted payload. The result can be null,
                // which the size log allows for.
                List<SampleInfo> parserList = FastJsonHelper.parserJsonToList(dataDecript, SampleInfo.class, "sampleList");
                LogUtils.e(TAG, "onOKCacheHttpSuccess() list size=" + (parserList != null ? parserList.size() : 0));
                // Called before the increment, so it receives the index of the page just received.
                RecyclerViewUtil.setAdapterData(parserList, mCurrentPageIndex, mQuickAdapter);
                // After the first page the index is 1, so the next load-more asks for offset 20.
                mCurrentPageIndex++;
            }

            @Override
            public void onOKCacheHttpError(String httpFailString) {
                // The index is left unchanged on error, so the next refresh or load-more asks for
                // the same page again.
                mRefreshLayout.setRefreshing(false);
                ToastUtil.showError(httpFailString, "网络错误");
            }
        });
    }
}
