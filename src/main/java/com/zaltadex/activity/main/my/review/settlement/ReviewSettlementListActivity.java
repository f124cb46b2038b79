/*
 * Shows one month of settlements fetched from the server and lets a reviewer act on each row.
 * onCreate wires the list and loads the current month. Each tap of the right title button raises
 * mLastMonthNum and reloads using CMStringFormat.getLastMonth. A row tap opens
 * ReviewCommissionListActivity, a long press dials the user, and a tap on the avatar opens a chat.
 * Other child buttons ask for confirmation, then call updateSettlementStatus. Both requests are
 * encrypted JSON enqueued through Retrofit, and their callbacks stop the refresh spinner and
 * update the adapter or show a toast.
 */
package com.zaltadex.activity.main.my.review.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.chat.MiChatActivity;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.VipSettlementInfo;
import com.zaltadex.bean.constant.SettlementConstants.SettlementStatus;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewSettlementListActivity extends BaseProxyActivity implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private ReviewSettlementAdapter mQuickAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * How many months back the right button has stepped: 0 at start, and it only ever grows, so
     * the first tap passes 1 to getLastMonth and the second passes 2.
     */
    private int mLastMonthNum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // Incremented before the call, so the month already shown is never requested again
                // and there is no way to step forward.
                ++mLastMonthNum;
                getSettlementInfoList(CMStringFormat.getLastMonth(mLastMonthNum));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText("Settlement List");
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView mTvRight = (TextView)findViewById(R.id.tv_right);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("上月");
        mTvRight.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The layout manager has to be set before the RecyclerView can lay out any rows.
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only shows a toast and stops the spinner; it does not call
                // getSettlementInfoList.
                ToastUtil.show("开始刷新");
                mRefreshLayout.setRefreshing(false);
            }
        });
        mQuickAdapter = new ReviewSettlementAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        // Paging is off, since each response replaces the whole list and then calls loadMoreEnd.
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the data, so every listener
                // checks for null before reading the row.
                VipSettlementInfo info = mQuickAdapter.getItem(position);
                if(info != null){
                    // The settlement month id and user id are passed as extra arguments so the
                    // commission screen can scope itself to this row.
                    ProxyActivityManager.getInstance().startActivity(ReviewSettlementListActivity.this.getActivity(),
                            ReviewCommissionListActivity.class,info.getSettlementMonthId(),info.getSettlementUserId());
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                VipSettlementInfo info = mQuickAdapter.getItem(position);
                if(info != null){
                    // The toast shows the number before dialling; any exception from callDial is
                    // printed and otherwise ignored.
                    ToastUtil.show("no="+info.getUserPhone());
                    try {
                        PhoneManager.getInstance().callDial(info.getUserPhone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final VipSettlementInfo info = mQuickAdapter.getItem(position);
                if(info != null){
                    if(view.getId() == R.id.iv_avatar){
                        MiChatInfo miChatInfo = new MiChatInfo(info.getUserName(),info.getUserHeadImage(),
                                MiChatManager.getInstance().getMsgAccountByUserId(""+ info.getSettlementUserId()),true);
                        MiChatActivity.startActivity(ReviewSettlementListActivity.this.getActivity(),miChatInfo);
                    }else {
                        // The match is plain string equality between the current month id and the
                        // row's month id, so only the month still running is refused.
                        if(CMStringFormat.getCurrentMonth().equals(info.getSettlementMonthId())){
                            ToastUtil.show("本月，累计中的结算单无法确认");
                        }else {
                            // the clicked item button decides the new status once confirmed
                            EaseDialogUtil.showConfirmDialog(ReviewSettlementListActivity.this.getActivity(), info.getUserName(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This tests the outer item child view, not v (the dialog
                                    // button), which is why the row's button id picks the status.
                                    // A child id other than the three buttons opens the dialog,
                                    // but confirming it does nothing.
                                    if(view.getId() == R.id.button1){
                                        ReviewSettlementListActivity.this.updateSettlementStatus(info.getSettlementId(), SettlementStatus.SETTLEMENT_STATUS_MANAGER_REVIEW);
                                    }else if(view.getId() == R.id.button2){
                                        ReviewSettlementListActivity.this.updateSettlementStatus(info.getSettlementId(), SettlementStatus.SETTLEMENT_STATUS_MANAGER_PAY);
                                    }else if(view.getId() == R.id.button3){
                                        ReviewSettlementListActivity.this.updateSettlementStatus(info.getSettlementId(), SettlementStatus.SETTLEMENT_STATUS_MANAGER_REFUND);
                                    }
                                }
                            });

                        }
                    }
                }
            }
        });

        // The spinner is turned on before the first load and turned off inside the request
        // callbacks.
        mRefreshLayout.setRefreshing(true);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mRecyclerView);
        // The first load uses the current month while mLastMonthNum is still 0.
        getSettlementInfoList(CMStringFormat.getCurrentMonth());
    }


    /**
     * Requests settlements for settlementMonthId, a month id from CMStringFormat, with the status
     * filter fixed at 30. A response replaces the shown list.
     */
    private void getSettlementInfoList(String settlementMonthId) {
        PhoneManager phoneManager = PhoneManager.getInstance();
        // With no network, the method returns before any request or callback, so it leaves the
        // spinner as it is.
        if (!phoneManager.checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // The status filter is the same for every month; only the month id changes between
            // calls.
            jsonObject.put("settlementStatus", 30);
            jsonObject.put("settlementMonthId", settlementMonthId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole parameter object is encrypted, and its string form becomes the form body.
        JSONObject json = RequRespUtil.encryptReqJson(jsonObject);

        Call<AppBean<AppData>> networkCall = okHttpManager.getAppBusiness().reviewGetSettlementList
                (okHttpManager.buildRequestFormBody(json.toString()));
        if (networkCall != null) {
            networkCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Stopping the spinner first means every early return below still stops it.
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }

                    AppBean<AppData> respBean = response.body();
                    if (respBean == null) {
                        return;
                    }

                    // "0000" marks success; any other code shows the server's retMsg instead.
                    if ("0000".equals(respBean.retCode)) {
                        if (respBean.data != null) {
                            // The data is turned into an AppDataDe, and the list is read from its
                            // app_service_resp_de text under the "settlementList" key.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(respBean.data,true);
                            List<VipSettlementInfo> settlementInfoList = FastJsonHelper.
                                    parserJsonToList(appDataDe.app_service_resp_de, VipSettlementInfo.class, "settlementList");

                            if(mQuickAdapter != null){
                                // setNewData replaces every shown row with this month's rows
                                // rather than appending them.
                                mQuickAdapter.setNewData(settlementInfoList);
                                mQuickAdapter.loadMoreEnd();
                                if(settlementInfoList == null || settlementInfoList.size() == 0){
                                    ToastUtil.show("空数据");
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(respBean.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A failed call only stops the spinner and shows no message.
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Sends one settlement's new status, a SettlementStatus value chosen by the clicked row
     * button. It does not reload the list, so rows keep their old status until the next
     * getSettlementInfoList call.
     */
    private void updateSettlementStatus(int settlemntId, int status) {
        LogUtils.e(TAG,"getSettlementInfoList() settlementId="+settlemntId);
        PhoneManager phoneManager = PhoneManager.getInstance();
        if (!phoneManager.checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            // The request carries only the settlement id and the target status, with no month.
            jsonObject.put("settlementId", settlemntId);
            jsonObject.put("settlementStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = RequRespUtil.encryptReqJson(jsonObject);

        Call<AppBean<AppData>> networkCall = okHttpManager.getAppBusiness().reviewUpdateSettlementStatus
                (okHttpManager.buildRequestFormBody(json.toString()));
        if (networkCall != null) {
            networkCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Stops the spinner even though this call never starts it, so a spinner left
                    // on by a list load is cleared too.
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }

                    AppBean<AppData> respBean = response.body();
                    if (respBean == null) {
                        return;
                    }

                    // The success toast appears only when the code is "0000" and data is present;
                    // a success reply with no data shows nothing.
                    if ("0000".equals(respBean.retCode)) {
                        if (respBean.data != null) {
                            ToastUtil.show("状态修改成功");
                        }
                    } else {
                        ToastUtil.show(respBean.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

}
