/*
 * Shows oral samples with status 1 from the server so they can be reviewed. They are fetched ten
 * at a time through an encrypted Retrofit call. Swipe-to-refresh reloads from the start, and the
 * adapter's load-more fetches the next page. Three buttons on each row send a new status for that
 * sample, and the row is removed locally once the server accepts it. The list request and the
 * status request share the mIsLoading flag, so while one is pending the other shows the
 * network-error toast and returns. Tapping a row opens the text input screen with the sample's
 * content.
 */
package com.zaltadex.activity.main.my.review.sampleoral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.oral.SampleQuickAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewSampleListActivity extends BaseProxyActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Page number starting at 0. Page 0 asks the server from offset 0, a later page from the
     * number of rows shown.
     */
    private int mCurrentPageNum = 0;
    /**
     * Set just before a list or status call is enqueued and cleared in that call's response or
     * failure callback. Both request methods refuse to start while it is true.
     */
    private boolean mIsLoading = false;

    /**
     * Besides holding the rows, its current row count is the offset sent for any later page. Every
     * reviewed row that is removed therefore shifts where the next page starts.
     */
    private SampleQuickAdapter mSampleAdapter;

    /**
     * Only the back button is registered with this listener.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        }
    }

    public void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_review_data);
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("口语样例");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // A refresh always asks for page 0, which sends offset 0 and hands the result to the
        // helper with page number 0.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                getSampleInfoList(0);
            }
        });

        // Starts empty, and rows arrive only when the first list request returns.
        List<SampleInfo> list = new ArrayList<>();
        mSampleAdapter = new SampleQuickAdapter(getActivity(), list);
        mSampleAdapter.setIsReview(true);

        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());
        mRecyclerView.setAdapter(mSampleAdapter);
        mSampleAdapter.setEnableLoadMore(true);
        // Each of the three row buttons maps to its own status value: button1 sends 2, button2
        // sends 4 and button3 sends 16. The clicked position is passed along so the row can be
        // removed on success.
        mSampleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against callbacks without a view or with a negative adapter position.
                if (view==null || position <0 ) {
                    return;
                }
                SampleInfo sampleInfo=mSampleAdapter.getItem(position);
                if(view.getId()==R.id.button1){
                    updateSampleInfoStatus(sampleInfo.getSampleId(), 2,position);
                }else if(view.getId()==R.id.button2){
                    updateSampleInfoStatus(sampleInfo.getSampleId(), 4,position);
                }else if(view.getId()==R.id.button3){
                    updateSampleInfoStatus(sampleInfo.getSampleId(), 16,position);
                }
            }
        });
        // A row click opens the text input screen with the sample's content. Nothing in this list
        // changes afterwards.
        mSampleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SampleInfo sampleInfo=mSampleAdapter.getItem(position);
                if(sampleInfo==null || view==null) return;
                InputTextToReadActivity.startActivityForGetContent(getActivity(),"编辑用户介绍", sampleInfo.getSampleContent(),0,0);

            }
        });
        mSampleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page was advanced after the last successful load, so the load-more call
                // already carries the next page number.
                getSampleInfoList(mCurrentPageNum);
            }
        }, mRecyclerView);
        // The spinner is shown before the first load and is cleared by every response or failure
        // callback. It is also cleared on the early network or busy return.
        mRefreshLayout.setRefreshing(true);
        getSampleInfoList(mCurrentPageNum) ;

    }

    /**
     * Builds a request for status 1, ten rows, and an offset that depends on pageNum. It encrypts
     * the request and enqueues it. On success it parses "sampleList", passes the rows and pageNum
     * to RecyclerViewUtil, and sets mCurrentPageNum to pageNum + 1. Example: the first load uses
     * pageNum 0 and offset 0, then mCurrentPageNum becomes 1. If three of the ten rows were then
     * reviewed, load-more sends pageNum 1 with offset 7.
     */
    private void getSampleInfoList(int pageNum) {
        // No network, or another request still pending, stops the call here. The spinner is
        // cleared and the network-error toast is shown in both cases.
        if(!PhoneManager.getInstance().checkNetworkEnable() || mIsLoading ){
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager= OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("sampleStatus", 1);
            // pageIndex is an item offset, not a page number. A later page starts after the rows
            // still shown, as reviewed rows have left the server's list.
            paramJson.put("pageIndex", pageNum == 0 ? 0 : mSampleAdapter.getData().size());
            paramJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**2、加密请求参数**/
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(paramJson);

        /**3、调用retrofit接口请求**/
        mIsLoading = true;
        // The form body carries only the encrypted JSON string.
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().reviewGetSampleListByStatus(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (call == null) return;
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                //请求成功,设置相关信息
                mRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                // HTTP errors are logged and dropped, leaving the list and the page number as they
                // were.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    return;
                }
                // 请求结果信息
                if (!"0000".equals(body.retCode) || body.data == null) {
                    return;
                }

                mRefreshLayout.setRefreshing(false);
                //请求成功
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, false);
                List<SampleInfo> list = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, SampleInfo.class,"sampleList");
                LogUtils.e(TAG, "onOKCacheHttpSuccess() list size=" + (list == null ? 0 : list.size()));
                // The page number goes to the shared helper together with the parsed list. The
                // list is null-safe only as far as the helper handles it.
                RecyclerViewUtil.setAdapterData(list,pageNum,mSampleAdapter);
                // Advances only after a response has been parsed. A failed request therefore
                // leaves the same page number for the next load-more.
                mCurrentPageNum = pageNum + 1;
            }

            // Only the spinner and the busy flag are reset here.
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                //请求失败,设置相关信息
                mRefreshLayout.setRefreshing(false);
                mIsLoading = false;
            }
        });
    }



    /**
     * Sends the sample id and its new status. On a "0000" reply it removes the row at the position
     * captured when the button was clicked. It is refused while a list request is pending, because
     * both requests share mIsLoading.
     */
    private void updateSampleInfoStatus(int sampleId, int reviewStatus,final int position) {
        if(!PhoneManager.getInstance().checkNetworkEnable() || mIsLoading ){
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager okHttpManager= OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("sampleId", sampleId);
            paramJson.put("sampleStatus", reviewStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**2、加密请求参数**/
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(paramJson);

        /**3、调用retrofit接口请求**/
        mIsLoading = true;
        // Uses the same encryption and form body as the list request, but a different endpoint.
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().reviewUpdateSampleStatus(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (call == null) return;
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                //请求成功,设置相关信息
                mRefreshLayout.setRefreshing(false);
                mIsLoading = false;

                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> body = response.body();
                if (body == null) {
                    return;
                }
                // 请求结果信息
                if (!"0000".equals(body.retCode) || body.data == null) {
                    return;
                }
                // Removing the row lowers the adapter's row count by one, which also lowers the
                // offset sent by the next load-more.
                mSampleAdapter.remove(position);
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                //请求失败,设置相关信息
                mRefreshLayout.setRefreshing(false);
                mIsLoading = false;
            }
        });
    }



}
