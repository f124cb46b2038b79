/*
 * Shows the commission records of one user for one settlement month, loaded in a single request.
 * The settlement month id and the user id are both read from the launching intent through
 * ProxyActivityManager. The refresh indicator is switched on before the request, and every exit of
 * getCommissionInfoList switches it off: no network, no Call, a response, or a failure. Load-more
 * is disabled, and the reply replaces the whole list.
 */
package com.zaltadex.activity.main.my.review.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.VipCommissionAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.VipCommissionInfo;
import com.zaltadex.manager.FastJsonHelper;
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
 * My-Review-明细
 */
public class ReviewCommissionListActivity extends BaseProxyActivity implements View.OnClickListener {

	private RecyclerView mRecyclerView;
	private VipCommissionAdapter mQuickAdapter;
	private SwipeRefreshLayout mRefreshLayout;

	private int mLastMonthNum;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;

		case R.id.tv_right:
			mLastMonthNum++;

			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_review_data);

		TextView mTitleView = (TextView) findViewById(R.id.tv_title);
		mTitleView.setText("Commission List");

		findViewById(R.id.tv_back).setOnClickListener(this);

		ProxyActivityManager activityManager = ProxyActivityManager.getInstance();
		// The settlement month id comes from the intent string and the user id from the intent
		// code; both are passed unchanged as request parameters.
		String settlementMonthId = ProxyActivityManager.getIntentString(getActivity());
		int userId = ProxyActivityManager.getInstance().getIntentCode(getActivity());

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ToastUtil.show("开始刷新");

				// A pull does not fetch again; it only hides the indicator at once.
				mRefreshLayout.setRefreshing(false);
			}
		});

		mQuickAdapter = new VipCommissionAdapter();
		mQuickAdapter.setIsNeedShowOrderNO(true);
		mRecyclerView.setAdapter(mQuickAdapter);
		// The request sends no page parameters, so load-more is turned off.
		mQuickAdapter.setEnableLoadMore(false);

		mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				VipCommissionInfo info = mQuickAdapter.getItem(position);

			}
		});

		// Switched on before the request. Every path in getCommissionInfoList, including the early
		// returns, switches it off again.
		mRefreshLayout.setRefreshing(true);
		mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
			}
		}, mRecyclerView);

		getCommissionInfoList(userId, settlementMonthId);
	}

	private void getCommissionInfoList(int userIdTo, String settlementMonthId) {
		LogUtils.e(TAG, "getCommissionInfoList() settlementMonthId=" + settlementMonthId);
		// Without a network connection, no request is built, and the indicator is cleared here.
		if (!PhoneManager.getInstance().checkNetworkEnable()) {
			ToastUtil.showNetError();
			mRefreshLayout.setRefreshing(false);
			return;
		}

		OKHttpManager manager = OKHttpManager.getInstance();
		JSONObject json = manager.buildRequstParamJson();
		try {
			// 推荐者的用户id
			json.put("commissionUserIdTo", userIdTo);
			// The month id is sent as the string read from the intent.
			json.put("commissionMonthId", settlementMonthId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject jsonObject = RequRespUtil.encryptReqJson(json);
		Call<AppBean<AppData>> networkCall = manager.getAppBusiness().reviewGetCommissionList(manager.buildRequestFormBody(jsonObject.toString()));
		// With no Call to enqueue, neither callback will run, so the indicator is cleared here
		// instead.
		if (networkCall == null) {
			mRefreshLayout.setRefreshing(false);
			return;
		}

		Callback callback = new Callback<AppBean<AppData>>() {

			@Override
			public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
				mRefreshLayout.setRefreshing(false);

				if (!response.isSuccessful()) {
					LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
					return;
				}
				AppBean<AppData> resp = response.body();
				if (resp == null) {
					return;
				}

				// Only "0000" is handled as data; for any other code the server's retMsg is shown
				// as a toast.
				if ("0000".equals(resp.retCode)) {

					if (resp.data != null) {
						AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(resp.data, true);
						List<VipCommissionInfo> resultList = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, VipCommissionInfo.class, "commissionList");
						if (mQuickAdapter != null) {
							// setNewData replaces all rows, and loadMoreEnd marks the list as
							// complete. A null or empty result still replaces the rows, and a
							// toast also appears.
							mQuickAdapter.setNewData(resultList);
							mQuickAdapter.loadMoreEnd();

							if (resultList == null || resultList.size() == 0) {
								ToastUtil.show("空数据");
							}
						}
					}

				} else {
					ToastUtil.show(resp.retMsg);
				}

			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				mRefreshLayout.setRefreshing(false);
			}
		};

		networkCall.enqueue(callback);
	}
}
