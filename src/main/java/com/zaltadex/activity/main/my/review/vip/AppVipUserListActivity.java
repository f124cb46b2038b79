/*
 * Shows a paged list of users fetched from the server, ten rows per request, where long-pressing a
 * row sends an SMS and tapping a row's child view dials the number. The field mLoadingPageNum
 * holds the next zero-based page to request. It starts from the value saved under PARAM_KEY_NUM,
 * goes back to 0 on swipe refresh, can be set to a typed number through tv_right2, and goes up by
 * one after each page is parsed. executeGetVipUsers captures that page when it sends a request,
 * and the callback drops any response whose page no longer matches the field.
 */
package com.zaltadex.activity.main.my.review.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.review.promote.AppPromoteAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *   description: 会员用户
 */
public class AppVipUserListActivity extends BaseProxyActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private AppPromoteAdapter mQuickAdapter;
    private EditText mEditText;
    /**
     * Zero-based index of the next page to fetch. It is read when a request is built and again
     * when the response arrives.
     */
    private int mLoadingPageNum;

    /**
     * PersistTool key for the last page number the user typed, so the next launch starts from that
     * page.
     */
    private static final String PARAM_KEY_NUM = "PARAM_KEY_NUM";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_promote);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("会员用户");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right2).setOnClickListener(this);
        mEditText =  findViewById(R.id.edit_key_store);
        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Restarts paging at page 0; the response then passes page 0 into setAdapterData.
                mLoadingPageNum = 0;
                executeGetVipUsers();
            }
        });
        mQuickAdapter = new AppPromoteAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo info = mQuickAdapter.getItem(position);

            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo info = mQuickAdapter.getItem(position);
                if (info != null) {
                    // Long press sends an SMS to the row's phone number. The press is consumed
                    // even when the item is null.
                    PhoneManager.getInstance().sendSms(info.getUserPhone());
                    return true;
                }
                return true;
            }
        });
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo info = mQuickAdapter.getItem(position);
                if (info != null) {
                    // A click on a child view inside the row dials the user's number.
                    PhoneManager.getInstance().callDial(info.getUserPhone());
                }
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whatever page mLoadingPageNum now holds, which the last successful
                // response already advanced.
                executeGetVipUsers();
            }
        }, mRecyclerView);
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);

        // Resumes from the saved page, or page 0 if nothing was saved, before the first request.
        mLoadingPageNum = PersistTool.getInt(PARAM_KEY_NUM, 0);
        executeGetVipUsers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right2:
                String inputStr = mEditText.getText().toString();
                int inputNum;
                try {
                    // Empty or non-numeric text throws here, shows a toast and leaves the page
                    // unchanged. Negative numbers parse and are used as they are.
                    inputNum = Integer.parseInt(inputStr);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入数字");
                    break;
                }
                mLoadingPageNum = inputNum;
                PersistTool.saveInt(PARAM_KEY_NUM, mLoadingPageNum);
                // Clears the current rows so the chosen page is not appended below the old
                // results.
                mQuickAdapter.setNewData(null);
                executeGetVipUsers();
                break;
        }
    }

    /**
     * 获取会员用户
     */
    private void executeGetVipUsers() {
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();

        try {
            jsonObject.put("orderType", 1);
            // The server takes a row offset, not a page number: page 3 becomes pageIndex 30 with
            // pageSize 10.
            jsonObject.put("pageIndex", mLoadingPageNum * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) { e.printStackTrace(); }

        // Snapshot of the page at request time. For example, if page 2 is in flight and the user
        // jumps to page 5, the late reply has requestPage 2, which differs from 5, so it is
        // ignored before it touches the spinner or the list.
        final int requestPage = mLoadingPageNum;
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (requestPage != mLoadingPageNum) {
                    return;
                }
                // Stops the refresh spinner whatever the outcome, once the reply is known to be
                // current.
                mRefreshLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    mQuickAdapter.loadMoreFail();
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appEncryBean = response.body();
                String retCode = appEncryBean.retCode;
                if ("0000".equals(retCode)) {
                    // Runs data through RequRespUtil.excuteRepsAppBean; the JSON in
                    // app_service_resp_de is expected to hold a userList array.
                    AppDataDe appAppServiceDe = RequRespUtil.excuteRepsAppBean(appEncryBean.data, false);
                    try {
                        List<UserInfo> userList = FastJsonHelper.parserJsonToList(appAppServiceDe.app_service_resp_de, UserInfo.class, "userList");
                        RecyclerViewUtil.setAdapterData(userList, mLoadingPageNum, mQuickAdapter);
                        // The page advances only after the list is handed to the adapter. A parse
                        // exception skips this, so the same page is requested again.
                        mLoadingPageNum++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other retCode marks load-more as failed and leaves the page unchanged
                    // for a retry.
                    mQuickAdapter.loadMoreFail();
                }
            }
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                if (requestPage != mLoadingPageNum) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                mQuickAdapter.loadMoreFail();
                ToastUtil.show("网络出错"+t.toString());
            }
        };

        // Parameters go through encryptReqJson and are sent as a form body. A null call sends
        // nothing, and no callback follows.
        JSONObject reqJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> appServiceCall = okHttpManager.getAppBusiness().getUsersOfNotVip(okHttpManager.buildRequestFormBody(reqJson.toString()));
        if (appServiceCall != null)
            appServiceCall.enqueue(callback);
    }
}
