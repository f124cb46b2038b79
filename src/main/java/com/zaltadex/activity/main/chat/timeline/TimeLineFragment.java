/*
 * Shows one page of the timeline as a paged list of ProductUserInfo items, filtered by a
 * productType taken from the fragment arguments. Pages of ten are fetched with an encrypted
 * request. A first load (onLazyLoad), a pull-to-refresh or a TimeLineEvent from EventBus resets
 * mLoadingPageNum to 0, while scroll-to-end load-more asks for the next page. Each response is
 * checked against the page number it was sent for, passed through the ad step when non-empty,
 * handed to RecyclerViewUtil.setAdapterData, and then advances mLoadingPageNum. Taps on parts of
 * an item open the poster's home page or the item detail, or send a like.
 */
package com.zaltadex.activity.main.chat.timeline;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.event.TimeLineEvent;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.PraiseNetController;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeLineFragment extends BaseFragment implements View.OnClickListener {
    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProductMultipleQuickAdapter mQuickAdapter;
    /**
     * Index of the next page to fetch; 0 means the list is being reloaded from the start. It is
     * reset by refresh, lazy load and TimeLineEvent, and moved forward only when a response for
     * the current page is applied.
     */
    private int mLoadingPageNum;
    private TextView tv_add;
    /**
     * Defaults to 400 and is replaced by the productType argument in initView; it is sent with
     * every list request.
     */
    private int mProductType = 400;
    private boolean mIsFromMain = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                break;
        }
    }

    @Override
    public void initView(View view) {
        // The isRegistered check stops a repeated initView from registering twice, which EventBus
        // refuses with an exception; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus. getDefault().register(this);
        }
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeLayout);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());
        List<ProductUserInfo> mFeedsItemList = new ArrayList<>();
        mQuickAdapter = new ProductMultipleQuickAdapter(getActivity(),mFeedsItemList);
        // Load-more is turned on before the listeners are attached; each load-more request
        // continues from the current mLoadingPageNum.
        mQuickAdapter.setEnableLoadMore(true);
        setAdaterListeners(mQuickAdapter, mRecyclerView);

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getProductInfoList();
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the next request fetch the first page, and also makes any
                // still-pending load-more response be dropped by the page check in
                // getProductInfoList.
                mLoadingPageNum = 0;
                getProductInfoList();
                // Fallback for when no response stops the spinner within 6 s, such as a failed
                // call (onFailure does not stop it), an unsuccessful HTTP code or a null body. It
                // stops the spinner and shows a toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.show("刷新失败");
                        }
                    }
                }, 6000);
            }
        });

        view.findViewById(R.id.tv_add).setVisibility(View.GONE);
        // Without arguments, or without a productType key in them, the default 400 stays.
        if (getArguments() != null) {
            mProductType = getArguments().getInt("productType", 400);
        }
    }

    private void setAdaterListeners(final ProductMultipleQuickAdapter quickAdapter, RecyclerView recyclerView) {
        recyclerView.setAdapter(quickAdapter);
        quickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from mQuickAdapter, the same adapter this listener is set on.
                // The clicked child's id picks the action: avatar, name or title opens the user's
                // home page; cover, play icon, read count or reply count opens the item detail;
                // the praise count sends a like.
                final ProductUserInfo productUserInfo = mQuickAdapter.getItem(position);
                LogUtils.e(TAG, productUserInfo.getProductType() + "onItemChildClick() position=" + position);
                if (view != null) {
                    if (view.getId() == R.id.iv_img || view.getId() == R.id.tv_user_name|| view.getId() == R.id.layout_big_title) {
                        UserHomeActivity.startActivity(getActivity(), productUserInfo.getProductUserName(), productUserInfo.getProductUserId());
                    } else if (view.getId() == R.id.iv_product_bg || view.getId() == R.id.iv_play_icon|| view.getId() == R.id.tv_read_times|| view.getId() == R.id.tv_replay_times) {
                        ItemInfoManager.getInstance().startActivityProductUserInfo(getActivity(),productUserInfo);
                    }else if (view.getId() == R.id.tv_praise_times) {
                        // A like counts only once per view, since the selected state blocks
                        // repeats. The count is raised locally and shown at once, for example 5
                        // becomes 6, before the praise request is sent, and the item is also
                        // marked as liked.
                        if (!view.isSelected()) {
                            if (view instanceof TextView) {
                                TextView tvAgreedNum = (TextView) view;
                                productUserInfo.setProductPraiseTimes(productUserInfo.getProductPraiseTimes() + 1);
                                tvAgreedNum.setText(productUserInfo.getProductPraiseTimes() + "");
                            }
                            view.setSelected(true);
                            productUserInfo.setLiked(true);
                            PraiseNetController.getInstance().excuteProductPraise(productUserInfo.getProductId(),true,productUserInfo.getProductUserId());
                        }
                    }
                }
            }
        });

        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.e(TAG, "onItemClick() position=" + position);
                ProductUserInfo productUserInfo = (ProductUserInfo) adapter.getItem(position);
                if (productUserInfo != null) {
                    ItemInfoManager.getInstance().startActivityProductUserInfo(getActivity(), productUserInfo);
                }
            }
        });

        quickAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only accounts that pass hasThePermission(1) fetch the poster's user info on a
                // long press of the avatar or name; returning true marks the long press as handled
                // in every case.
                final ProductUserInfo productUserInfo = mQuickAdapter.getItem(position);
                if (AppAcountCache.hasThePermission(1)) {
                    if (view != null && (view.getId() == R.id.iv_img || view.getId() == R.id.tv_user_name)) {
                        UserNetController.getInstance().excuteGetUserInfoById(productUserInfo.getProductUserId(), new UserNetController.UserNetListener() {
                            @Override
                            public void onGetUserInfoError(String errorMessage) {
                            }

                            @Override
                            public void onGetUserInfoSuccess(UserInfo userInfo, int operatCode) {
                            }
                        });
                    }
                }
                return true;
            }
        });

        quickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press on the item.
                final ProductUserInfo productUserInfo = quickAdapter.getItem(position);
                AppAcountCache.hasThePermission(1);
                return true;
            }
        });

    }

    @Override
    public void onLazyLoad() {
        mLoadingPageNum = 0;
        getProductInfoList();
    }

    private void getProductInfoList() {
        // Without a network nothing is sent, so a spinner started by a pull-to-refresh stays until
        // the 6-second fallback stops it.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager httpManager = OKHttpManager.getInstance();
        JSONObject reqDate = httpManager.buildRequstParamJson();
        try {
            reqDate.put("productType", mProductType);
            // pageIndex is an item offset, not a page number: page 2 with a page size of 10 sends
            // offset 20, so both 10s must change together.
            reqDate.put("pageIndex",mLoadingPageNum * 10);
            reqDate.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request object is replaced by its encrypted form, so every field must be put in
        // before this call.
        reqDate = RequRespUtil.encryptReqJson(reqDate);
        // Captures the page this request is for. A response is applied only if mLoadingPageNum
        // still equals it. For example, a load-more for page 3 that is still in flight when a
        // refresh resets to 0 is dropped when it returns, because 3 no longer matches.
        final int requestPage = mLoadingPageNum;
        Call<AppBean<AppData>> call = httpManager.getAppBusiness().getProductByType(httpManager.buildRequestFormBody(reqDate.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (response.isSuccessful()) {
                        AppBean<AppData> mAppBean = response.body();
                        if (mAppBean != null) {
                            // The spinner stops only once a response with a body arrives. This
                            // happens before the retCode check, so a body with any other retCode
                            // also stops it but adds no items.
                            mSwipeRefreshLayout.setRefreshing(false);
                            if ("0000".equals(mAppBean.retCode) && mAppBean.data != null) {
                                // The data part of the response is decoded first, then the
                                // productList field of the decoded content is parsed into items.
                                AppData mAppData = RequRespUtil.excuteRepsAppBean(mAppBean.data, true);
                                String productListJson = JsonParserManager.getContentFromJson(mAppData.app_service_resp_de, "productList");
                                LogUtils.e(TAG, "1getProductInfoList() musicInfoJson=" + productListJson);
                                List<ProductUserInfo> productUserInfoList = FastJsonHelper.parserJsonToList(productListJson, ProductUserInfo.class);
                                if (productUserInfoList != null && productUserInfoList.size() > 0) {
                                    // Non-empty pages go through the ad step, which hands back the
                                    // list to show through its callback; the page check is done
                                    // inside that callback, where the list is finally applied.
                                    AdsMangers.checkFetchAddRecyclerViewADForProduct(getActivity(),productUserInfoList, new AdsMangers.CheckFetchAddRecyclerViewAdListener<ProductUserInfo>() {
                                        @Override
                                        public void onAddAdFinish(List<ProductUserInfo> srcAddAdsList) {
                                            if (requestPage != mLoadingPageNum) {
                                                return;
                                            }
                                            RecyclerViewUtil.setAdapterData(srcAddAdsList,mLoadingPageNum,mQuickAdapter);
                                            mLoadingPageNum++;
                                        }
                                    });
                                } else {
                                    // Empty or unparsable pages skip the ad step but still reach
                                    // setAdapterData and still advance the page number.
                                    if (requestPage != mLoadingPageNum) {
                                        return;
                                    }
                                    RecyclerViewUtil.setAdapterData(productUserInfoList,mLoadingPageNum,mQuickAdapter);
                                    mLoadingPageNum++;
                                }
                            }
                        }
                    } else {
                        ToastUtil.showNetError();
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A failed call only marks load-more as failed; the page number is unchanged,
                    // so the next load-more requests the same page again.
                    mQuickAdapter.loadMoreFail();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTimeLine(TimeLineEvent event) {
        if (event  != null ) {
            mLoadingPageNum=0;
            getProductInfoList();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView, so the destroyed fragment no longer receives
        // TimeLineEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_line;
    }
}
