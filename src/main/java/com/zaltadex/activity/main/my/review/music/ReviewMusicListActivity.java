/*
 * Lists music waiting for review page by page, plays a tapped row through ExoPlayerManager, and
 * sends a row's decision through MusicController. Loading follows the other review lists: onCreate
 * starts the first fetch, and pull-to-refresh and load-more both go through getMusicList.
 * mIsLoading blocks overlapping fetches, and mRequestSeq drops replies to superseded requests.
 * Decisions come back to onUpdateMusicSuccess, which takes the row off the adapter. The player is
 * stopped in onDestroy.
 */
package com.zaltadex.activity.main.my.review.music;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.MusicController;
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

/**
 * Music waiting for review (status 1), ten a page. A row plays its music; its buttons pass it
 * (status 2), turn it down (3) or delete it (5), as the topic review does, and the row goes once
 * the server has taken the change.
 */
public class ReviewMusicListActivity extends BaseProxyActivity implements View.OnClickListener, MusicController.MusicControllerListener {
    private SwipeRefreshLayout mRefreshLayout;
    private BaseQuickAdapter<MusicInfo, BaseViewHolder> mAdapter;
    /**
     * Pages applied so far. Zero makes the next request start at offset 0 and lets the reply
     * replace the list.
     */
    private int mCurrentPageNum = 0;
    /**
     * True while a list fetch is in flight; getMusicList returns early while it is set.
     */
    private boolean mIsLoading = false;
    /**
     * Bumped per request, so callbacks of older requests can recognise themselves and do nothing.
     */
    private int mRequestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_data);
        ((TextView) findViewById(R.id.tv_title)).setText("音乐审核");
        findViewById(R.id.tv_back).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getActivity());
        mAdapter = new BaseQuickAdapter<MusicInfo, BaseViewHolder>(R.layout.item_review_data) {
            @Override
            protected void convert(BaseViewHolder helper, MusicInfo item) {
                helper.setText(R.id.tv_name, item.musicName);
                helper.setText(R.id.tv_content, item.musicAuthor);
                // The three buttons are registered as child views, so their taps reach the
                // item-child listener rather than the row click.
                helper.addOnClickListener(R.id.button1, R.id.button2, R.id.button3);
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MusicInfo musicInfo = mAdapter.getItem(position);
                // Rows without a file URL are not played.
                if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicFileUrl)) {
                    // Each tap prepares the tapped row's URL on the same player instance and
                    // starts it.
                    ExoPlayerManager.getInstance().prepare(musicInfo.musicFileUrl);
                    ExoPlayerManager.getInstance().start();
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MusicInfo musicInfo = mAdapter.getItem(position);
                if (musicInfo == null) {
                    return;
                }
                // button1 gives 2 and button2 gives 3. Any other child, which here can only be
                // button3, gives 5.
                int status = view.getId() == R.id.button1 ? 2 : view.getId() == R.id.button2 ? 3 : 5;
                // The position goes along, so the success callback can say which row was acted on.
                MusicController.getInstance().excuteUpdateMusicStatus(musicInfo.musicId, status, position, ReviewMusicListActivity.this);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMusicList();
            }
        }, recyclerView);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageNum = 0;
                mIsLoading = false;
                getMusicList();
            }
        });
        mRefreshLayout.setRefreshing(true);
        getMusicList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The player comes from getInstance and is not owned by this screen, so it is stopped here
        // before the activity goes.
        ExoPlayerManager.getInstance().stop();
        super.onDestroy();
    }

    private void getMusicList() {
        // Offline, or while a fetch runs, nothing is sent and the spinner is stopped.
        if (!PhoneManager.getInstance().checkNetworkEnable() || mIsLoading) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("musicStatus", 1);
            // The offset is the number of rows now held rather than pages times ten, which keeps
            // it in step with rows removed after decisions. For example, with 10 loaded and 2
            // decided, the next request starts at 8.
            jsonObject.put("pageIndex", mCurrentPageNum == 0 ? 0 : mAdapter.getData().size());
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the call is queued, so a second load-more before the reply is turned away.
        mIsLoading = true;
        final int requestSeq = ++mRequestSeq;
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonObject);
        okHttpManager.getAppBusiness().reviewGetMusicListByStatus(okHttpManager.buildRequestFormBody(encryptReqJson.toString()))
                .enqueue(new Callback<AppBean<AppData>>() {
                    @Override
                    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                        // A reply to a superseded request changes nothing, not even the loading
                        // flag.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mIsLoading = false;
                        AppBean<AppData> body = response.body();
                        // Any of HTTP failure, no body, a retCode other than "0000" or no data is
                        // handled as a failed page; with no body a fixed message is shown.
                        if (!response.isSuccessful() || body == null || !"0000".equals(body.retCode) || body.data == null) {
                            ToastUtil.show(body == null ? "网络错误" : body.retMsg);
                            // Only later pages have a load-more footer to mark as failed.
                            if (mCurrentPageNum > 0) {
                                mAdapter.loadMoreFail();
                            }
                            return;
                        }
                        // The decoded payload's "musicList" array is parsed into MusicInfo
                        // objects.
                        List<MusicInfo> list = JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(
                                RequRespUtil.excuteRepsAppBean(body.data, false).app_service_resp_de, "musicList"), MusicInfo.class);
                        RecyclerViewUtil.setAdapterData(list, mCurrentPageNum, mAdapter);
                        // Only an empty first page shows the no-data view.
                        if (mCurrentPageNum == 0 && (list == null || list.isEmpty())) {
                            mAdapter.setEmptyView(R.layout.layout_no_data_view);
                        }
                        // Moves on only after success, so a failed page is fetched again from the
                        // same offset.
                        mCurrentPageNum++;
                    }

                    @Override
                    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mIsLoading = false;
                        // Transport failures are logged without a toast.
                        LogUtils.e(TAG, "getMusicList() " + t);
                        if (mCurrentPageNum > 0) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onUpdateMusicSuccess(int index, int position) {
        ToastUtil.show("更新成功");
        // Shows a toast and removes the row named by the callback's index argument, so the pending
        // list shrinks without a reload.
        mAdapter.remove(index);
    }

    @Override
    public void onUpdateMusicError(String error) {
        // The row stays in place, so the same decision can be tried again.
        ToastUtil.show(error);
    }
}
