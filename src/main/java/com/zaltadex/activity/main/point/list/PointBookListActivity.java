/*
 * Shows the logged-in user's point-read book history as a paged, pull-to-refresh list, and leads
 * on to creating, opening, buying and deleting books. executeGetPointBookInfos posts an encrypted
 * request for one page of 10 rows. On a "0000" reply it hands the parsed rows to the adapter and
 * advances mCurrentPageIndex, which refresh resets to 0 and load-more reuses. Opening a row parks
 * its position and object in the PointBookManager singleton, so onActivityResult can update that
 * same row when the detail screen returns OK. New books arrive as PointBookInfo events on the
 * EventBus, registered in onCreate and unregistered in onDestroy.
 */
package com.zaltadex.activity.main.point.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.create.PointBookCreateActivity;
import com.zaltadex.activity.main.point.detail.PointBookDetailActivity;
import com.zaltadex.activity.main.point.shop.PointBookShopActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointBookListActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to know the result came from the detail screen.
     */
    private static final int REQUEST_OPEN_POINT_BOOK_DETAIL_RESULT = 1;

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Zero-based page to fetch next; pull-to-refresh sets it to 0 and only a successful reply
     * advances it.
     */
    private int                mCurrentPageIndex;
    private RecyclerView       mRecyclerView;

    private PointBookQuickAdapter mQuickAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                // Non-VIP users may create books only while the count kept under TAG is 6 or less.
                // From 7 on they are sent to the VIP screen instead. onAddPointBookInfoEvent calls
                // PersistManager with the same TAG when a new book is added.
                int normalTimes = PersistManager.getNormalTimes(TAG);
                if (!AppAcountCache.isVip() && normalTimes > 6) {
                    OpenVipActivity.startActivity(getActivity());
                    ToastUtil.show("试用次数用完，请开通会员");
                } else {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), PointBookCreateActivity.class);
                }
                break;
            case R.id.tv_right:
                PointBookShopActivity.startActivity(getActivity(), 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);
        ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.main_home_app_point));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_add)).setText(CMAndroidViewUtil.getString(R.string.text_point_book_create));

        ((TextView) findViewById(R.id.tv_tips)).setText("让阅读更简单，让知识更丰富，让孩子更聪明。");
        ((TextView) findViewById(R.id.tv_tips)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_right)).setText(AdsMangers.isShowShop() ? CMAndroidViewUtil.getString(R.string.text_point_book) : "  ");
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setSelected(true);
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list and reloads from page 0. The reply stops the spinner,
                // and so does this runnable 2000 ms later, which also shows a success toast
                // whatever the request's outcome.
                mCurrentPageIndex = 0;
                mQuickAdapter.setNewData(null);
                executeGetPointBookInfos(mCurrentPageIndex);
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("刷新成功");
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mQuickAdapter = new PointBookQuickAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.bindToRecyclerView(mRecyclerView);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                PointBookInfo pointBookInfo = mQuickAdapter.getItem(position);
                if (pointBookInfo != null) {
                    // The position and object are kept in the PointBookManager singleton so
                    // onActivityResult can find and update this row when the detail screen
                    // returns.
                    PointBookManager.getInstance().setCurrentPointBookPosition(position);
                    PointBookManager.getInstance().setCurrentPointBookInfo(pointBookInfo);
                    PointBookDetailActivity.startActivityForResult(getActivity(), REQUEST_OPEN_POINT_BOOK_DETAIL_RESULT);
                    mQuickAdapter.notifyItemChanged(position);
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final PointBookInfo pointBookInfo = mQuickAdapter.getItem(position);
                if (pointBookInfo != null) {
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确认删除:" + pointBookInfo.getPointBookTitle(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the row locally right away and does not wait for the status
                            // update. The row is the one now holding that book.
                            PointBookManager.getInstance().executeUpdatePointBooksHistoryStatus(pointBookInfo.getPointHistoryId(), 16, 1);
                            int index = mQuickAdapter.getData().indexOf(pointBookInfo);
                            if (index >= 0) {
                                mQuickAdapter.remove(index);
                            }
                        }
                    });
                }

                // Returning true marks the long press as handled.
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // More pages are fetched only for a logged-in user. mCurrentPageIndex already
                // points at the next page because each successful reply advances it.
                if (AppAcountCache.getLoginIsLogined()) {
                    executeGetPointBookInfos(mCurrentPageIndex);
                }
            }
        }, mRecyclerView);

        // The adapter shows this view while its data list is empty, as before the first reply or
        // when no user is logged in.
        View emptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.layout_no_data_view, mRecyclerView, false);
        mQuickAdapter.setEmptyView(emptyView);
        ((TextView) emptyView.findViewById(R.id.textView_app_name)).setText("绘本图文\n点哪里读哪里");

        // Only a logged-in user gets an initial load, which starts at page 0 with the spinner on.
        if (AppAcountCache.getLoginIsLogined()) {
            mRefreshLayout.setRefreshing(true);
            executeGetPointBookInfos(mCurrentPageIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts one more open of the book shown in the detail screen: read times 4 becomes 5 and
        // the update time becomes now. The row at the stored position is then replaced so it
        // rebinds.
        if (resultCode == RESULT_OK && requestCode == REQUEST_OPEN_POINT_BOOK_DETAIL_RESULT) {
            int pointBookPosition = PointBookManager.getInstance().getCurrentPointBookPosition();
            PointBookInfo pointBookInfo = PointBookManager.getInstance().getCurrentPointBookInfo();
            // Negative stored positions are skipped and no row changes.
            if (pointBookPosition >= 0) {
                int pointHistoryReadTimes = pointBookInfo.getPointHistoryReadTimes();
                pointBookInfo.setPointHistoryReadTimes(pointHistoryReadTimes + 1);
                pointBookInfo.setPointHistoryDateUpdate(System.currentTimeMillis());

                mQuickAdapter.setData(pointBookPosition, pointBookInfo);
            }
        }
    }

    /**
     * Receives each PointBookInfo posted on the EventBus, on the main thread. A book whose
     * getPointHistoryBookId matches a row already shown is ignored. Otherwise it goes to the top,
     * the list scrolls there, and PersistManager.getNormalAdd1Times is called with the TAG the
     * create button's trial check reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onAddPointBookInfoEvent(PointBookInfo pointBookInfo) {
        if (pointBookInfo != null) {
            boolean isExist = false;
            List<PointBookInfo> pointBookInfos = mQuickAdapter.getData();
            if (pointBookInfos != null && pointBookInfos.size() > 0) {
                for (PointBookInfo info : pointBookInfos) {
                    if (info.getPointHistoryBookId() == pointBookInfo.getPointHistoryBookId()) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                mQuickAdapter.addData(0, pointBookInfo);
                mRecyclerView.scrollToPosition(0);
                PersistManager.getNormalAdd1Times(TAG);
            }
        }
    }

    /**
     * Fetches one page of 10 rows for the logged-in user. The request JSON is encrypted before it
     * is posted, and the call is enqueued only when getPintBooksByUserId returns one.
     */
    public void executeGetPointBookInfos(int pageIndex) {
        mCurrentPageIndex = pageIndex;

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requJson = okHttpManager.buildRequstParamJson();
        try {
            requJson.put("pointHistoryUserId", AppAcountCache.getLoginUserId());
            // The page number is sent as a row offset: page 2 asks for rows starting at 20.
            requJson.put("pageIndex", mCurrentPageIndex * 10);
            requJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // Any reply ends the refresh spinner. An HTTP error also puts the current
                // load-more into its failed state.
                mRefreshLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    mQuickAdapter.loadMoreFail();
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // "0000" is the success code. The payload goes through
                // RequRespUtil.excuteRepsAppBean and the rows are read from its
                // "PointHistoryBookInfoList" array. The adapter gets them with the page number
                // they belong to and the page size of 10. Only then does the page index move on,
                // so a page that failed is asked for again on the next load.
                if ("0000".equals(appBean.retCode)) {
                    AppData appData = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                    List<PointBookInfo> pointBookInfos = FastJsonHelper.parserJsonToList(appData.app_service_resp_de, PointBookInfo.class, "PointHistoryBookInfoList");
                    RecyclerViewUtil.setAdapterDataNet(pointBookInfos, mCurrentPageIndex, PointBookListActivity.this.mQuickAdapter, 10);
                    mCurrentPageIndex++;
                } else {
                    // Other codes show the server's message and leave the page index as it was.
                    ToastUtil.show("出错" + appBean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                mRefreshLayout.setRefreshing(false);
            }
        };

        requJson = RequRespUtil.encryptReqJson(requJson);
        Call<AppBean<AppData>> getpintBooksByUserId_call = okHttpManager.getAppBusiness().getPintBooksByUserId(okHttpManager.buildRequestFormBody(requJson.toString()));
        if (getpintBooksByUserId_call != null) {
            getpintBooksByUserId_call.enqueue(callback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events posted after the activity is gone are not delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
