/*
 * Loads passed topics ten at a time from getTopicInfoListByStatus and returns the tapped one.
 * Callers either get the result in their own onActivityResult, or pass a listener. In that case a
 * view-less ResultFragment is added, starts the search for a result, forwards the answer and
 * removes itself. Every load goes through getTopicList, which allows one request at a time and
 * restarts from page 0 if the page or the typed words changed while a reply was on its way.
 * Typing, refresh, clearing the field and load-more all feed it.
 */
package com.zaltadex.activity.search.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.TopicInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks a topic: the passed topics (status 2) whose name or key word holds the typed words, ten a
 * page. The topic tapped goes back as the "topicInfo" extra with RESULT_OK.
 */
public class TopicSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag of the result fragment; each call adds a new fragment even if one with this tag is
     * already there.
     */
    private static final String TAG_RESULT = "TopicSearchResult";

    /**
     * Hears the search's result, for callers that have no onActivityResult of their own.
     */
    public interface TopicSearchGetListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The result comes to activity's onActivityResult under requestCode; the first code is not
     * used by the search.
     */
    public static void startActivityForResult(Activity activity, int searchCode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TopicSearchActivity.class), requestCode);
    }

    /**
     * The result goes to the listener, through a fragment without a view added to activity.
     */
    public static void startActivityForResult(Activity activity, int requestCode, TopicSearchGetListener listener) {
        // The activity must be a FragmentActivity, or the cast on the next line throws.
        ResultFragment fragment = new ResultFragment();
        fragment.mListener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG_RESULT).commitNow();
        // commitNow attaches the fragment right away, which it must be before it can start an
        // activity. Started from the fragment, the result comes back to the fragment's
        // onActivityResult under requestCode.
        fragment.startActivityForResult(new Intent(activity, TopicSearchActivity.class), requestCode);
    }

    public static class ResultFragment extends Fragment {
        /**
         * Set right after construction and not kept in any saved state. A fragment recreated by
         * the system has null here, and the check below then skips the call.
         */
        private TopicSearchGetListener mListener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mListener != null) {
                mListener.onActivityResult(requestCode, resultCode, data);
            }
            // The fragment is removed after the first result, whatever its code. Allowing state
            // loss lets this run even after the activity's state was saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private SwipeRefreshLayout mRefreshLayout;
    private EditText mEditKeyWord;
    private TopicSearchQuickAdapter mAdapter;
    /**
     * Next page to ask for, starting at 0. Typing, refresh and restarts set it to 0, and each page
     * shown sets it to one past that page.
     */
    private int mCurrentPageNum = 0;
    /**
     * True while a request is out; getTopicList refuses to start another while it is set.
     */
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_data);
        ((TextView) findViewById(R.id.tv_title)).setText("选择话题");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_seach_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        mEditKeyWord = findViewById(R.id.edit_key_store);
        mEditKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the delete button's clearing, restarts at page 0. If a
                // request is already out, this call is refused, and the reply-side check below
                // searches again.
                mCurrentPageNum = 0;
                getTopicList();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new TopicSearchQuickAdapter(this, new ArrayList<TopicInfo>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = mAdapter.getItem(position);
                if (topicInfo != null) {
                    // Only a tap ends the screen with RESULT_OK; back finishes with no result,
                    // which the caller sees as RESULT_CANCELED.
                    setResult(RESULT_OK, new Intent().putExtra("topicInfo", topicInfo));
                    finish();
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getTopicList();
            }
        }, recyclerView);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageNum = 0;
                getTopicList();
            }
        });
        getTopicList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_delete) {
            // Clearing the text goes through the watcher above, which reloads the full list.
            mEditKeyWord.setText(null);
        }
    }

    private void getTopicList() {
        // Refused while offline or while a request is out, and the refresh spinner stops in both
        // cases. Only the offline case on a later page marks load-more as failed.
        if (!PhoneManager.getInstance().checkNetworkEnable() || mIsLoading) {
            mRefreshLayout.setRefreshing(false);
            if (!mIsLoading && mCurrentPageNum > 0) {
                mAdapter.loadMoreFail();
            }
            return;
        }
        // The page and the key word are captured so the reply can be compared with the state at
        // the moment it was asked for.
        final int pageNum = mCurrentPageNum;
        final String keyWord = mEditKeyWord.getText().toString().trim();
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("topicStatus", 2);
            jsonObject.put("searchKeyWord", keyWord);
            // Offset in items: page 2 sends 20.
            jsonObject.put("pageIndex", pageNum * 10);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the request is queued, so any call made in between is refused.
        mIsLoading = true;
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        okHttpManager.getAppBusiness().getTopicInfoListByStatus(okHttpManager.buildRequestFormBody(encryptReqJson.toString()))
                .enqueue(new Callback<AppBean<AppData>>() {
                    @Override
                    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                        // Spinner and busy flag are reset first, so the restart below can get past
                        // the busy check.
                        mRefreshLayout.setRefreshing(false);
                        mIsLoading = false;
                        AppBean<AppData> body = response.body();
                        // Example: page 0 for "ab" is out when the user types "c". The watcher's
                        // call is refused as busy, so this check sees "abc" and starts over for
                        // it.
                        if (pageNum != mCurrentPageNum || !keyWord.equals(mEditKeyWord.getText().toString().trim())) {
                            // typed on or refreshed while this page came: search again for what is there now
                            mCurrentPageNum = 0;
                            getTopicList();
                            return;
                        }
                        // An HTTP error, an empty body, a retCode other than "0000" or missing
                        // data leaves the list as it was. Only a later page marks load-more as
                        // failed, so its footer can be tapped to retry.
                        if (!response.isSuccessful() || body == null || !"0000".equals(body.retCode) || body.data == null) {
                            if (pageNum > 0) {
                                mAdapter.loadMoreFail();
                            }
                            return;
                        }
                        List<TopicInfo> list = JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(
                                RequRespUtil.excuteRepsAppBean(body.data, false).app_service_resp_de, "topicList"), TopicInfo.class);
                        RecyclerViewUtil.setAdapterData(list, pageNum, mAdapter);
                        // Only an empty first page shows the no-data view.
                        if (pageNum == 0 && (list == null || list.isEmpty())) {
                            mAdapter.setEmptyView(R.layout.layout_no_data_view);
                        }
                        // The counter advances from the captured page, not from the field.
                        mCurrentPageNum = pageNum + 1;
                    }

                    @Override
                    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                        // The busy flag must be cleared here as well, or no later load could
                        // start.
                        mRefreshLayout.setRefreshing(false);
                        mIsLoading = false;
                        LogUtils.e(TAG, "getTopicList() " + t);
                        if (pageNum > 0) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
