/*
 * Lists point-reading books for review, ten per request, with pull-to-refresh and load-more
 * paging. Both refresh and load-more call getPointBookInfoList with mCurrentPageIndex. Refresh
 * resets that index to 0, and each successful response advances it by one. Tapping a book makes it
 * the current book in PointBookManager and opens the detail activity, which reads the book from
 * there. Replies for a page other than the expected one are dropped, so a stale load-more reply
 * cannot land after a refresh.
 */
package com.zaltadex.activity.main.my.review.point;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.shop.PointBookShopQuickAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewPointBookListActivity extends BaseProxyActivity implements View.OnClickListener {
  private RecyclerView mRecyclerView;
  private PointBookShopQuickAdapter mQuickAdapter;
  private SwipeRefreshLayout mRefreshLayout;

  /**
   * Index of the next page to request, and also the page a reply must match to be applied.
   */
  private int mCurrentPageIndex = 0;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_back:
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_review_data);
    ((TextView) findViewById(R.id.tv_title)).setText("点读审核");
    findViewById(R.id.tv_back).setOnClickListener(this);

    mRecyclerView = findViewById(R.id.recycler_view);
    RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
    mRefreshLayout = findViewById(R.id.refresh_layout);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        ToastUtil.show("开始刷新");
        // Resetting before the request makes replies to earlier load-more calls stale.
        mCurrentPageIndex = 0;
        getPointBookInfoList(mCurrentPageIndex);
      }
    });
    mQuickAdapter = new PointBookShopQuickAdapter(getActivity());
    mRecyclerView.setAdapter(mQuickAdapter);
    mQuickAdapter.setEnableLoadMore(true);
    mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PointBookInfo info = mQuickAdapter.getItem(position);
        if(info != null){
          // The detail screen takes its book from PointBookManager, so the book is set before the
          // screen starts.
          PointBookManager.getInstance().setCurrentPointBookInfo(info);
          ReviewPointBookDetailActivity.startActivity(getActivity());
        }
      }
    });

    mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        PointBookInfo bookInfo = mQuickAdapter.getItem(position);
        // Returning true reports the long click as consumed.
        return true;
      }
    });
    mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // Requests the page after the last one loaded, because mCurrentPageIndex was advanced by
        // the previous success.
        getPointBookInfoList(mCurrentPageIndex);
      }
    }, mRecyclerView);
    RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
    mRefreshLayout.setRefreshing(false);


    // The first load uses page 0; mCurrentPageIndex is already 0, so its reply is accepted.
    getPointBookInfoList(0);
  }

  /**
   * 分页获取点读审核列表
   * @param pageIndex 页序号，每页10条
   */
  private void getPointBookInfoList(final int pageIndex) {
    // Without a network, the spinner stops at once and no request is made.
    if(!PhoneManager.getInstance().checkNetworkEnable()) {
      mRefreshLayout.setRefreshing(false);
      ToastUtil.showNetError();
      return;
    }

    OKHttpManager okHttpManager = OKHttpManager.getInstance();
    JSONObject param = okHttpManager.buildRequstParamJson();
    try {
      param.put("pointBookOpenType", 4);
      param.put("pointBookOpenStatus", 0);
      // The server field named pageIndex receives a row offset, not a page number: page 2 at ten
      // rows per page sends 20.
      param.put("pageIndex", pageIndex * 10);
      param.put("pageSize", 10);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The parameters are encrypted, and the encrypted JSON is sent as the form body.
    JSONObject encryptReqeustJson = RequRespUtil.encryptReqJson(param);
    Call<AppBean<AppData>> networkCall = okHttpManager.getAppBusiness().getPointBookListByOpenType(
            okHttpManager.buildRequestFormBody(encryptReqeustJson.toString()));
    if(networkCall != null) {
      networkCall.enqueue(new Callback<AppBean<AppData>>(){
        @Override
        public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
          // A reply for a page other than the one now expected is from an older request.
          if(pageIndex != mCurrentPageIndex) {
            return;
          }
          mRefreshLayout.setRefreshing(false);
          if(!response.isSuccessful()) {
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
            return;
          }
          AppBean<AppData> appBean = response.body();
          if(appBean == null) {
            return;
          }
          // A reply is applied only when retCode is "0000" and data is present. The payload is
          // decrypted, its pointBookList is parsed, and the page index advances, so a failed reply
          // leaves the next load-more asking for the same page.
          if("0000".equals(appBean.retCode) && appBean.data != null) {
            RecyclerViewUtil.setAdapterData(FastJsonHelper.parserJsonToList(
                    RequRespUtil.excuteRepsAppBean(appBean.data, true).app_service_resp_de, PointBookInfo.class, "pointBookList"),
                    mCurrentPageIndex, mQuickAdapter);
            mCurrentPageIndex++;
          }
        }

        @Override
        public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
          // Uses the same staleness check as onResponse, so an old failure does not mark the
          // current load as failed.
          if(pageIndex != mCurrentPageIndex) {
            return;
          }
          mRefreshLayout.setRefreshing(false);
          // Puts the adapter's load-more footer into its failed state.
          mQuickAdapter.loadMoreFail();
          ToastUtil.showNetError();
        }
      });
    }

  }
}
