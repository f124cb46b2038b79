/*
 * Lists topics with status 1 for review, ten per page, with pull-to-refresh and load-more. A
 * toolbar button opens topic search, and the chosen topic is inserted at the top. Row buttons hand
 * status changes to TopicController, with this activity as the listener. The clicked topic is held
 * in mPendingTopics, keyed by id, until the controller reports success, and is then found in the
 * adapter and removed. isLoading guards only the list request, and mCurrentPageNum changes only
 * after a page is accepted by the server.
 */
package com.zaltadex.activity.main.my.review.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.R;
import com.zaltadex.activity.search.topic.TopicSearchActivity;
import com.zaltadex.activity.search.topic.TopicSearchQuickAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.TopicInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.TopicController;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewTopicListActivity extends BaseProxyActivity implements View.OnClickListener, TopicController.TopicControllerListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TopicSearchQuickAdapter mTopicAdapter;
    /**
     * An entry is added on each button click and is taken out in onUpdateTopicSuccess. A second
     * click on the same topic overwrites its entry.
     */
    private final SparseArray<TopicInfo> mPendingTopics = new SparseArray<>();

    /**
     * Page number starting at 0. Page 0 sends pageIndex 0, a later page the number of rows shown.
     */
    private int mCurrentPageNum = 0;
    /**
     * True while a topic list request is in flight; status changes go through TopicController and
     * do not touch it.
     */
    private boolean isLoading;

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Request code 4. A successful result carries a "topicInfo" parcelable, which is
            // inserted at index 0 without asking the server again.
            TopicSearchActivity.startActivityForResult(getActivity(), 4, new TopicSearchActivity.TopicSearchGetListener() {
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return;
                    }
                    TopicInfo topicInfo = data.getParcelableExtra("topicInfo");
                    if (topicInfo != null) {
                        mTopicAdapter.addData(0, topicInfo);
                    }
                }
            });
        }
    }

    public void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_review_data);
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("审核话题");
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        CMAndroidViewUtil.setTextViewLeftDrawable(tv_right, R.mipmap.btn_tool_add);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Resetting to 0 makes the reply replace the whole list, and the request sends offset 0.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mCurrentPageNum = 0;
                getTopicList(mCurrentPageNum);
            }
        });

        List<TopicInfo> list = new ArrayList<>();
        mTopicAdapter = new TopicSearchQuickAdapter(getActivity(), list);
        mTopicAdapter.setIsManager(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mTopicAdapter);
        mTopicAdapter.setEnableLoadMore(true);
        mTopicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Ignores clicks without a view or with a negative position.
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null || position < 0) {
                    return;
                }
                TopicInfo topicInfo = mTopicAdapter.getItem(position);
                // Stored before the request is sent, so the success callback can find this same
                // object by its id.
                mPendingTopics.put(topicInfo.getTopicId(), topicInfo);
                if (view.getId() == R.id.button1) {
                    // Each button asks TopicController for a different target status. The topic id,
                    // passed back as the position, lets onUpdateTopicSuccess remove the right row.
                    TopicController.getInstance().excuteManagerTopicInfo(topicInfo.getTopicId(),
                            2, topicInfo.getTopicId(), ReviewTopicListActivity.this);
                } else if (view.getId() == R.id.button2) {
                    TopicController.getInstance().excuteManagerTopicInfo(topicInfo.getTopicId(),
                            3, topicInfo.getTopicId(), ReviewTopicListActivity.this);
                } else if (view.getId() == R.id.button3) {
                    TopicController.getInstance().excuteManagerTopicInfo(topicInfo.getTopicId(),
                            5, topicInfo.getTopicId(), ReviewTopicListActivity.this);
                }
            }
        });
        // A row click only makes the row's layout_manager view visible; nothing hides it again
        // here.
        mTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = mTopicAdapter.getItem(position);
                if (topicInfo == null || view == null) {
                    return;
                }
                View layout_manager = view.findViewById(R.id.layout_manager);
                layout_manager.setVisibility(View.VISIBLE);
            }
        });
        mTopicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
                // Skipped while a list request is pending.
                if (isLoading) {
                    return;
                }
                // The next page is fetched; the page number advances only when that page arrives.
                getTopicList(mCurrentPageNum + 1);
            }
        }, mRecyclerView);
        mRefreshLayout.setRefreshing(true);
        getTopicList(mCurrentPageNum);
    }


    /**
     * Sends status 1, ten rows, and an offset: 0 for page 0, otherwise the adapter's current row
     * count. The reply replaces the data for page 0 and is appended for later pages. Example: ten
     * rows load and two are reviewed. Load-more then sends pageNum 1 with pageIndex 8, and on
     * success mCurrentPageNum becomes 1.
     */
    private void getTopicList(final int pageNum) {
        // A repeat call while busy returns silently without touching the spinner.
        if (isLoading) {
            return;
        }
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            // Only a load-more request has the adapter's loading footer to mark as failed; page 0
            // relies on the spinner.
            if (pageNum > 0) {
                mTopicAdapter.loadMoreFail();
            }
            return;
        }
        // Set before the call is built, so a second trigger in the meantime is dropped by the
        // check above.
        isLoading = true;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("topicStatus", 1);
            // A later page starts after the rows shown, as reviewed rows have left the server's list.
            paramJson.put("pageIndex", pageNum == 0 ? 0 : mTopicAdapter.getData().size());
            paramJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**2、加密请求参数**/
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(paramJson);
        /**3、调用retrofit接口请求**/

        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().getTopicInfoListByStatus(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                //请求成功,设置相关信息
                mRefreshLayout.setRefreshing(false);
                isLoading = false;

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
                //请求成功
                mCurrentPageNum = pageNum;
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, false);
                LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);

                // Pulls the "topicList" content out of the decrypted response and parses it with
                // Gson into a typed list.
                String json = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "topicList");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TopicInfo>>() {
                }.getType();
                List<TopicInfo> list = gson.fromJson(json, listType);
                LogUtils.e(TAG, pageNum + "getTopicInfoListByStatus() size=" + (list == null ? 0 : list.size()));
                if (mTopicAdapter == null) {
                    return;
                }

                // Fewer than ten rows means there are no more pages, so load-more is ended. A full
                // page of ten, or a null list, keeps load-more enabled.
                if (list != null && list.size() < 10) {
                    mTopicAdapter.loadMoreEnd();
                } else {
                    mTopicAdapter.loadMoreComplete();
                }
                if (pageNum == 0) {
                    // An empty first page clears the list and shows the no-data view and a toast.
                    if (list == null || list.size() <= 0) {
                        // The rows are cleared before the no-data layout is set as the adapter's
                        // empty view.
                        mTopicAdapter.setNewData(null);
                        mTopicAdapter.setEmptyView(R.layout.layout_no_data_view);
                        ToastUtil.show("无数据");
                    } else {
                        mTopicAdapter.setNewData(list);
                        LogUtils.e(TAG, "setNewData() size=" + list.size());
                    }
                } else {
                    // The new page is appended after the rows already shown.
                    mTopicAdapter.addData(list);
                }
            }

            // Only a load-more request marks the footer as failed; page 0 relies on the cleared
            // spinner.
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                //请求失败,设置相关信息
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (pageNum > 0) {
                    mTopicAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Called by TopicController when a status change succeeds. The topic that was clicked is
     * removed from the list.
     */
    public void onUpdateTopicSuccess(int topicId, int newStatus) {
        ToastUtil.show("更新成功");
        // Looks the topic up by id, which was also passed to the controller in place of a row
        // position.
        TopicInfo topicInfo = mPendingTopics.get(topicId);
        mPendingTopics.remove(topicId);
        // The match is by list lookup rather than by position, so earlier removals or insertions
        // do not shift the target. If no match is found, indexOf gives -1 and the list is left
        // unchanged.
        int index = mTopicAdapter.getData().indexOf(topicInfo);
        if (index >= 0) {
            mTopicAdapter.remove(index);
        }
    }

    /**
     * Only the controller's message is shown, and the topic stays both listed and in
     * mPendingTopics.
     */
    public void onUpdateTopicError(String msg) {
        ToastUtil.show(msg);
    }
}
