/*
 * Searches web sites by keyword and shows the results as a paged list, ten per page. The first
 * page loads on open. Pull-to-refresh resets to page 0, and scrolling to the end asks the adapter
 * for the next page. Both paths go through loadWebSites, which reads the keyword from the search
 * field and posts an encrypted request. The shared counter mCurrentPageNum and the flag mIsLoading
 * let only one request run at a time, and they roll the page number back when a load fails.
 */
package com.zaltadex.activity.main.my.review.web;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.WebHostInfo;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.MusicController;
import com.zaltadex.manager.play.MediaPlayerManager;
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

/**
 * 网站预览搜索页面
 */
public class ReviewWebSiteSearchActivity extends BaseProxyActivity implements View.OnClickListener,MusicController.MusicControllerListener{

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ReviewWebSiteAdapter mWebSiteAdapter;
    private View tv_delete;
    private EditText edit_key_store;
    /**
     * Index of the last page asked for. It is raised before a load-more request and lowered again
     * by onLoadFailed if that request fails.
     */
    private int mCurrentPageNum = 0;
    private WebHostInfo mWebHostInfo;
    /**
     * Set just before a request is queued and cleared on every handled reply, failure or refresh.
     */
    private boolean mIsLoading = false;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();

        } else if (id == R.id.tv_delete) {
            ((TextView) edit_key_store).setText(null);

        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);

        ((TextView) findViewById(R.id.tv_title)).setText("网站搜索");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_seach_bar).setVisibility(View.VISIBLE);

        // The host passed in by the caller is optional. When it is absent, the title stays at its
        // default and the right button keeps its layout text.
        mWebHostInfo = (WebHostInfo) ProxyActivityManager.getInstance().getIntentParcelable(getActivity());
        if(mWebHostInfo != null) {
            ((TextView) findViewById(R.id.tv_title)).setText("网搜:" + mWebHostInfo.getWebHostUrl());
            ((TextView) findViewById(R.id.tv_right_button)).setText("打开");
        }

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);

        edit_key_store = (EditText)findViewById(R.id.edit_key_store);
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    tv_delete.setVisibility(View.GONE);

                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                }

            }

        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        mWebSiteAdapter = new ReviewWebSiteAdapter();
        mRecyclerView.setAdapter(mWebSiteAdapter);
        mWebSiteAdapter.setEnableLoadMore(true);
        mWebSiteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {

                // Ignores callbacks that have no view or a negative position.
                if (view == null || position < 0) {
                    return;
                }

                WebSiteInfo webSiteInfo = mWebSiteAdapter.getItem(position);

            }
        });
        mWebSiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens ReviewWebSiteActivity through ProxyActivityManager and hands it the tapped
                // WebSiteInfo as the extra argument.
                WebSiteInfo webSiteInfo = mWebSiteAdapter.getItem(position);
                ProxyActivityManager.startActivity(getActivity(),ReviewWebSiteActivity.class,null,webSiteInfo);

            }});
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Clearing mIsLoading lets the refresh go out even while a load-more is pending.
                // That earlier reply then fails the page check in the callbacks.
                mCurrentPageNum = 0;
                mIsLoading = false;
                loadWebSites(mCurrentPageNum);
            }
        });
        mWebSiteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Without this early return the page number would advance while no request is sent
                // for it.
                if (mIsLoading) {
                    return;
                }
                mCurrentPageNum ++;
                loadWebSites(mCurrentPageNum);

            }
        }, mRecyclerView);

        // Shows the spinner before the first load. Every callback path that handles a reply turns
        // it off again.
        mRefreshLayout.setRefreshing(true);
        loadWebSites(mCurrentPageNum);
    }

    private void loadWebSites(int pageIndex) {
        // The keyword is read from the field at call time, so each page uses whatever the field
        // holds when that page is requested.
        getWebSitesByKeyWord(pageIndex,((TextView) edit_key_store).getText().toString());

    }

    private void getWebSitesByKeyWord(final int pageIndex, final String keyWord) {
        PhoneManager mPhoneManager = PhoneManager.getInstance();
        // No request is sent when offline or while another is pending, so two pages are never
        // requested at once. A refresh clears the flag first; the reply it supersedes is dropped.
        if (!mPhoneManager.checkNetworkEnable() || mIsLoading) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.showNetError();
            onLoadFailed(pageIndex);
            return;

        }
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        // Starts from the common parameter object built by OKHttpManager, then adds the search
        // fields.
        JSONObject mRequstParamJson = mOKHttpManager.buildRequstParamJson();

        try {
            mRequstParamJson.put("searchKeyWord", keyWord);
            // The value sent as pageIndex is a row offset, not a page number. For example, page 2
            // sends 20 with pageSize 10 and asks for rows 20 to 29.
            mRequstParamJson.put("pageIndex", pageIndex * 10);
            mRequstParamJson.put("pageSize", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameters are encrypted into a wrapper object, and the wrapper's JSON text is sent
        // as a form body.
        JSONObject mEncryptReqJson = RequRespUtil.encryptReqJson(mRequstParamJson);
        mIsLoading = true;
        Call<AppBean<AppData>> mCall = mOKHttpManager.getAppBusiness().getWebSiteInfoListByKeyWord(mOKHttpManager.buildRequestFormBody(mEncryptReqJson.toString()));
        if(mCall != null) {
            mCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A reply for a page other than the one now expected is from a request that a
                    // refresh superseded.
                    if (pageIndex != mCurrentPageNum) {
                        return;
                    }
                    // Every path below stops the refresh spinner first, whether the reply is a
                    // success or a failure.
                    mRefreshLayout.setRefreshing(false);
                    if(response.isSuccessful() == false){
                        mIsLoading = false;
                        onLoadFailed(pageIndex);
                        LogUtils.e(TAG,"onResponse error code="+ response.code() + response.errorBody());
                        return;
                    }

                    AppBean<AppData> mAppBean = response.body();
                    if(mAppBean == null){
                        mIsLoading = false;
                        onLoadFailed(pageIndex);
                        return;
                    }

                    // A reply counts as a success only when retCode equals "0000" and data is
                    // present. Anything else is handled as a failed load.
                    if(!"0000".equals(mAppBean.retCode) || mAppBean.data == null) {
                        mIsLoading = false;
                        onLoadFailed(pageIndex);
                        return;
                    }

                    AppData mRespBean = mAppBean.data;
                    // Decrypts the reply payload, takes the value stored under "WebSiteInfoList",
                    // and parses it with Gson into a list. The list may be null, which is why
                    // later checks test for null.
                    AppData mDecryptRespJson = RequRespUtil.excuteRepsAppBean(mRespBean,false);
                    String mResponseJson = mDecryptRespJson.app_service_resp_de;
                    String firstContent = JsonParserManager.getContentFromJson(mResponseJson,"WebSiteInfoList");
                    List<WebSiteInfo> mList = new Gson().fromJson(firstContent, new TypeToken<List<WebSiteInfo>>() {}.getType());
                    if(mWebSiteAdapter != null) {
                        // Page 0 replaces the whole list. An empty first page clears the rows,
                        // shows the no-data layout and a toast.
                        if(pageIndex == 0){
                            if(mList != null && mList.size() >0) {
                                mWebSiteAdapter.setNewData(mList);
                            } else{
                                mWebSiteAdapter.setNewData(null);
                                mWebSiteAdapter.setEmptyView(R.layout.layout_no_data_view);
                                ToastUtil.show("无数据");
                            }

                        } else {
                            // Later pages only append, so an empty later page leaves the existing
                            // rows as they are.
                            if(mList != null && mList.size() >0) {
                                mWebSiteAdapter.addData(mList);
                            }
                        }
                        // A full page of 10 or more keeps load-more enabled. A short page, such as
                        // 7 rows, ends paging, so the adapter stops asking for more.
                        if(mList != null && mList.size() >= 10) {
                            mWebSiteAdapter.loadMoreComplete();
                        } else {
                            mWebSiteAdapter.loadMoreEnd();
                        }

                    }
                    mIsLoading = false;
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (pageIndex != mCurrentPageNum) {
                        return;
                    }
                    mRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                    onLoadFailed(pageIndex);
                }
            });
        }
    }

    private void onLoadFailed(int pageIndex) {
        // Rolls the counter back so the retry asks for the same page. For example, if page 3
        // fails, the counter returns to 2, and the next load-more raises it to 3 again. Page 0
        // failures leave the counter at 0 and do not mark load-more as failed.
        if (pageIndex > 0) {
            mCurrentPageNum = pageIndex - 1;
            mWebSiteAdapter.loadMoreFail();
        }
    }

    @Override
    public void onUpdateMusicSuccess(int index ,int position ) {

        ToastUtil.show("更新成功");
        MediaPlayerManager.getInstance().pause();
        mWebSiteAdapter.remove(index);
    }

    @Override
    public void onUpdateMusicError(String error ) {
    }
}
