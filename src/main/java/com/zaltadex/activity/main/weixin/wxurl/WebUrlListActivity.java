/*
 * Shows saved read-text entries of the news type in a list that grows by 10 rows each time
 * load-more fires. mCurrentPageIndex and mDeletedCount are shared by the load-more callback, the
 * long-press delete and getReadTextInfoList, which keeps the database offset in line as rows are
 * removed while scrolling. Tapping an entry opens its original URL in the web view. Long-pressing
 * offers to add the entry as a site or to delete it. The header's right button deletes every entry
 * of the type.
 */
package com.zaltadex.activity.main.weixin.wxurl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.websits.WebSiteAddActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import java.util.List;

public class WebUrlListActivity extends BaseProxyActivity implements View.OnClickListener {

    private WXUrlAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Index of the page the next load will fetch. getReadTextInfoList stores the requested page
     * and then adds one, so after the first load this is 1.
     */
    private int mCurrentPageIndex = 0;
    // Rows deleted from the database since page 0; later pages start that many rows earlier.
    private int mDeletedCount;

    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // On confirm, the visible rows are cleared first and then every news-type row is
                // deleted from the database. The page index and the deleted count are left as they
                // are.
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要全部删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mQuickAdapter.setNewData(null);
                        DBAllManager.getInstance().getReadTextModel().deleteHistoryByType(ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_NEW);
                    }
                });
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);


        ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.text_history));
        findViewById(R.id.tv_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_right)).setText(CMAndroidViewUtil.getString(R.string.text_all_delete));
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setSelected(true);
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_add)).setVisibility(View.GONE);


        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh reads no data; it waits 2000 ms, shows a toast and stops the spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

        mQuickAdapter  = new WXUrlAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);

        // A child-view click removes the row from the adapter only. The database row and
        // mDeletedCount are not changed.
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null) {
                    mQuickAdapter.remove(position);
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                // getItem can return null, so the click is ignored when there is no entry at that
                // position.
                if (readTextInfo != null) {

                    // The model call runs before the web view starts, using an empty first
                    // argument, the entry's content and the news type.
                    DBAllManager.getInstance().getReadTextModel().visitReadTextByText("", readTextInfo.getReadTextContent(), ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_NEW);

                    OpenWebInfo openWebInfo = new OpenWebInfo();
                    openWebInfo.setOpenWebOriginUrl(readTextInfo.getReadTextOriginUrl());
                    openWebInfo.setOpenWebType(2);
                    // The original URL also serves as the logo URL of the open request.
                    openWebInfo.setOpenWebLogoUrl(readTextInfo.getReadTextOriginUrl());

                    AgentWebViewActivity.startActivity(getActivity(), openWebInfo);
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {

                // The entry and the position are captured as final, so the dialog callbacks act on
                // the row that was pressed.
                final ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);

                LogUtils.e(TAG, "onItemLongClick");

                if (readTextInfo!=null) {

                    EaseDialogUtil.showConfirmDialog(getActivity(),
                            readTextInfo.getReadTextTitle(),
                            "添加网站",
                            "删除",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The add-site button hands the entry, serialised to JSON, to
                                    // WebSiteAddActivity.
                                    ProxyActivityManager.getInstance().startActivity(getActivity(), WebSiteAddActivity.class, FastJsonHelper.parserObjectToJson(readTextInfo));
                                }
                            },  new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The database row is deleted by id, then the adapter row is
                                    // removed, then the counter grows. For example, after one
                                    // delete with the page index at 2, the next load reads from
                                    // offset 20 - 1 = 19 and so does not skip the row that moved
                                    // up.
                                    DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                                    mQuickAdapter.remove(position);
                                    mDeletedCount++;
                                }
                            },true);

                }

                // Returning true marks the long press as handled, whether or not a dialog was
                // shown.
                return true;
            }
        });

        // Each load-more request fetches the page held in mCurrentPageIndex, which the previous
        // load has already advanced.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getReadTextInfoList(mCurrentPageIndex);
            }

        }, mRecyclerView);


        // The first load uses index 0, which also resets mDeletedCount.
        getReadTextInfoList(mCurrentPageIndex);
    }



    // Loads one page of 10 entries and advances to the next page
    private void getReadTextInfoList(int pageIndex) {

        mCurrentPageIndex = pageIndex;
        // Offsets start again from the first row, so deletions counted against earlier pages no
        // longer apply.
        if (pageIndex == 0) {
            mDeletedCount = 0;
        }

        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        // When there is no model, nothing is loaded, but the page index still advances below.
        if (readTextModel!=null) {
            // Offset is pageIndex*10 less the rows deleted since, with a limit of 10. For example,
            // page 2 reads rows 20 to 29.
            List<ReadTextInfo> readTextInfoList =readTextModel.lastVisitedReadTextInfosByType(ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_NEW,  pageIndex*10 - mDeletedCount, 10);
            // The helper receives the page index along with the list.
            RecyclerViewUtil.setAdapterData(readTextInfoList,pageIndex,mQuickAdapter);
        }
        mCurrentPageIndex++;

    }


}
