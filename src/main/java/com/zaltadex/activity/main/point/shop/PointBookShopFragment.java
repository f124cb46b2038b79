/*
 * Shows one channel's picture books as a paged list and opens a book when its row is tapped. The
 * channel comes from the "pointBookShopInfo" argument. onDataPreview fetches page 0, the adapter's
 * load-more fetches the following pages, and pull-to-refresh resets mCurrentPageIndex to 0 and
 * fetches again. A list response is applied only if its page index still equals mCurrentPageIndex,
 * which then advances by one. Tapping a row records a history entry on the server, stores the
 * returned book in PointBookManager, posts it on EventBus and starts PointBookDetailActivity.
 */
package com.zaltadex.activity.main.point.shop;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.review.point.ReviewPointBookDetailActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.detail.PointBookDetailActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.Base2Fragment;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点读绘本选择界面
 */
public class PointBookShopFragment extends Base2Fragment {
    private static final String TAG = PointBookShopFragment.class.getSimpleName();
    public static final String PARAM_CHANNEL_CODE ="PARAM_CHANNEL_CODE";
    private PointBookShopQuickAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private PointBookShopInfo mPointBookShopInfo;

    /**
     * Set while a list or history request is pending and cleared in their callbacks. The adapter's
     * load-more skips starting a request while it is set; refresh does not check it.
     */
    private boolean isGetingFromNet = false;
    /**
     * Also the key for dropping stale responses: callbacks for any other page index are ignored.
     * It advances only after a page has been applied.
     */
    private int mCurrentPageIndex;//当前页码，0代表第一页

    @Override
    public int getLayoutId() {
        return R.layout.fragment_poetry;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());

        mRefreshLayout = (SmartRefreshLayout) mMainView.findViewById(R.id.refresh_layout);
        // Bottom paging in the refresh layout is turned off below; paging is driven by the
        // adapter's own load-more, set further down.
        mRefreshLayout.setHeaderMaxDragRate(2);
        mRefreshLayout.setEnableLoadMore(false);

