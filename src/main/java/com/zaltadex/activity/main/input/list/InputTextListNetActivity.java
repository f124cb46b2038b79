/*
 * Lists read-text records fetched from TextNetController in pages of ten, and supports keyword
 * search, pull-to-refresh, load-more, editing, opening and deleting. Every load goes through
 * getReadTextInfoList, which stamps the request with a serial number so that only the newest
 * response touches the adapter. Page 0 replaces the rows and later pages append to them.
 * mCurrentPageIndex is shared by the click handlers, the refresh and load-more callbacks and the
 * response handler, which advances it after each accepted success so the next load-more asks for
 * the following page. The screen registers with EventBus in onCreate and unregisters in onDestroy;
 * in between it receives ReadTextInfo events that update a matching row's last read position.
 */
package com.zaltadex.activity.main.input.list;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.database.readtext.ReadTextConstants;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.net.TextNetController;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入文字列表界面
 */
public class InputTextListNetActivity extends BaseProxyActivity implements View.OnClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private InputTextListNetAdapter mQuickAdapter;

    /**
     * 当前页索引（从零开始）
     */
    private int mCurrentPageIndex;

    /**
     * Incremented for each request, which captures its own copy. A response whose copy no longer
     * matches is dropped. For example, if request 3 answers after request 4 was sent, request 3's
     * rows never replace request 4's.
     */
    private int mRequestSerial;

    /**
     * 键词
     */
    private View rl_seach_bar;
    /**
     * The clear button, visible only while the search box holds text.
     */
    private View tv_delete;
    private EditText edit_key_store;

    /**
     * The row whose child view was tapped last. Its position is stored on it before the editor
     * opens.
     */
    private ReadTextInfo mReadTextInfo;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add: {
                InputTextToReadActivity.startActivityMainAdd(getActivity());
            }
            break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_delete:
                // Clearing the box restarts from page 0 with a null keyword, which loads the
                // unfiltered list.
                edit_key_store.setText(null);
                mCurrentPageIndex = 0;
                getReadTextInfoList(mCurrentPageIndex, null);
                break;
            case R.id.tv_right:
                // Only toggles the search bar's visibility. The search itself runs from tv_right2.
                if (rl_seach_bar.getVisibility() == View.VISIBLE) {
                    rl_seach_bar.setVisibility(View.GONE);
                } else {
                    rl_seach_bar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_right2:
                // The spinner is shown before the keyword is checked. With an empty keyword it is
                // hidden again, no request is sent and the current rows stay.
                mRefreshLayout.setRefreshing(true);
                String storeKey = edit_key_store.getText().toString();
                if (!TextUtils.isEmpty(storeKey)) {
                    mCurrentPageIndex = 0;
                    getReadTextInfoList(mCurrentPageIndex, storeKey);
                } else {
                    mRefreshLayout.setRefreshing(false);
                    ToastUtil.show("请输入");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("输入文字列表");

        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_right2).setOnClickListener(this);
        findViewById(R.id.tv_add).setVisibility(View.VISIBLE);

        rl_seach_bar = findViewById(R.id.rl_seach_bar);
        ((TextView) findViewById(R.id.tv_add)).setText("输入文字");
        ((TextView) findViewById(R.id.tv_right)).setText("搜索");
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setSelected(true);
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);
        edit_key_store = findViewById(R.id.edit_key_store);
        edit_key_store.setHint("请输入标题内容的关键字词");

        // Only afterTextChanged does anything: it shows the clear button exactly when the box is
        // non-empty. Typing never starts a search.
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String storeKey = s.toString();
                if (TextUtils.isEmpty(storeKey)) {
                    tv_delete.setVisibility(View.GONE);
                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                }
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // A pull waits 2000 ms, hides the spinner and reloads page 0 with the keyword currently in
        // the box, so a refresh keeps any active filter.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("刷新成功");
                        mRefreshLayout.setRefreshing(false);
                        mCurrentPageIndex = 0;
                        String storeKey = edit_key_store.getText().toString();
                        getReadTextInfoList(mCurrentPageIndex, storeKey);
                    }
                }, 2000);

            }
        });
        // The guard avoids a second registration of the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mQuickAdapter = new InputTextListNetAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only tv_read_edit is handled here. The adapter registers that child click only
                // for VIP users, so for other users this listener is not reached through that
                // view.
                mReadTextInfo = mQuickAdapter.getItem(position);
                if (mReadTextInfo != null && view != null) {
                    switch (view.getId()) {
                        case R.id.tv_read_edit: {
                            // The row index is stored on the item before the item's content is
                            // passed to the editor.
                            mReadTextInfo.setPosition(position);
                            InputTextToReadActivity.startActivityMainAdd(getActivity(), mReadTextInfo.getReadTextContent());
                        }
                        break;
                    }
                }
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null) {
                    // The whole record is serialized to JSON and passed to the reading screen,
                    // which needs nothing else from this list.
                    ReadTextActivity.startActivity(getActivity(), FastJsonHelper.parserObjectToJson(readTextInfo));
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null) {
                    // After confirmation, the status update marking the text deleted is sent with
                    // null as its last argument, and the row is removed from the adapter straight
                    // away without waiting for a reply.
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除？<br>" + readTextInfo.getReadTextContent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextNetController.getInstance().executeUpdateReadTextStatus(readTextInfo.getReadTextId(), ReadTextConstants.ReadTextStatus.READ_TEXT_STATUS_DELETE, null);
                            mQuickAdapter.remove(position);
                        }
                    });
                }
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });


        //自动加载更多
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reuses mCurrentPageIndex, which the last success already advanced past the
                // loaded page. Passing the box's current keyword keeps the pages of one search
                // together.
                String storeKey = edit_key_store.getText().toString();
                getReadTextInfoList(mCurrentPageIndex, storeKey);
            }
        }, mRecyclerView);


        // This empty view is installed once here. An empty page 0 later replaces it with the plain
        // layout, and only when the adapter has no header.
        View emptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.layout_no_data_view, mRecyclerView, false);
        TextView textView = emptyView.findViewById(R.id.textView_app_name);
        textView.setText("朗读文字记录\n只保存在手机本地！");
        mQuickAdapter.setEmptyView(emptyView);

        mCurrentPageIndex = 0;
        // The first load is page 0 with no keyword.
        getReadTextInfoList(mCurrentPageIndex, null);
    }

    @Override
    public void onDestroy() {
        // Unregistering here ends event delivery to a destroyed screen. The isRegistered check
        // makes this step harmless if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, the same thread that changes the adapter's data. Rows are matched
     * by id, and only the last read position is copied, into the first match. An event with no
     * matching row, or one arriving while the list is empty, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReadTextInfo(ReadTextInfo readTextInfo) {
        if (readTextInfo == null) {
            return;
        }

        List<ReadTextInfo> readTextInfoList = mQuickAdapter.getData();
        if (readTextInfoList == null || readTextInfoList.size() <= 0) {
            return;
        }
        for (ReadTextInfo text : readTextInfoList
        ) {
            if (text.getReadTextId() == readTextInfo.getReadTextId()) {
                //更新
                text.setReadTextLastPosition(readTextInfo.getReadTextLastPosition());
                break;
            }
        }
    }

    /**
     * Requests offset pageIndex * 10 with a limit of 10, so page 2 asks for rows 20 to 29.
     */
    private void getReadTextInfoList(int pageIndex, String storeKey) {
        mCurrentPageIndex = pageIndex;
        final int requestSerial = ++mRequestSerial;
        TextNetController.getInstance().executeGetReadTextInfos(mCurrentPageIndex * 10,
                10,
                storeKey,
                new TextNetController.GetReadTextInfosListener() {
                    @Override
                    public void onGetReadTextInfosSuccess(List<ReadTextInfo> readTextInfos, String message) {
                        // The response is dropped if a newer request was sent after this one.
                        if (requestSerial != mRequestSerial) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // Page 0 replaces the list and later pages append to it. An empty page 0
                        // clears the current rows and only sets the empty view when there
                        // is no header.
                        if (mCurrentPageIndex == 0) {
                            if (readTextInfos != null && readTextInfos.size() > 0) {
                                mQuickAdapter.setNewData(readTextInfos);
                            } else {
                                mQuickAdapter.setNewData(null);
                                if (mQuickAdapter.getHeaderLayoutCount() == 0) {
                                    mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                                    ToastUtil.show("无数据");
                                }
                            }
                        } else {
                            if (readTextInfos != null && readTextInfos.size() > 0) {
                                mQuickAdapter.addData(readTextInfos);
                            }
                        }

                        // A null page or a page shorter than ten ends load-more. A full page of
                        // ten allows one more request, which may come back empty and then ends it.
                        if (readTextInfos == null || readTextInfos.size() < 10) {
                            mQuickAdapter.loadMoreEnd();
                        } else {
                            mQuickAdapter.loadMoreComplete();
                        }
                        // Advanced after every accepted success, so page 0 followed by a load-more
                        // asks for page 1.
                        mCurrentPageIndex++;
                    }

                    @Override
                    public void onGetReadTextInfosError(String message) {
                        // On error the index is left unchanged, so retrying the load-more asks for
                        // the same page again.
                        if (requestSerial != mRequestSerial) {
                            return;
                        }
                        ToastUtil.show(message);
                        mRefreshLayout.setRefreshing(false);
                        mQuickAdapter.loadMoreFail();
                    }
                });

    }

}
