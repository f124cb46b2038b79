/*
 * Shows the locally stored OCR book records as a refreshable list, reading them from the database
 * and handing the rows to OrcBookQuickAdapter. Tapping a row bumps its open count in memory and in
 * the database, records the row and book in the shared OrcBookManager, and opens the detail screen
 * for a result. onActivityResult then re-binds the row whose position OrcBookManager holds.
 * Long-pressing a row deletes one record, and the header's right button deletes all of them, each
 * after a confirm dialog. Books posted on EventBus are inserted at the top; the subscription
 * starts in onCreate and ends in onDestroy.
 */
package com.zaltadex.activity.main.orcimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.orcimage.detail.OrcBookDetailActivity;
import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.point.create.PointBookCreateActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrcBookListActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Request code passed to the detail screen; onActivityResult only acts when the returned code
     * matches it.
     */
    private static final int REQUEST_OPEN_ORC_BOOK_DETAIL_RESULT = 1;
    /**
     * Reset to 0 on pull-to-refresh and stored by getOrcBookInfoList, but the load itself reads
     * every record whatever its value.
     */
    private int mCurrentPageIndex;
    private RecyclerView mRecyclerView;
    private OrcBookQuickAdapter mQuickAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);
        ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.main_home_app_23));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_add)).setText(CMAndroidViewUtil.getString(R.string.text_create_book));
        ((TextView) findViewById(R.id.tv_right)).setText(CMAndroidViewUtil.getString(R.string.text_all_delete));
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setSelected(true);
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
        // EventBus rejects registering the same subscriber twice, so registration happens only
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mRefreshLayout = findViewById(R.id.refresh_layout);

        // The reload from the database runs at once. The spinner is hidden and the toast is shown
        // after a fixed 2000 ms, whatever the load returned.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageIndex = 0;
                getOrcBookInfoList(mCurrentPageIndex);
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("刷新成功");
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mQuickAdapter = new OrcBookQuickAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.onAttachedToRecyclerView(mRecyclerView);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter.getItem returns null for a position outside the data, so a
                // stale position does nothing.
                OrcBookInfo orcBookInfo = mQuickAdapter.getItem(position);
                if (orcBookInfo != null) {
                    // For example, a book opened 3 times becomes 4 both in the adapter's object
                    // and in its database row, keyed by its id.
                    int openTimes = orcBookInfo.getOrcBookOpenTimes() + 1;
                    orcBookInfo.setOrcBookOpenTimes(openTimes);
                    DBAllManager.getInstance().getOrcImageBookModel().updateOrcBookById(orcBookInfo.getOrcBookId(), openTimes);

                    // Stored before the launch so that onActivityResult can find this row again
                    // through getCurrentOrcBookPosition.
                    OrcBookManager.getInstance().setCurrentOrcBookInfo(position, orcBookInfo);
                    OrcBookDetailActivity.startActivityForResult(getActivity(), REQUEST_OPEN_ORC_BOOK_DETAIL_RESULT);
                    // Re-binds the row so the open-times label shows the new count.
                    mQuickAdapter.notifyItemChanged(position);
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                OrcBookInfo orcBookInfo = mQuickAdapter.getItem(position);
                if (orcBookInfo != null) {
                    // Nothing is deleted until the dialog is confirmed. The database row goes
                    // first, then the adapter item currently holding that book.
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确认删除:" + orcBookInfo.getOrcBookTitle(), new View.OnClickListener() {
                        @Override
                        public void onClick(View viewDialog) {
                            DBAllManager.getInstance().getOrcImageBookModel().deleteOrcBookById(orcBookInfo.getOrcBookId());
                            // Yields -1 if the book is no longer in the adapter, for example after
                            // delete-all, and then nothing is removed.
                            int index = mQuickAdapter.getData().indexOf(orcBookInfo);
                            if (index >= 0) {
                                mQuickAdapter.remove(index);
                            }
                        }
                    });

                }

                // Returning true consumes the long press, so the row's click handler does not also
                // open the detail screen.
                return true;
            }
        });

        // The list view is passed as the parent only to get layout parameters; the adapter shows
        // this view whenever its data is empty.
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.layout_no_data_view, mRecyclerView, false);
        TextView textView = view.findViewById(R.id.textView_app_name);
        textView.setText("拍书朗读记录\n只保存在手机本地！");
        mQuickAdapter.setEmptyView(view);
        // When nobody is logged in, nothing is loaded on start and only the empty view shows until
        // a refresh or an event adds rows.
        if (AppAcountCache.getLoginIsLogined()) {
            getOrcBookInfoList(mCurrentPageIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was clicked.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                // Opens the creation screen, passing the CREATE_FROM_OCR_BOOK flag.
                ProxyActivityManager.getInstance().startActivity(getActivity(), PointBookCreateActivity.class, PointBookCreateActivity.CREATE_FROM_OCR_BOOK);
                break;
            case R.id.tv_right:
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要全部删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Database rows are cleared first. BaseQuickAdapter.setNewData(null)
                        // replaces the data with an empty list, so the empty view appears.
                        DBAllManager.getInstance().getOrcImageBookModel().deleteOrcBookAll();
                        mQuickAdapter.setNewData(null);
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_ORC_BOOK_DETAIL_RESULT) {
            // Holds the position stored when a row was last tapped. Re-binding redraws that row
            // from the object the adapter holds, so any change made to that object while the
            // detail screen was open becomes visible.
            int position = OrcBookManager.getInstance().getCurrentOrcBookPosition();
            OrcBookInfo orcBookInfo = mQuickAdapter.getItem(position);
            if (position >= 0) {
                mQuickAdapter.notifyItemChanged(position);
            }
        }
    }

    private void getOrcBookInfoList(int index) {
        mCurrentPageIndex = index;
        // Reads every record at once. A null result leaves the current rows untouched, while an
        // empty list clears them.
        List<OrcBookInfo> orcTextBookInfoList = DBAllManager.getInstance().getOrcImageBookModel().getAllOrcImageBookInfos();
        if (orcTextBookInfoList != null) {
            mQuickAdapter.setNewData(orcTextBookInfoList);
        }
    }

    /**
     * Delivered on the main thread because it changes the adapter and scrolls the list. Each
     * non-null posted book goes in at position 0 and the list jumps to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrcBookInfoEvent(OrcBookInfo orcBookInfo) {
        if (orcBookInfo != null) {
            mQuickAdapter.addData(0, orcBookInfo);
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and drops EventBus's
        // reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
