/*
 * Lists music page by page from a cached network request. onCreate wires the adapter, row and
 * child taps, swipe-to-refresh and scroll-to-end loading, and all loads go through getMusicList.
 * The request carries mPageIndex; the reply is kept only if it is for that same page, and then it
 * sets the next page number. Pages therefore load one after another, and a refresh restarts the
 * count. The shared player started by row taps is stopped when the screen closes.
 */
package com.zaltadex.activity.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.okhttp.OKCacheHttpManager;
import com.zaltadex.manager.play.DiscoPlayerManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a background music among the passed ones (musicStatus 0): a tap on its name plays it, "选用"
 * hands it back as "musicInfo".
 */
public class BackgroundMusicActivity extends BaseActivity {
    /**
     * Rows per request, and also the step that turns a page number into the row offset sent to the
     * server.
     */
    private static final int PAGE_SIZE = 20;
    private BaseQuickAdapter<MusicInfo, BaseViewHolder> mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Next page to ask for, counted from 0. A refresh sets it back to 0, and each accepted reply
     * sets it to the answered page plus one.
     */
    private int mPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择配乐");
        findViewById(R.id.tv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new BaseQuickAdapter<MusicInfo, BaseViewHolder>(R.layout.item_background_music, new ArrayList<MusicInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, MusicInfo item) {
                helper.setText(R.id.tv_name, item.musicName);
                helper.setText(R.id.tv_author, item.musicAuthor);
                helper.addOnClickListener(R.id.tv_use);
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MusicInfo musicInfo = mAdapter.getItem(position);
                if (musicInfo != null) {
                    DiscoPlayerManager.getInstance().play(musicInfo.musicFileUrl, 1f, false);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MusicInfo musicInfo = mAdapter.getItem(position);
                if (musicInfo != null) {
                    // The whole MusicInfo goes back as the extra, which putExtra accepts only for
                    // a Parcelable or Serializable type.
                    setResult(RESULT_OK, new Intent().putExtra("musicInfo", musicInfo));
                    finish();
                }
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
                // Starts over from the first page.
                mPageIndex = 0;
                getMusicList();
            }
        });
        getMusicList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    private void getMusicList() {
        JSONObject json = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            json.put("musicStatus", 0);
            // The server takes a row offset, not a page number: page 2 at 20 rows is sent as
            // pageIndex 40.
            json.put("pageIndex", mPageIndex * PAGE_SIZE);
            json.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number travels with the request and comes back in the success callback, so each
        // reply can be matched to the page it was asked for.
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(false, 71, json, 0, mPageIndex, new OKCacheHttpManager.OKCacheHttpNetControllerListener() {
            @Override
            public void onOKCacheHttpSuccess(int method, int pageIndex, String json) {
                // Drops a reply for a page that is no longer wanted. For example, page 2 may
                // arrive after a refresh has set mPageIndex back to 0.
                if (pageIndex != mPageIndex) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                List<MusicInfo> list = FastJsonHelper.parserJsonToList(json, MusicInfo.class, "musicList");
                RecyclerViewUtil.setAdapterData(list, pageIndex, mAdapter, PAGE_SIZE);
                // Only an empty first page shows the no-data view; an empty later page does not.
                if (pageIndex == 0 && (list == null || list.isEmpty())) {
                    mAdapter.setEmptyView(R.layout.layout_no_data_view);
                }
                // The next load-more asks for the following page: after page 0 it asks for page 1,
                // sent as offset 20.
                mPageIndex = pageIndex + 1;
            }

            @Override
            public void onOKCacheHttpError(String error) {
                mRefreshLayout.setRefreshing(false);
                // Marks the load-more footer as failed. A failed refresh takes this path too.
                // mPageIndex is left as it was, so the next attempt asks for the same page.
                mAdapter.loadMoreFail();
                ToastUtil.showError(error, "网络错误");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any music a row tap started, so it does not keep playing after the screen closes.
        DiscoPlayerManager.getInstance().stop();
        super.onDestroy();
    }
}