        ClassicsHeader classicsHeader = (ClassicsHeader) mMainView.findViewById(R.id.class_header);
        classicsHeader.setEnableLastTime(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshly) {
                // Restarts paging from the first page, even while another request is in flight:
                // that request's response no longer matches the page index and is dropped.
                mCurrentPageIndex = 0;
                getPointBookInfoListByType(false,mCurrentPageIndex);

            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more is disabled on this layout, so this handler only closes any footer
                // after 2000 ms and loads nothing.
                refreshlayout.finishLoadMore(2000);
            }
        });

        Bundle mArgument = getArguments();
        // Precondition: the fragment must be created with an arguments bundle holding this key, as
        // PointBookShopActivity does. mPointBookShopInfo supplies the channel type for every list
        // request.
        mPointBookShopInfo = mArgument.getParcelable("pointBookShopInfo");

        mQuickAdapter = new PointBookShopQuickAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);


        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null) {
                    switch (view.getId()) {
                        case R.id.iv_listitem_dislike:
                            // Removes the row from the adapter only; no request is sent for it.
                            mQuickAdapter.remove(position);//点击删除选项
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FragmentActivity mActivity = getActivity();
                // Trial gate: a non-VIP user whose stored count for this class's key is above 6 is
                // sent to the VIP screen instead. With a count of 6 or less the book still opens.
                // This code reads the count but does not change it.
                int addTimes = PersistManager.getNormalAdd1Times(PointBookShopFragment.class.getSimpleName());
                if (!AppAcountCache.isVip() && addTimes> 6){
                    OpenVipActivity.startActivity(getActivity());
                    ToastUtil.show("试用次数用完，请开通会员");
                }else{
                    PointBookInfo pointBookInfo = mQuickAdapter.getItem(position);
                    // The history request is sent only while the fragment is attached to an
                    // activity, since the detail screen is launched from that activity.
                    if (mActivity != null){
                        addPointBookInfoHistoryByBookId(pointBookInfo.getPointBookId());
                    }
                }

                LogUtils.e(TAG,"onItemClick() ");
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Editors, as reported by isAppManager, get a review screen: the book is put in
                // PointBookManager first, then ReviewPointBookDetailActivity is started. The
                // handler returns true for every row, so the long press is consumed for other
                // users too.
                PointBookInfo pointBookInfo = mQuickAdapter.getItem(position);
                if (pointBookInfo != null){
                    boolean isEditor = AppAcountCache.isAppManager();
                    if (isEditor){
                        PointBookManager.getInstance().setCurrentPointBookInfo(pointBookInfo);
                        ReviewPointBookDetailActivity.startActivity(getActivity());
                    }
                }
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips while any request is pending, so the same page is not fetched twice. The
                // request asks for mCurrentPageIndex, the page after the last one applied.
                if (!isGetingFromNet){
                    getPointBookInfoListByType(true,mCurrentPageIndex);
                }

            }
        }, mRecyclerView);

        // Shown by the adapter whenever it holds no rows.
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public void onDataPreview() {
        // The first load goes through the load-more path, so a failure marks load-more as failed
        // rather than finishing a refresh. Page 0 matches the initial mCurrentPageIndex.
        getPointBookInfoListByType(true,0);
    }


    /**
     * Fetches one page of ten books for this channel. isLoadMore decides which indicator is ended
     * on failure: the adapter's load-more footer or the refresh header.
     */
    private void getPointBookInfoListByType(final boolean isLoadMore, int pagedIndex){
        // With no network, neither the flag nor the page index changes, so a retry asks for the
        // same page.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            if (isLoadMore){
                mQuickAdapter.loadMoreFail();
            } else {
                mRefreshLayout.finishRefresh();
            }
            return;
        }
        isGetingFromNet = true;

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("pointBookOpenType",mPointBookShopInfo.getPointBookShopType());
            jsonObject.put("pointBookOpenStatus",2);
            // The value sent is an item offset, not a page number: page 2 sends 20 with pageSize
            // 10, asking for rows 20 to 29.
            jsonObject.put("pageIndex",pagedIndex*10);
            jsonObject.put("pageSize",10);
        } catch (JSONException e) {
            // A JSON error is only printed; the request still goes out with whatever fields were
            // put before the error.
            e.printStackTrace();
        }
        // The parameters are encrypted by RequRespUtil before being wrapped in a form body.
        jsonObject = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().getPointBookListByOpenType(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        if (call != null){
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A refresh started after this request: the refresh's own response is awaited.
                    if (pagedIndex != mCurrentPageIndex) {
                        return;
                    }
                    isGetingFromNet = false;
                    // Every applied response ends the refresh header, whichever path started the
                    // request.
                    mRefreshLayout.finishRefresh();
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        // A failed refresh needs nothing further here, since the header was
                        // already finished above.
                        if (isLoadMore){
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }
                    AppBean<AppData> appDataAppBean = response.body();
                    if (appDataAppBean == null) {
                        if (isLoadMore){
                            mQuickAdapter.loadMoreFail();
                        }
                        return;
                    }
                    if ("0000".equals(appDataAppBean.retCode)) {//服务器数据返回成功
                        AppData appData = appDataAppBean.data;
                        if (appData != null){

                            boolean isAesEncript = true;
                            // The payload first goes through excuteRepsAppBean with its flag set
                            // to true. The list is then parsed from app_service_resp_de under the
                            // key pointBookList.
                            appData = RequRespUtil.excuteRepsAppBean(appData,isAesEncript);
                            List<PointBookInfo> pointBookInfoListData  = FastJsonHelper.parserJsonToList(appData.app_service_resp_de,PointBookInfo.class,"pointBookList");
                            // Receives the index of the page just received, before it is advanced
                            // below.
                            RecyclerViewUtil.setAdapterData(pointBookInfoListData,mCurrentPageIndex,mQuickAdapter);

                            // Advanced only after a page is applied. A null data object, a failed
                            // call or a non-0000 code leaves it unchanged, so the next load asks
                            // for the same page again.
                            mCurrentPageIndex++;
                        }
                    } else if (isLoadMore){
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Same stale check as in onResponse, so the failure of a superseded request
                    // leaves the newer request's state alone.
                    if (pagedIndex != mCurrentPageIndex) {
                        return;
                    }
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();
                    if (isLoadMore){
                        mQuickAdapter.loadMoreFail();
                    }
                }
            });
        }
    }

    /**
     * Records a reading-history entry for the book with pointBookOpenStatus 2 and, on a 0000
     * reply, opens the book. It shares isGetingFromNet with list loading, so load-more waits while
     * this request is pending, and its callbacks also finish the refresh header.
     */
    private void addPointBookInfoHistoryByBookId(int pointBookId){
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        isGetingFromNet = true;

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("pointBookId",pointBookId);
            jsonObject.put("pointBookOpenStatus",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().addPointBookInfoHistoryByBookId(okHttpManager.buildRequestFormBody(jsonObject.toString()));
        if (call != null){
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appDataAppBean = response.body();
                    if (appDataAppBean == null) {
                        return;
                    }
                    if ("0000".equals(appDataAppBean.retCode)) {//服务器数据返回成功
                        AppData appData = appDataAppBean.data;
                        if (appData != null){

                            boolean isAesEncript = true;
                            appData = RequRespUtil.excuteRepsAppBean(appData,isAesEncript);
                            // The reply carries the book under the key pointHistoryInfo, and it
                            // replaces the current book in PointBookManager before the event is
                            // posted.
                            PointBookInfo pointBookInfoResult  = FastJsonHelper.parserJsonToObject(appData.app_service_resp_de,PointBookInfo.class,"pointHistoryInfo");
                            PointBookManager.getInstance().setCurrentPointBookInfo(pointBookInfoResult);

                            // Posted to the default EventBus after the manager is updated, so a
                            // subscriber reading PointBookManager sees the same book that is
                            // posted.
                            EventBus.getDefault().post(pointBookInfoResult);
                            FragmentActivity activity = getActivity();
                            if (activity != null){
                                // Launched with request code 0, and only if the fragment is still
                                // attached when the reply arrives.
                                PointBookDetailActivity.startActivityForResult(activity,0);
                            }


                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    isGetingFromNet = false;
                    mRefreshLayout.finishRefresh();
                }
            });
        }

    }

}
