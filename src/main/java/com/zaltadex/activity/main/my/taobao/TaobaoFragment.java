/*
 * Shows a pull-to-refresh, load-more list of TaobaoInfo items for one channel, read from the
 * fragment arguments, or for a keyword passed to doSearch. Refresh, the lazy first load, load-more
 * and doSearch all call getTaobaoInfoList, which sends channel type, code, keyword and an item
 * offset through OKCacheHttpManager and hands the parsed list to the adapter. mCurrentPageIndex is
 * the shared cursor: every entry point except load-more resets it to 0, and each successful
 * response advances it by one.
 */
package com.zaltadex.activity.main.my.taobao;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.TaobaoInfo;
import com.zaltadex.bean.constant.TaobaoConstants;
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

public class TaobaoFragment extends BaseFragment {

    public static final String PARAM_CHANNEL_TPYE = "PARAM_CHANNEL_TPYE";
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    public static final String PARAM_CHANNEL_TITLE = "PARAM_CHANNEL_TITLE";
    private static final String TAG = "TaobaoFragment";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TaobaoMultipleQuickAdapter mQuickAdapter;
    private int mCurrentPageIndex;
    private int mChannelTpye = 0;
    private int mChannelCode = 0;
    private String mChannelWord;
    private boolean mIsLoadMore = false;

    @Override
    public void initView(View rootView) {
        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = mMainView.findViewById(R.id.refresh_layout);
        // A refresh restarts at page 0 with isLoadMore false, so a failed refresh is not reported
        // to the adapter as a failed load-more; fromNet is true only on the search channel, so
        // only that channel's refresh passes false as the cache flag.
        mRefreshLayout.setOnRefreshListener(() -> {
            ToastUtil.show("开始刷新");
            mCurrentPageIndex = 0;
            getTaobaoInfoList(false, mChannelTpye == TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_SEARCH.getType());
        });

        // Without arguments the channel type and code stay 0 and the keyword stays null.
        if (getArguments() != null) {
            mChannelTpye = getArguments().getInt(PARAM_CHANNEL_TPYE, 0);
            mChannelCode = getArguments().getInt(PARAM_CHANNEL_CODE, 0);
            mChannelWord = getArguments().getString(PARAM_CHANNEL_TITLE);
        }
        List<TaobaoInfo> demoList = new ArrayList<>();
        mQuickAdapter = new TaobaoMultipleQuickAdapter(getActivity(), demoList);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null && view.getId() == R.id.layout_big_title) {
                    final TaobaoInfo taobaoInfo = mQuickAdapter.getItem(position);
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the item through a tbopen deep link whose h5Url is the coupon share URL
                // with https: put in front; a position with no item does nothing.
                final TaobaoInfo taobaoInfo = mQuickAdapter.getItem(position);
                if (taobaoInfo != null) {
                    TBAppLinkUtil.startTaobaoDetail(getActivity(), "tbopen://m.taobao.com/tbopen/index.html?h5Url=https:" + taobaoInfo.getCoupon_share_url());
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final TaobaoInfo taobaoInfo = mQuickAdapter.getItem(position);
                LogUtils.e(TAG, "setOnItemLongClickListener() isAppManager=" + AppAcountCache.isAppManager());
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more keeps the current page index, which the last successful response
                // already advanced, and always asks with fromNet false.
                getTaobaoInfoList(true, false);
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
        // First load: page 0 with fromNet false, so the cache flag passed on is true.
        mCurrentPageIndex = 0;
        getTaobaoInfoList(true, false);
    }

    /**
     * Needs initView to have run, since it drives mRefreshLayout directly; the spinner is cleared
     * by the success or error callback unless that result is dropped as stale.
     */
    public void doSearch(String keyword) {
        mChannelWord = keyword;
        mCurrentPageIndex = 0;
        mRefreshLayout.setRefreshing(true);
        getTaobaoInfoList(true, true);
    }

    /**
     * isLoadMore is stored in mIsLoadMore and tells a failed load-more to the adapter. fromNet is
     * negated for the cache call and also passed to the JSON parser. A response to a request made
     * before the page index was reset (a refresh or search since) is dropped.
     */
    private void getTaobaoInfoList(final boolean isLoadMore, final boolean fromNet) {
        mIsLoadMore = isLoadMore;
        // Example: a load-more sent at index 2 that returns after a refresh set the index to 0
        // sees 2 != 0 in either callback and is ignored.
        final int requestPageIndex = mCurrentPageIndex;
        JSONObject jsonParams = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            jsonParams.put("taobaoRequestType", mChannelTpye);
            jsonParams.put("taobaoRequestCode", mChannelCode);
            // mChannelWord is null until a title argument or a search supplies one; org.json's put
            // with a null value removes the key, so the request then carries no keyword.
            jsonParams.put("taobaoKeyWord", mChannelWord);
            // sent as the offset of the first item, not the page number
            jsonParams.put("pageIndex", mCurrentPageIndex * 20);
            // The size matches the multiplier above: index 2 asks for items 40 to 59.
            jsonParams.put("pageSize", 20);
        } catch (JSONException e) {
            // A failed put only logs; the request is still sent with whatever keys were already
            // set.
            e.printStackTrace();
        }
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(!fromNet, 3, jsonParams, mChannelCode, mCurrentPageIndex, new OKCacheHttpManager.OKCacheHttpNetControllerListener() {
            @Override
            public void onOKCacheHttpSuccess(int oKCacheHttpMode,int cacheMaxAge, String app_service_resp_de) {
                LogUtils.e(TAG, "onOKCacheHttpSuccess() app_service_resp_de=" + app_service_resp_de);
                if (requestPageIndex != mCurrentPageIndex) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                List<TaobaoInfo> list = FastJsonHelper.getTaobaoContentFromJson(app_service_resp_de, fromNet);
                LogUtils.e(TAG, "onOKCacheHttpSuccess() list size=" + (list != null ? list.size() : 0));
                // The index still names this response's page when passed to setAdapterData and is
                // advanced only afterwards, so the next load-more asks for the following offset.
                RecyclerViewUtil.setAdapterData(list, mCurrentPageIndex, mQuickAdapter);
                mCurrentPageIndex += 1;
            }

            @Override
            public void onOKCacheHttpError(String error) {
                if (requestPageIndex != mCurrentPageIndex) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // The page index is not advanced on error, so the next load-more retries the same
                // offset.
                if (isLoadMore) {
                    mQuickAdapter.loadMoreFail();
                }
                ToastUtil.showError(error, "网络错误");
            }
        });
    }
}
