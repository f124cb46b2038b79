/*
 * Shows one channel's articles as a list that the server sends ten at a time. onLazyLoad resets
 * the page counter and asks for the first page. The adapter's load-more asks for the next page as
 * the user scrolls, and pull-to-refresh asks for the page at the current counter and puts its rows
 * at the top. Every request goes through getArticleInfoList, which encrypts the parameters, sends
 * them asynchronously, decrypts the reply and parses its "articleList" field with Gson.
 * getArticleInfoList uses mRefreshLayout and mQuickAdapter, which initView sets, so initView must
 * run before any request.
 */
package com.zaltadex.activity.record.readarticle;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltadex.R;
import com.zaltadex.activity.record.ReadRecordStep1Activity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadArticleSubFragment extends BaseFragment {
	private static final String TAG = "ArticleSubFragment";

	private RecyclerView mRecyclerView;
	private ReadArticleAdapter mQuickAdapter;

	/**
	 * Pages loaded so far, which is also the page to ask for next. The request offset is this
	 * times ten, so a counter of 2 sends pageIndex 20. The counter goes up by one only after a
	 * matching reply with at least one article.
	 */
	private int mLoadingPageNum = 0;
	/**
	 * True while a request is in flight. Only the adapter's load-more checks it; refresh and
	 * onLazyLoad send their requests regardless.
	 */
	private boolean isGetingFromNet = false;
	public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
	/**
	 * Sent as articleType. It is read from the fragment arguments in initView and falls back to
	 * 101 when the argument is absent.
	 */
	private int mChannelCode = 0;

	private SmartRefreshLayout mRefreshLayout;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_article;
	}

	/**
	 * 在这里实现Fragment数据的缓加载. 每个对应的channel单独加载一次
	 */
	@Override
	public void onLazyLoad() {
		mLoadingPageNum = 0;
		getArticleInfoList(true);

		LogUtils.e(TAG, "onLazyLoad()=");
	}

	@Override
	public void initView(View view) {

		mRecyclerView=view.findViewById(R.id.recycler_view);

		mRefreshLayout = view.findViewById(R.id.refresh_layout);
		// Lets the refresh header be dragged to twice its height.
		mRefreshLayout.setHeaderMaxDragRate(2f);
		// Turns off the refresh layout's own footer, because paging is driven by the adapter's
		// load-more below.
		mRefreshLayout.setEnableLoadMore(false);

		ClassicsHeader classic = view.findViewById(R.id.class_header);
		classic.setEnableLastTime(false);

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				getArticleInfoList(false);
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Only closes the footer after 2000 ms and loads nothing, since the footer is
				// switched off above.
				refreshLayout.finishLoadMore( 2000);
			}
		});

		mChannelCode = getArguments().getInt(PARAM_CHANNEL_CODE,101);

		List<ReadArticleInfo> mlist=new ArrayList<>();
		mQuickAdapter=new ReadArticleAdapter(getActivity(),mlist);
		mRecyclerView.setAdapter(mQuickAdapter);
		//使用加载更多
		mQuickAdapter.setEnableLoadMore(true);
		// Tapping a row opens the first recording step for that article. Null items are skipped.
		mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ReadArticleInfo item = mQuickAdapter.getItem(position);
				if (item != null) {
					ReadRecordStep1Activity.startActivity(getActivity(),item);
				}
			}
		});

		/**
		 * 点击某一个Item不喜欢
		 */
		mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (view != null && view.getId() == R.id.iv_listitem_dislike) {
					// Removes the row from the local list only; this listener sends nothing to the
					// server.
					mQuickAdapter.remove(position);
				}
			}
		});

		//长按只检查权限，不做其他处理
		mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				ReadArticleInfo readArticleInfo = mQuickAdapter.getItem(position);
				AppAcountCache.hasThePermission(64);
				return true;
			}
		});

		// 加载更多的点击事件 onLoadMoreRequested()
		mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Stops a second load-more from starting while a request is still in flight.
				if (!isGetingFromNet) {
					getArticleInfoList(true);
				}
			}
		}, mRecyclerView);

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(RecyclerView.VERTICAL);

		mRecyclerView.setLayoutManager(manager);

		//RecyclerView就没有setEmptyView的监听,需要自己在Adapter里面判断
		mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);

	}



	/**
	 * 下拉刷新数据 或者 自动更新多少条递增的数据
	 */
	private void getArticleInfoList(final boolean isLoadMore) {
		// Offline: closes the refresh header as failed after 1000 ms and marks load-more failed.
		// No request is sent and isGetingFromNet stays unchanged.
		if (!PhoneManager.getInstance().checkNetworkEnable()) {
			ToastUtil.showNetError();
			mRefreshLayout.finishRefresh(1000, false);
			if (isLoadMore) mQuickAdapter.loadMoreFail();
			return;
		}
		isGetingFromNet = true;
		OKHttpManager instance = OKHttpManager.getInstance();

		JSONObject reqJsonParam = instance.buildRequstParamJson();
		try {
			reqJsonParam.put("articleType", mChannelCode);
			// pageIndex is an item offset, not a page number: counter 3 gives offset 30 with
			// pageSize 10.
			reqJsonParam.put("pageIndex", mLoadingPageNum * 10);
			reqJsonParam.put("pageSize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jsonEncyt = RequRespUtil.encryptReqJson(reqJsonParam);
		// Copy of the counter at send time, checked against the live counter when the reply
		// arrives.
		final int requestPage = mLoadingPageNum;
		Call<AppBean<AppData>> responseBodyCall = instance.getAppBusinessLangsonghui().getArticleByType(instance.buildRequestFormBody(jsonEncyt.toString()));
		if (responseBodyCall != null) {
			responseBodyCall.enqueue(new Callback<AppBean<AppData>>() {
				@Override
				public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
					// Clears the in-flight flag and closes the header before any early return, so
					// the UI stops loading on every reply path.
					isGetingFromNet = false;
					mRefreshLayout.finishRefresh();
					// A refresh and a load-more pending together ask for the same page: the reply
					// that comes second no longer matches the page counter and is dropped.
					if (requestPage != mLoadingPageNum) {
						return;
					}

					if (!response.isSuccessful()) {
						LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
						if (isLoadMore) mQuickAdapter.loadMoreFail();
						return;
					}
					AppBean<AppData> appBean = response.body();

					if (appBean == null) return;
					// Any code other than "0000" fails a load-more, and the page counter stays
					// the same.
					if ("0000".equals(appBean.retCode) && appBean.data != null) {
						AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
						LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
						String jsonBodyContent = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleList");
						Gson gson = new Gson();
						List<ReadArticleInfo> readArticleInfoList = gson.fromJson(jsonBodyContent, new TypeToken<List<ReadArticleInfo>>() {
						}.getType());
						// An empty or null list ends load-more and leaves the page counter
						// unchanged.
						if (readArticleInfoList == null || readArticleInfoList.size() <= 0) {
							mQuickAdapter.loadMoreEnd();
							return;
						}

						if (mQuickAdapter != null) {
							// Fewer than ten rows means the last page. For example, 7 rows call
							// loadMoreEnd, while exactly 10 call loadMoreComplete so scrolling can
							// ask for more.
							if (readArticleInfoList != null && readArticleInfoList.size() < 10) {
								mQuickAdapter.loadMoreEnd();// 完成加载更多。
							} else {
								mQuickAdapter.loadMoreComplete();
							}

							// A counter of 0 means the first page, which replaces the whole list.
							if (mLoadingPageNum == 0) {
								if (readArticleInfoList != null && readArticleInfoList.size() > 0) {
									mQuickAdapter.setNewData(readArticleInfoList);
								} else {
									mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
									ToastUtil.show("无数据");
								}
							} else {
								if (readArticleInfoList != null && readArticleInfoList.size() > 0) {
									// Load-more appends at the bottom. A refresh after the first
									// page inserts the new rows at the top and scrolls there.
									if (isLoadMore)
										mQuickAdapter.addData(readArticleInfoList);
									else {
										mQuickAdapter.addData(0, readArticleInfoList);
										showRecommendTop();
									}
								}
							}
						}

						// Advances only here, so a failed or non-"0000" reply leaves the counter
						// as it was and the same page is asked for again.
						mLoadingPageNum++;
					} else if (isLoadMore) {
						mQuickAdapter.loadMoreFail();
					}

				}

				//网络问题回调！
				@Override
				public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
					isGetingFromNet = false;
					mRefreshLayout.finishRefresh(1000, false);
					if (isLoadMore) mQuickAdapter.loadMoreFail();
				}
			});
		}
	}

	private void showRecommendTop() {
		LogUtils.e(TAG, "showRecommendTop()   isUIVisible =" + isUIVisible());
		// Scrolls only while the fragment is shown to the user.
		if (isUIVisible()) {
			mRecyclerView.scrollToPosition(0);
		}
	}

}
