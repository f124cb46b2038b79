/*
 * Shows one place's live stations as a paged, pull-to-refresh list. The place id comes from the
 * fragment arguments, and getLiveList requests pageSize stations of currentPage. The refresh and
 * load-more listeners both check the isLoading flag, so neither starts a request while one they
 * started is still running. Results update datas, the footer message and the page counter, then
 * tell the host WlHomeActivity to hide its loading indicator. A tapped station with streams is
 * passed to that activity to play.
 */
package com.dorrolix.wlmusic.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.zaltadex.R;
import com.dorrolix.wlmusic.adapter.WlRadioAdapter;
import com.dorrolix.wlmusic.adapter.WlWapHeaderAndFooterAdapter;
import com.dorrolix.wlmusic.app.WlMyApplication;
import com.dorrolix.wlmusic.base.WlBaseFragment;
import com.dorrolix.wlmusic.beans.WlLiveChannelBeanWl;
import com.dorrolix.wlmusic.beans.WlPlaceBeanWl;
import com.dorrolix.wlmusic.http.serviceapi.RadioApi;
import com.dorrolix.wlmusic.http.subscribers.HttpSubscriber;
import com.dorrolix.wlmusic.http.subscribers.SubscriberOnListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的Fragment
 */
public class WlHomeFragment extends WlBaseFragment{

    public static final String PARAM_CHANNEL_PLACE_ID = "PARAM_CHANNEL_PLACE_ID";

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    private WlRadioAdapter radioAdapter;
    private WlWapHeaderAndFooterAdapter headerAndFooterAdapter;
    private TextView tvLoadMsg;

    private List<WlLiveChannelBeanWl> datas;
    private List<WlPlaceBeanWl> wlPlaceBeans;

    private int pageSize = 10;
    private int currentPage = 1;

    private boolean isLoading = false;

    private String channelPlaceId = "3225"; // 中央台

    private long mPressedTime = 0;

    @Override
    public void initView(View view) {
        // With no arguments, or no key, the place id stays at 3225, the same id the activity gives
        // its central entry.
        if (getArguments() != null) {
            channelPlaceId = getArguments().getString(PARAM_CHANNEL_PLACE_ID, "3225");
        }
        initAdapter();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_ec4c48));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so the next success clears the list before
                // adding rows.
                if(!isLoading) {
                    isLoading = true;
                    currentPage = 1;
                    getLiveList();
                }
            }
        });
    }



    @Override
    public int getContentView() {
        return R.layout.wl_fragment_wl_home;
    }

    @Override
    public void onLazyLoad() {
        getLiveList();
    }


    private void initAdapter()
    {
        datas = new ArrayList<>();
        radioAdapter = new WlRadioAdapter(getActivity(), datas);
        radioAdapter.setOnItemClickListener(new WlRadioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WlLiveChannelBeanWl liveChannelBean, int position) {

            }
        });
        // The radio adapter is wrapped so the footer holding the load message sits under the
        // station rows. The recycler view gets the wrapper, and later updates notify the wrapper.
        headerAndFooterAdapter = new WlWapHeaderAndFooterAdapter(radioAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        View view_footer = LayoutInflater.from(getActivity()).inflate(R.layout.wl_footer_layout, recyclerView, false);
        tvLoadMsg = view_footer.findViewById(R.id.tv_loadmsg);
        headerAndFooterAdapter.addFooter(view_footer);
        recyclerView.setAdapter(headerAndFooterAdapter);
        headerAndFooterAdapter.notifyDataSetChanged();
        headerAndFooterAdapter.setOnloadMoreListener(recyclerView, new WlWapHeaderAndFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more keeps currentPage, which the last non-empty result already advanced,
                // so it fetches the next page.
                if(!isLoading) {
                    isLoading = true;
                    getLiveList();
                }
            }

            @Override
            public void onClickLoadMore() {
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });
        radioAdapter.setOnItemClickListener(new WlRadioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WlLiveChannelBeanWl liveChannelBean, int position) {
                // Taps on stations without streams are ignored here, and nothing happens unless
                // the host is a WlHomeActivity.
                if(liveChannelBean.getStreams() != null && liveChannelBean.getStreams().size() > 0)
                {

                    FragmentActivity activity = getActivity();
                    if(activity != null && activity instanceof WlHomeActivity) {
                        ((WlHomeActivity)activity).onClickLiveChannelBean(liveChannelBean);
                    }
                }
            }
        });
    }


    private void getLiveList()
    {
        // The footer shows the loading text before each request.
        tvLoadMsg.setText("加载中");
        RadioApi.getInstance().getLiveByParam(WlMyApplication.getToken(), channelPlaceId,
                pageSize, currentPage, new HttpSubscriber<List<WlLiveChannelBeanWl>>(new SubscriberOnListener<List<WlLiveChannelBeanWl>>() {
            @Override
            public void onSucceed(List<WlLiveChannelBeanWl> data) {
                if(data != null) {
                    // On page 1 the old rows are dropped, so a refresh replaces the list. The page
                    // advances only when rows arrive: a page of 10 moves currentPage from 1 to 2
                    // and shows the load-more text. An empty page keeps currentPage and shows the
                    // end text.
                    if(currentPage == 1)
                    {
                        datas.clear();
                    }
                    if (data.size() == 0) {
                        tvLoadMsg.setText("没有更多了");
                    } else {
                        tvLoadMsg.setText("加载更多");
                        currentPage++;
                    }
                    if(data.size() > 0) {
                        datas.addAll(data);
                    }
                    // The footer message is hidden while the list holds fewer than 10 rows, for
                    // example a single page of 7. From 10 rows on it stays visible, including when
                    // it shows the end text.
                    if(datas.size() < 10) {
                        tvLoadMsg.setVisibility(View.GONE);
                    }
                    else {
                        tvLoadMsg.setVisibility(View.VISIBLE);
                    }
                    headerAndFooterAdapter.notifyDataSetChanged();
                }
                // The host's loading indicator is hidden after every success, even when data is
                // null.
                FragmentActivity activity = getActivity();
                if(activity != null && activity instanceof WlHomeActivity) {
                    ((WlHomeActivity)activity).hideDataLoad();
                }
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed request keeps currentPage and the rows, so the next load more asks for
                // the same page again. Only the flag and the refresh spinner are reset.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }, getActivity()));

    }
}
