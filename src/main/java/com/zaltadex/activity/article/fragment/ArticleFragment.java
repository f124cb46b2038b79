/*
 * Shows one channel's articles as a paged, pull-to-refresh list and routes taps to reading,
 * user-home or review screens. Loading starts in onLazyLoad, which resets the page counter and
 * calls getArticleInfoList. After that, the adapter's load-more hook calls it again to append, and
 * a pull-down calls it to fetch into the top. Each request sends the channel, the host and a
 * 20-item offset through the cache-aware HTTP manager, and the callback passes the parsed list to
 * the ad manager before filling the adapter. The counter mCurrentPageIndex is shared by requests
 * and callbacks: it sets each offset, filters out replies for another page and advances after each
 * parsed reply.
 */
package com.zaltadex.activity.article.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltadex.R;
import com.zaltadex.activity.article.ArticleActivity;
import com.zaltadex.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.okhttp.OKCacheHttpManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment {
    private static final String TAG = "ArticleFragment";
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ArticleMultipleQuickAdapter mQuickAdapter;
    private String mNewsUrlHost;                    /**用于区分是热点数据还是网络资源*/
    private int mChannelCode = 0;                   /**当前频道编码*/
    /**
     * Number of pages taken so far; times 20 it gives the request offset. It starts at 0 in
     * onLazyLoad and rises by one after each reply that parses to a list.
     */
    private int mCurrentPageIndex;
    private boolean mIsLoadMore = false; /**是否是加载更多*/

    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    public static final String PARAM_URL_HOST = "PARAM_URL_HOST";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());
        mRefreshLayout = mMainView.findViewById(R.id.refresh_layout);
        // 顶部拉动距离的最大值，数值为该刷新头高度的倍数
        mRefreshLayout.setHeaderMaxDragRate(2f);
        mRefreshLayout.setEnableLoadMore(false);//关闭上拉加载更多
        ClassicsHeader classicsHeader = mMainView.findViewById(R.id.class_header);    //不显示上次刷新时间
        classicsHeader.setEnableLastTime(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {                    /**下拉刷新*/
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down does not reset mCurrentPageIndex, so it asks for the next unread
                // page. After page 0 has loaded the offset is 20, and because that page index is
                // not 0 the results are inserted at the top instead of replacing the list.
                getArticleInfoList(false,false);
            }
        });
        // SmartRefresh's own load-more is switched off above, so paging goes through the adapter's
        // listener further down; this one only closes the footer after 2000 ms.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {         /**加载更多*/
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {  //加载更多
                refreshlayout.finishLoadMore(2000);
            }
        });
        //读取传入的频道参数
        if (getArguments() != null) {
            // A bundle without the key yields channel 101; with no bundle at all the field keeps
            // its initial 0 and the host stays null.
            mChannelCode = getArguments().getInt(PARAM_CHANNEL_CODE, 101);
            mNewsUrlHost = getArguments().getString(PARAM_URL_HOST,null);
        }
        List<NewsUserInfo> newsUserInfos = new ArrayList<>();
        mQuickAdapter = new ArticleMultipleQuickAdapter(getActivity(), newsUserInfos);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null && view.getId() == R.id.layout_big_title) {
                    NewsUserInfo bean = mQuickAdapter.getItem(position);
                    UserHomeActivity.startActivity(getActivity(), bean.getUserName(), bean.getUserId().intValue());
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FragmentActivity activity = getActivity();
                NewsUserInfo bean = mQuickAdapter.getItem(position);
                // When the host ArticleActivity is waiting for a selection, the tap hands it the
                // article's title, body text pulled from its JSON, and id, instead of opening a
                // reader.
                if(activity != null && activity instanceof ArticleActivity && ((ArticleActivity)getActivity()).isToGetData()) {
                    ArticleActivity articleActivity = (ArticleActivity) getActivity();
                    String content = JsonParserManager.getContentFromJson(bean.getNewsContents());
                    articleActivity.finishGetData(bean.getNewsTitle(), content, bean.getNewsId());
                } else {        /**阅读新闻列表活动页面*/
                    // Otherwise the tapped title is greyed at once, the article goes into the
                    // local read history, the adapter marks it read by URL, and the reader screen
                    // opens.
                    TextView titleTv = view.findViewById(R.id.tv_title);
                    titleTv.setTextColor(Color.parseColor("#999999"));
                    DBReadTextManager.getInstance().saveNewsInfoToDBHistory(bean);
                    mQuickAdapter.setItemReaded(bean.getNewsUrl());
                    ReadTextActivity.startActivity(getActivity());
                    LogUtils.e(TAG, "getNewsId=" + bean.getNewsId());
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                NewsUserInfo bean = mQuickAdapter.getItem(position);
                /**管理员长按进入文章审核页面*/
                if (bean != null && AppAcountCache.isAppManager()) {
                    /**跳转到文章详情页面*/
                    ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewArticleDetailActivity.class, bean);
                }
                LogUtils.e(TAG, "setOnItemLongClickListener() isAppManager=" + AppAcountCache.isAppManager());
                // Returning true consumes every long press, for managers and others alike.
                return true;
            }
        });
        /**加载更多*/
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getArticleInfoList(true,false);
            }
        }, mRecyclerView);
        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public void onLazyLoad() {
        // Restarting at page 0 makes the first reply replace whatever the adapter holds; it is
        // sent as a load-more, so a failed reply marks the adapter's load-more as failed.
        mCurrentPageIndex = 0;
        getArticleInfoList(true,false);
    }

    /***
     * description: 获取文章信息列表
     *
     */
    private void getArticleInfoList(boolean isLoadMore, boolean isShowCache) {
        // Also kept in a field; the callbacks read the argument to choose between appending
        // and inserting at the top.
        mIsLoadMore = isLoadMore;
        JSONObject jsonObject = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            jsonObject.put("newsChannelType", mChannelCode);
            jsonObject.put("newsUrlHost", mNewsUrlHost);
            // pageIndex is an item offset, not a page number: page 3 is sent as 60, with 20 items
            // per page.
            jsonObject.put("pageIndex", mCurrentPageIndex * 20);
            jsonObject.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or null host selects request method 21; any other host selects 22.
        int method = TextUtils.isEmpty(mNewsUrlHost) ? 21 : 22;
        // Every caller here passes false for isShowCache, so the first argument is always true.
        // The page counter goes with the request, and the pageIndex handed back is checked below
        // against the current counter.
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(!isShowCache,method,jsonObject,mChannelCode,mCurrentPageIndex,new OKCacheHttpManager.OKCacheHttpNetControllerListener(){
            @Override
            public void onOKCacheHttpSuccess(int requestMethod,int pageIndex, String appDataDe) {
                mRefreshLayout.finishRefresh();
                // A refresh and a load-more pending together ask for the same page: the reply
                // that comes second no longer matches the page index and is dropped.
                if (pageIndex != mCurrentPageIndex) {
                    return;
                }
                List<NewsUserInfo> newsReadList = FastJsonHelper.parserJsonToList(appDataDe, NewsUserInfo.class  ,"newsList");
                if(newsReadList != null ) {
                    LogUtils.e(TAG, "3 appDataDe.list size=" + newsReadList.size());
                    try {
                        AdsMangers.checkFetchAddRecyclerViewADForArticle(getActivity(), newsReadList, new AdsMangers.CheckFetchAddRecyclerViewAdListener<NewsUserInfo>() {
                            @Override
                            public void onAddAdFinish(List<NewsUserInfo> list) {
                                LogUtils.e(TAG, "3 appDataDe.list size=" + list.size());
                                // Page 0 replaces the list; later pages are appended on load-more
                                // or inserted at position 0 on a pull-down.
                                if (pageIndex == 0) {
                                    mQuickAdapter.replaceData(list);
                                } else {
                                    if (isLoadMore) {
                                        mQuickAdapter.addData(list);
                                    } else {
                                        mQuickAdapter.addData(0, list);
                                    }
                                }
                                // The size is taken from the list after the ad manager has handled
                                // it, not from the parsed page; 20 or more keeps load-more open,
                                // fewer marks the end.
                                if (list.size() >= 20) {
                                    mQuickAdapter.loadMoreComplete();
                                } else {
                                    mQuickAdapter.loadMoreEnd();
                                }
                            }
                        });
                    }catch (Exception ex){
                        ex.printStackTrace();
                        // If the ad step throws, the parsed list goes straight to the adapter
                        // through the shared helper, keyed by the page counter.
                        RecyclerViewUtil.setAdapterData(newsReadList,mCurrentPageIndex,mQuickAdapter);
                    }
                    // The counter advances as soon as the ad call returns, whether or not
                    // onAddAdFinish has run yet; that callback tests its own pageIndex argument,
                    // not the field.
                    mCurrentPageIndex++;
                } else if (isLoadMore) {
                    mQuickAdapter.loadMoreFail();
                }
            }
            @Override
            public void onOKCacheHttpError(String message) {
                mRefreshLayout.finishRefresh();
                // The refresh header stops on both paths; a failed load-more also puts the adapter
                // in its failed state, and the toast gets the server message plus a network-error
                // text.
                if (isLoadMore) {
                    mQuickAdapter.loadMoreFail();
                }
                ToastUtil.showError(message,"网络错误");
            }
        });
    }
}
