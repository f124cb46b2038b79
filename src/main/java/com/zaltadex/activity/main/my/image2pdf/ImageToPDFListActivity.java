/*
 * Shows the PDF records stored through the WD model as a list in a screen that has back, "PDF转图片?"
 * and add buttons. onCreate loads the list once from the database and registers this activity on
 * EventBus. Records posted later as DiscoFileInfo events are pushed onto the top of the list. A
 * long press removes a record from the database and then from the adapter. onDestroy unregisters
 * from EventBus, matching the registration check made at creation.
 */
package com.zaltadex.activity.main.my.image2pdf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.pdf2image.PDFToImageListActivity;
import com.zaltadex.activity.main.point.create.PointBookCreateActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.util.share.ShareUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageToPDFListActivity extends BaseProxyActivity implements View.OnClickListener {
    private ImageToPDFAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;
    private final static int REQUEST_OPEN_PDF = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);

        // Only these three views get this activity as their click listener. The switch in onClick
        // dispatches on the clicked view's id.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_tips).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_button_tips)).setText("PDF转图片?");
        ((TextView) findViewById(R.id.tv_button_tips)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("图片转PDF");

        // The isRegistered check stops a second register call from failing if this runs again for
        // the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        final SwipeRefreshLayout mRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh does not query the database. It waits 2000 ms, shows a toast and then
        // stops the spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        ToastUtil.show("刷新成功");
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mQuickAdapter = new ImageToPDFAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        // Load-more is switched off, and executeGetInfoList also marks loading as ended, so the
        // whole list comes from a single query.
        mQuickAdapter.setEnableLoadMore(false);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain row tap only stores the row's position on the record and opens nothing.
                DiscoFileInfo item = mQuickAdapter.getItem(position);
                item.setPosition(position);
            }
        });
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for an out-of-range position, so sharing is skipped in
                // that case.
                DiscoFileInfo item = mQuickAdapter.getItem(position);
                if (item != null) {
                    item.setPosition(position);
                    ShareUtils.getInstance(getActivity()).shareFileToSystem(getActivity(), "application/pdf", item.getFilePath());
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final DiscoFileInfo discoFileInfo = mQuickAdapter.getItem(position);
                if (discoFileInfo != null) {
                    // Nothing is deleted until the user confirms. The database row is removed
                    // first, then the adapter row currently holding that record.
                    EaseDialogUtil.showConfirmDialog(getActivity(), "《" + discoFileInfo.getFileName() + "》确定删除吗？", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DBAllManager.getInstance().getmWDModel().deleteById(discoFileInfo);
                            // The row is looked up again when the user confirms, because the list
                            // can change while the dialog is open. For example, an event that
                            // inserts at index 0 moves this record from position 3 to 4. If the
                            // record is no longer in the list, indexOf returns -1 and only the
                            // database delete takes effect.
                            int index = mQuickAdapter.getData().indexOf(discoFileInfo);
                            if (index >= 0) {
                                mQuickAdapter.remove(index);
                            }
                        }
                    });
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override public void onLoadMoreRequested() {
                executeGetInfoList();
            }
        }, mRecyclerView);
        // Runs the first load synchronously inside onCreate.
        executeGetInfoList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_hot_line:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.tv_right:
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要全部删除吗？", new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clears the adapter first, then deletes every stored record whose MIME
                        // type is application/pdf.
                        mQuickAdapter.setNewData(null);
                        DBAllManager.getInstance().getmWDModel().deleteByByMimeType("application/pdf");
                    }
                });
                break;
            case R.id.tv_button_tips: {
                ProxyActivityManager.getInstance().startActivity(getActivity(), PDFToImageListActivity.class);
                break;
            }
            case R.id.tv_add: {
                // Opens the create screen with request code 0x03.
                ProxyActivityManager.getInstance().startActivity(getActivity(), PointBookCreateActivity.class, 0x03);
                break;
            }
            // 百度网盘
            case R.id.tv_button_wd_bd: {
                PlayVideoGsyActivity.startActivity(getActivity(), "https://media.demo.example/baidu_wangpan_about.mp4");
                break;
            }
            // 微信
            case R.id.tv_button_wd_wx: {
                PlayVideoGsyActivity.startActivity(getActivity(), "https://media.demo.example/wx_wd_read923.mp4");
                break;
            }
        }
    }

    /**
     * Runs on the main thread because it changes the adapter and scrolls the RecyclerView. A new
     * record goes in at index 0, and the list scrolls there so the record is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDiscoFileInfoEvent(DiscoFileInfo discoFileInfo) {
        if (discoFileInfo != null) {
            mQuickAdapter.addData(0, discoFileInfo);
            mRecyclerView.scrollToPosition(0);
        }
    }


    /**
     * Replaces the adapter's data with all PDF records from the WD model. Calling loadMoreEnd
     * tells the adapter there are no more pages to load.
     */
    private void executeGetInfoList() {
        List<DiscoFileInfo> list = DBAllManager.getInstance().getmWDModel().getWDFileInfosByMimeType("application/pdf");
        mQuickAdapter.setNewData(list);
        mQuickAdapter.loadMoreEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
