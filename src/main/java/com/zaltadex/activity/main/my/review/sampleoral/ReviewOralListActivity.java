/*
 * Lists OralInfo items awaiting review, plays an item's audio link, and sends a status change that
 * removes the row once the server accepts it. onCreate wires ReviewOralAdapter, and
 * pull-to-refresh, load-more and the initial call all go through getOralInfoList, whose callback
 * fills the adapter through RecyclerViewUtil and records the next page. The three review buttons
 * call updateOralInfoStatus with different status values. Both requests share mIsLoading, so no
 * status change is sent while a page loads, and no page is fetched while a status change is
 * pending.
 */
package com.zaltadex.activity.main.my.review.sampleoral;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.play.ExoPlayerManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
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

public class ReviewOralListActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Page the next load-more asks for; set to one past the page of the last applied reply, so
     * after a refresh of page 0 it becomes 1.
     */
    private int mCurrentPageNum = 0;
    /**
     * Busy flag shared by list loads and status updates; set before enqueueing and cleared in
     * their callbacks.
     */
    private boolean mIsLoading = false;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ReviewOralAdapter mOralAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);

        TextView _tvTitle = (TextView) findViewById(R.id.tv_title);
        _tvTitle.setText("口语");

        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Requesting page zero makes the reply be treated as the first page again.
                getOralInfoList(0);
            }
        });
        mOralAdapter = new ReviewOralAdapter();
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mOralAdapter);
        // With load-more enabled, reaching the end of the list calls the listener set below.
        mOralAdapter.setEnableLoadMore(true);
        mOralAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(null == view){
                    return;
                }
                // A negative position is ignored; the item fetched here supplies the id or audio
                // link for the action chosen by the view id.
                if(position >= 0){
                    OralInfo oralInfo = mOralAdapter.getItem(position);
                    // button1, button2 and button3 send 1024, 512 and 256 respectively; the row
                    // stays until the server confirms the change.
                    if(view.getId() == R.id.button1){
                        updateOralInfoStatus(oralInfo.getOralId(),1024,position);
                    }else if(view.getId() == R.id.button2){
                        updateOralInfoStatus(oralInfo.getOralId(),512,position);
                    }else if(view.getId() == R.id.button3){
                        updateOralInfoStatus(oralInfo.getOralId(),256,position);
                    }else if(view.getId() == R.id.music_logo || view.getId() == R.id.tv_start){
                        String url = oralInfo.getOralFileLink();
                        LogUtils.e(TAG,"url="+url);
                        // TextUtils.isEmpty covers both a null and an empty link, and either one
                        // skips prepare.
                        if(!TextUtils.isEmpty(url)){
                            ExoPlayerManager.getInstance().prepare(url);
                        }
                        ExoPlayerManager.getInstance().start();
                    }
                }
            }
        });

        mOralAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OralInfo oralInfo = mOralAdapter.getItem(position);
            }
        });

        mOralAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // the page number is advanced after each successful load
                getOralInfoList(mCurrentPageNum);
            }
        }, mRecyclerView);

        mRefreshLayout.setRefreshing(true);
        getOralInfoList(mCurrentPageNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getOralInfoList(int currentPageNum) {
        boolean isNetEnable = PhoneManager.getInstance().checkNetworkEnable();
        // Offline or busy: the spinner stops and the network-error toast shows, and nothing is
        // queued.
        if (!isNetEnable || mIsLoading) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager _okManager = OKHttpManager.getInstance();
        JSONObject _jsonObjectPara = _okManager.buildRequstParamJson();
        try {
            // Every list request carries oralStatus 1 and oralStatusNO 1536.
            _jsonObjectPara.put("oralStatus", 1);
            _jsonObjectPara.put("oralStatusNO", 1536);
            // pageIndex is an item offset of ten per page, matching pageSize, e.g. page 3 gives
            // 30.
            _jsonObjectPara.put("pageIndex", currentPageNum * 10);
            _jsonObjectPara.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject _jsonObjectReqMsgbody = RequRespUtil.encryptReqJson(_jsonObjectPara);

        mIsLoading = true;

        Call<AppBean<AppData>> call = _okManager.getAppBusiness().reviewGetOralListByStatus(_okManager.buildRequestFormBody(_jsonObjectReqMsgbody.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {

                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mIsLoading = false;
                        return;
                    }
                    AppBean<AppData> body = response.body();
                    if (null == body) {
                        mIsLoading = false;
                        return;
                    }
                    // Only a retCode of "0000" with data updates the adapter and the page; any
                    // other reply leaves mCurrentPageNum unchanged, so the same page is requested
                    // again.
                    if ("0000".equals(body.retCode) && null != body.data) {
                        mRefreshLayout.setRefreshing(false);
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, false);
                        List<OralInfo> mOralInfoList = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de,
                                OralInfo.class, "oralList");
                        // currentPageNum is the argument captured by this callback, so a refresh
                        // that passed 0 is handled as a first page even when the field is larger.
                        RecyclerViewUtil.setAdapterData(mOralInfoList, currentPageNum, mOralAdapter);
                        // Derived from the requested page rather than incremented, so after a
                        // refresh with 0 the next load-more asks for page 1, however far the list
                        // had been paged.
                        mCurrentPageNum = currentPageNum + 1;
                    }
                    mIsLoading = false;
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            });
        }
    }

    /**
     * Sends one item's new status and, on success, removes the row at the position captured when
     * the button was tapped; each callback also stops the refresh spinner.
     */
    private void updateOralInfoStatus(int oralId, int oralStatus,int position) {
        boolean isNetEnable = PhoneManager.getInstance().checkNetworkEnable();
        // Unlike the list load, this guard leaves the spinner alone and only shows the
        // network-error toast.
        if (!isNetEnable || mIsLoading) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager _okManager = OKHttpManager.getInstance();
        JSONObject _jsonObjectPara = _okManager.buildRequstParamJson();
        try {
            _jsonObjectPara.put("oralId", oralId);
            _jsonObjectPara.put("oralStatus", oralStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject _jsonObjectReqMsgbody = RequRespUtil.encryptReqJson(_jsonObjectPara);

        mIsLoading = true;

        Call<AppBean<AppData>> call = _okManager.getAppBusiness().reviewUpdateOralStatus(_okManager.buildRequestFormBody(_jsonObjectReqMsgbody.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {

                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mIsLoading = false;
                        return;
                    }
                    AppBean<AppData> body = response.body();
                    if (null == body) {
                        mIsLoading = false;
                        return;
                    }
                    if ("0000".equals(body.retCode) && null != body.data) {
                        // Removal happens only for a "0000" reply with data; a rejected or failed
                        // update leaves the row in place.
                        mOralAdapter.remove(position);
                    }
                    mIsLoading = false;
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Clearing the flag on failure lets further list loads and status updates go
                    // through.
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            });
        }
    }
}
