/*
 * Shows a paged list of users loaded from the getUsersOfNotVip endpoint, ten per page, so that
 * each one can be phoned or sent an SMS. The field mLoadingPageNum is the page to request next and
 * is shared by every path. A typed page number, pull-to-refresh and load-more all set or keep it
 * and then call excuteGetUsersOfNotVip. Each callback compares the page it was sent for with the
 * current value and ignores itself if they differ. The value only moves forward after a page has
 * been parsed. The typed page is also saved, so a later visit resumes from it.
 */
package com.zaltadex.activity.main.my.review.promote;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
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
 * 电话推广页面
 */
public class AppPromoteActivity extends BaseProxyActivity implements View.OnClickListener {

	/**
	 * PersistTool key under which the page typed by the user is saved; onCreate reads it back as
	 * the first page to load.
	 */
	private static final String PARAM_KEY_NUM = "PARAM_KEY_NUM";
	private EditText mEditText;
	private RecyclerView mRecyclerView;
	private AppPromoteAdapter mQuickAdapter;

	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Zero-based number of the next page to request. A successful parse raises it by one, a
	 * refresh sets it to 0, and the tv_right2 button sets it to the typed value.
	 */
	private int mLoadingPageNum;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;

		case R.id.tv_right2:
			try {
				// Input that is not a number ends the click here, so the page, the saved value and
				// the list all stay as they were.
				mLoadingPageNum = Integer.parseInt(mEditText.getText().toString());
			} catch (NumberFormatException e) {
				break;
			}
			PersistTool.saveInt(PARAM_KEY_NUM, mLoadingPageNum);
			// Clears the rows before the jump, so the typed page is not shown below rows from
			// another page.
			mQuickAdapter.setNewData(null);
			excuteGetUsersOfNotVip();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_review_app_promote);
		TextView mTitleView = (TextView) findViewById(R.id.tv_title);
		mTitleView.setText("电话推广");

		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_right2).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.edit_key_store);

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ToastUtil.show("开始刷新");
				// Restarts at page 0. Any reply still in flight for another page is then ignored,
				// because its requestPage no longer matches.
				mLoadingPageNum = 0;
				excuteGetUsersOfNotVip();
			}
		});

		mQuickAdapter = new AppPromoteAdapter(getActivity());
		mRecyclerView.setAdapter(mQuickAdapter);

		mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				UserInfo item = mQuickAdapter.getItem(position);

			}
		});

		mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				UserInfo item = mQuickAdapter.getItem(position);
				if (item != null) {
					// A long press texts the row's user and returns true to consume the event.
					PhoneManager.getInstance().sendSms(item.getUserPhone());
				}
				return true;
			}
		});

		mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				UserInfo item = mQuickAdapter.getItem(position);
				if (item != null) {
					// The adapter registers tv_more as the row's child-click view, so tapping it
					// dials the row's user.
					PhoneManager.getInstance().callDial(item.getUserPhone());
				}
			}
		});

		// 加载更多监听
		mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				excuteGetUsersOfNotVip();
			}
		}, mRecyclerView);

		mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
		// Resumes from the page last typed by the user, or from 0 if none was ever saved.
		mLoadingPageNum = PersistTool.getInt(PARAM_KEY_NUM, 0);
		excuteGetUsersOfNotVip();
	}

	private void excuteGetUsersOfNotVip() {
		final OKHttpManager manager = OKHttpManager.getInstance();
		JSONObject sendParam = manager.buildRequstParamJson();
		try {
			// The server takes a record offset, not a page number: page 3 with pageSize 10 sends
			// pageIndex 30.
			sendParam.put("pageIndex", mLoadingPageNum * 10);// 当前页第一条记录的索引，从0开始
			sendParam.put("pageSize", 10);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Records which page this request is for. Example: page 2 is requested, then the user
		// refreshes and the field becomes 0. When the page-2 reply arrives, 2 != 0, so it cannot
		// overwrite the refreshed list.
		final int requestPage = mLoadingPageNum;
		final Callback callback = new Callback<AppBean<AppData>>() {

			@Override
			public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
				if (requestPage != mLoadingPageNum) {
					return;
				}
				mRefreshLayout.setRefreshing(false);

				if (!response.isSuccessful()) {
					mQuickAdapter.loadMoreFail();
					LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
					return;
				}

				AppBean<AppData> resp = response.body();

				// Only a retCode equal to "0000" is handled as data; any other code ends the
				// load-more with a failure.
				if ("0000".equals(resp.retCode)) {
					AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(resp.data, false);

					try {
						List<UserInfo> list = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, UserInfo.class, "userList");
						// Passes the number of the page just loaded, and only then advances, so
						// the next load-more asks for the following page.
						RecyclerViewUtil.setAdapterData(list, mLoadingPageNum, mQuickAdapter);
						mLoadingPageNum++;
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					mQuickAdapter.loadMoreFail();
				}
			}

			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
				if (requestPage != mLoadingPageNum) {
					return;
				}
				mRefreshLayout.setRefreshing(false);
				mQuickAdapter.loadMoreFail();
				ToastUtil.show("网络出错" + t.toString());
			}
		};

		JSONObject jsonObject = RequRespUtil.encryptReqJson(sendParam);
		Call<AppBean<AppData>> networkCall = manager.getAppBusiness().getUsersOfNotVip(manager.buildRequestFormBody(jsonObject.toString()));
		// When no Call is produced, no request is sent and neither callback runs.
		if (networkCall != null) {
			networkCall.enqueue(callback);
		}

	}

}
