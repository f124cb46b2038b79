/*
 * Lists tutorial videos from a list built in code, with no network call, and plays a row's URL in
 * PlayVideoGsyActivity when the row is tapped. A click on a row's child view removes that row from
 * the adapter. Swipe refresh only shows a toast and stops the spinner after a delay; the list
 * itself is not rebuilt.
 */
package com.zaltadex.activity.main.my.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoAboutListActivity extends BaseProxyActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private VideoAboutAdapter mQuickAdapter;
    private int mCurrentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(CMAndroidViewUtil.getString(R.string.text_video_about));
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tvAdd = findViewById(R.id.tv_add);
        // Hides the add button that comes with the shared base recycler layout.
        tvAdd.setVisibility(View.GONE);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the spinner 2000 ms later on the view's message queue. The adapter data
                // is left untouched, so rows removed earlier do not come back.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("刷新成功");
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mQuickAdapter = new VideoAboutAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null) {
                    // Removal affects only the adapter in this screen instance; the full list is
                    // built again on the next onCreate.
                    mQuickAdapter.remove(position);
                }
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem is checked for null before the URL is used, so an out-of-range position
                // does nothing.
                VideoAboutInfo videoAboutInfo = mQuickAdapter.getItem(position);
                if (videoAboutInfo != null) {
                    PlayVideoGsyActivity.startActivity(getActivity(), videoAboutInfo.videoUrl);
                }
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);

        // Fills the list once and synchronously during onCreate.
        getReadTextInfoList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * 加载使用教程视频列表
     */
    private void getReadTextInfoList() {
        List<VideoAboutInfo> videoAboutInfos = new ArrayList<>();
        // Each title starts with a number and a comma, which are shown as part of the row text.
        // The order of these adds is the order on screen.
        videoAboutInfos.add(new VideoAboutInfo("11,微信朗读：复制朗读教程", "https://videos.appsite.example/wx_read_2024.mp4"));
        videoAboutInfos.add(new VideoAboutInfo("12,微信朗读：点击朗读教程", "https://videos.appsite.example/wx_click_read_about3.mp4"));
        videoAboutInfos.add(new VideoAboutInfo("21,文档朗读：文档朗读教程", "https://videos.appsite.example/wx_wd_read923.mp4"));

        videoAboutInfos.add(new VideoAboutInfo("31,智能读屏：智能读屏教程", "https://videos.appsite.example/zndp_about_2026.mp4"));
        videoAboutInfos.add(new VideoAboutInfo("41,文档朗读：百度网盘文档使用教程", "https://videos.appsite.example/baidu_wangpan_about.mp4"));
        videoAboutInfos.add(new VideoAboutInfo("42,文档朗读：电脑文档朗读教程", "https://videos.appsite.example/read_master_on_pc1.mp4"));
        videoAboutInfos.add(new VideoAboutInfo("43,文档朗读：鸿蒙文档教程", "https://videos.appsite.example/hm_wd_about1.mp4"));
        videoAboutInfos.add(new VideoAboutInfo("51,直播朗读：直播朗读教程", "https://videos.appsite.example/live_read_about.mp4"));
        videoAboutInfos.add(new VideoAboutInfo("52,直播朗读：抖音直播关闭声音", "https://videos.appsite.example/douyin_live_off3.mp4"));

        // Passes page 0, the same first-page index the paged lists use, so all nine entries load
        // as a single page.
        RecyclerViewUtil.setAdapterData(videoAboutInfos, 0, mQuickAdapter);
    }
}
