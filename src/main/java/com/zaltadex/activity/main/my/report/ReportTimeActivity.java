/*
 * Shows a paged list of stored read-text entries of one type under a header that toggles hourly
 * time reporting, and speaks an entry aloud when it is tapped. getReadTextInfoList loads one page
 * of ten entries from the local read-text model into the adapter. It is called for page 0 on
 * create and on pull-to-refresh, and with the running page index when the adapter asks for more.
 * mCurrentPageIndex is shared by those calls: each load sets it to the requested page and then
 * adds one, so the next load-more request fetches the following page.
 */
package com.zaltadex.activity.main.my.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.wxcopy.WXCopyQuickAdapter;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.manager.ReportTimeManager;
import com.zaltadex.manager.notifaction.NotificationHelper;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportTimeActivity extends BaseProxyActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private WXCopyQuickAdapter mQuickAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Next page to load; after getReadTextInfoList loads page n it holds n + 1, so it is 1 once
     * the first page is in.
     */
    private int mCurrentPageIndex;
    /**
     * Checked before each load-more request, which is ignored while this is true.
     */
    private boolean isGetingFromNet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report_time);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("整点报时");
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Passes page 0 so the load also stops the refresh spinner and resets the page
                // counter to 1.
                getReadTextInfoList(0);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        List<ReadTextInfo> list = new ArrayList<>();
        mQuickAdapter = new WXCopyQuickAdapter(getActivity(), list);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != view) {
                    if (view.getId() == R.id.iv_listitem_dislike) {
                        mQuickAdapter.remove(position);
                    }
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo bean = mQuickAdapter.getItem(position);
                // Speaks only when the tapped item exists and the database model is available.
                if (null != bean && DBAllManager.getInstance().getReadTextModel() != null) {
                    SpeechManager.getInstance().speakNormal(bean.getReadTextContent());
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo bean = mQuickAdapter.getItem(position);
                AppAcountCache.getLoginPhone();
                if (null != bean) {
                    AppAcountCache.isAppManager();
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads the page mCurrentPageIndex points at, e.g. page 1 after the first load,
                // which reads from offset 10.
                if (!isGetingFromNet) {
                    getReadTextInfoList(mCurrentPageIndex);
                }
            }
        }, mRecyclerView);

        // Runs before the switch reads its state, so a positive intent code turns reporting on and
        // the switch then shows as checked.
        if (ProxyActivityManager.getInstance().getIntentCode(getActivity()) > 0) {
            ReportTimeManager.getInstance().setReportTimeOn(true);
        }
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wx_copy_head, null);
        TextView tvSwitch = (TextView) headerView.findViewById(R.id.tv_switch);
        tvSwitch.setText("整点播报开关");
        headerView.findViewById(R.id.iv_about).setOnClickListener(this);
        mQuickAdapter.addHeaderView(headerView);
        SwitchButton slipButton = (SwitchButton) headerView.findViewById(R.id.no_disturb_slip_btn);
        // The state is set before the listener is attached, so this initial value does not trigger
        // start or hide.
        slipButton.setChecked(ReportTimeManager.getInstance().ismReportTimeOn());
        slipButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The on state is stored before the notification check, so it stays on even when
                // the notification cannot be shown and start is skipped.
                ReportTimeManager.getInstance().setReportTimeOn(isChecked);
                if (isChecked) {
                    if (NotificationHelper.getInstance().showNotificationForReportTime(getActivity())) {
                        ReportTimeManager.getInstance().start();
                    } else {
                        ToastUtil.show("请打开朗读大师通知权限");
                    }
                } else {
                    NotificationHelper.getInstance().hideNotificationForReportTime(getActivity());
                }
            }
        });
        getReadTextInfoList(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_about:
                ToastUtil.show("打开开关后，会在早上8点到晚上9点进行整半点报时");
                break;
        }
    }

    /**
     * Reads entries of type 2097152 at offset pageIndex * 10 with a limit of 10, e.g. page 2 reads
     * rows 20 to 29. When the model is null nothing is loaded, but the page index still advances.
     */
    private void getReadTextInfoList(int pageIndex) {
        mCurrentPageIndex = pageIndex;
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        if (readTextModel != null) {
            List<ReadTextInfo> lastVisitedReadTextInfos = readTextModel.lastVisitedReadTextInfosByType(2097152, pageIndex * 10, 10);
            RecyclerViewUtil.setAdapterData(lastVisitedReadTextInfos, pageIndex, mQuickAdapter);
        }
        // Only a page-0 load ends a pull-to-refresh. The success toast shows only if the spinner
        // was active, so the first load on create shows none.
        if (pageIndex == 0) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
                ToastUtil.show("刷新成功");
            }
        }
        mCurrentPageIndex += 1;
    }
}
