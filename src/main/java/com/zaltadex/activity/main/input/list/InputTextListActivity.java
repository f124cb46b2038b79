/*
 * Shows a paged list of locally saved read-text records of type mReadCenterTypes, read from
 * ReadTextModel ten rows at a time, with each offset set to the number of rows already listed. A
 * plain tap hands the row's text to InputTextToReadActivity. The edit button starts the same
 * screen for a result, and onActivityResult writes the new text back into the row remembered in
 * mReadTextInfo. A long press deletes one record from the database and the adapter. The right-hand
 * button deletes every record of the type. Pull-to-refresh never re-queries; it only hides the
 * spinner after a delay.
 */
package com.zaltadex.activity.main.input.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

public class InputTextListActivity extends BaseProxyActivity  implements View.OnClickListener {
    /**
     * onActivityResult uses this code to treat a result as an edit of the row saved in
     * mReadTextInfo.
     */
    public static final int REQUEST_CORD_FOR_EDIT = 2;
    /**
     * onActivityResult uses this code to treat a result as new text, which is stored and inserted
     * at the top of the list.
     */
    public static final int REQUEST_CORD_FOR_WORD = 1;
    /**
     * Page number passed to setAdapterData; it starts at 0 and getReadTextInfoList moves it one
     * past the page it just loaded.
     */
    private int mCurrentPageIndex;
    /**
     * The same type feeds both the paged query and the delete-all, so the listed rows and the bulk
     * delete cover the same records.
     */
    private final int mReadCenterTypes = 98;
    private InputTextListAdapter mQuickAdapter;
    /**
     * Set by the edit-button handler before the editor opens and read back in onActivityResult, so
     * an edit result needs that handler to have run first.
     */
    private ReadTextInfo mReadTextInfo;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                // Opens the editor with no starting text; tv_add is hidden in onCreate.
                InputTextToReadActivity.startActivityForGetContent(getActivity(), "读字词句", null, 0, REQUEST_CORD_FOR_WORD);
                break;
            case R.id.tv_right:
                EaseDialogUtil.showConfirmDialog(getActivity(),"确定要全部删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is emptied first, then only rows of mReadCenterTypes are
                        // removed from the database.
                        mQuickAdapter.setNewData(null);
                        DBAllManager.getInstance().getReadTextModel().deleteHistoryByType(mReadCenterTypes);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("本地文字列表");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_add).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_right)).setText("全删");
        ((TextView)findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_right)).setSelected(true);
        ((TextView)findViewById(R.id.tv_right)).setOnClickListener(this);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Refresh never reloads data; after 2000 ms it shows a toast and stops the spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("刷新成功");
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000L);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mQuickAdapter = new InputTextListAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Kept in a field rather than a local, because onActivityResult needs this row
                // once the editor returns.
                mReadTextInfo = mQuickAdapter.getItem(position);
                if (mReadTextInfo != null && view != null) {
                    if (view != null && view.getId() == R.id.tv_read_edit) {
                        // The adapter position is stored on the item, since onActivityResult later
                        // uses it to redraw that single row.
                        mReadTextInfo.setPosition(position);
                        InputTextToReadActivity.startActivityForGetContent(getActivity(), "读字词句", mReadTextInfo.getReadTextContent(), 0, REQUEST_CORD_FOR_EDIT);
                    }
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null) {
                    // No result is requested here, so nothing in this list changes after a plain
                    // tap.
                    InputTextToReadActivity.startActivityMainAdd(getActivity(), readTextInfo.getReadTextContent());
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null) {
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除？<br>" + readTextInfo.getReadTextContent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The database row is removed by id, then the adapter row at the
                            // position captured when the long press happened.
                            DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                            mQuickAdapter.remove(position);
                        }
                    });
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mCurrentPageIndex has already moved past the last page loaded, so the first
                // load-more asks for page 1, at an offset equal to the rows shown.
                getReadTextInfoList(mCurrentPageIndex);
            }
        }, mRecyclerView);

        // The empty view is shown only while the adapter holds no rows, including after
        // delete-all.
        View emptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.layout_no_data_view, mRecyclerView, false);
        ((TextView)emptyView.findViewById(R.id.textView_app_name)).setText("朗读文字记录\n只保存在手机本地！");
        mQuickAdapter.setEmptyView(emptyView);
        // First load: page 0 at offset 0.
        getReadTextInfoList(mCurrentPageIndex);
    }


    /**
     * Loads page startPageIndex: offset the number of rows listed, limit 10. For example, with 20
     * rows listed it reads rows 20 to 29. An empty or null first page is not handed to
     * setAdapterData. Any later page is passed on even when empty. The index is advanced even when
     * the model is null.
     */
    private void getReadTextInfoList(int startPageIndex) {
        mCurrentPageIndex = startPageIndex;
        ReadTextModel mReadTextModel = DBAllManager.getInstance().getReadTextModel();
        if (mReadTextModel != null) {
            List<ReadTextInfo> readTextInfoList = mReadTextModel.lastVisitedReadTextInfosByType(mReadCenterTypes, mQuickAdapter.getData().size(), 10);
            if (startPageIndex > 0 || (readTextInfoList != null && readTextInfoList.size() > 0)) {
                RecyclerViewUtil.setAdapterData(readTextInfoList, startPageIndex, mQuickAdapter);
            }
        }
        mCurrentPageIndex++;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 Intent data) {
        // Both branches need RESULT_OK and a non-null Intent; a cancelled editor changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CORD_FOR_WORD) {
                if (data != null && data.getExtras() != null) {
                    String content = data.getExtras().getString("PARAM_EDIT_CONTENT");
                    // The text is saved with an empty title and type READ_TEXT_TYPE_MAIN_INPUT
                    // before it is checked for emptiness.
                    DBAllManager.getInstance().getReadTextModel().visitReadTextByText("", content, ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT);
                    if (!TextUtils.isEmpty(content)) {
                        // Reading starts at once, and a local item with only text and timestamps
                        // goes to index 0; it carries no id from the database.
                        ReadTextActivity.startActivity(getActivity());
                        ReadTextInfo readTextInfo = new ReadTextInfo();
                        readTextInfo.setReadTextContent(content);
                        readTextInfo.setReadTextCreateDate(System.currentTimeMillis());
                        readTextInfo.setReadTextUpdateDate(System.currentTimeMillis());
                        mQuickAdapter.addData(0, readTextInfo);
                    }
                }
            } else if (requestCode == REQUEST_CORD_FOR_EDIT) {
                if (data != null && data.getExtras() != null) {
                    String content = data.getExtras().getString("PARAM_EDIT_CONTENT");
                    if (mReadTextInfo != null) {
                        mReadTextInfo.setReadTextContent(content);
                        // An edit resets both the create and update dates to now, so the row's
                        // shown date becomes the edit time.
                        mReadTextInfo.setReadTextCreateDate(System.currentTimeMillis());
                        mReadTextInfo.setReadTextUpdateDate(System.currentTimeMillis());
                        DBAllManager.getInstance().getReadTextModel().updateReadTextInfoItem(mReadTextInfo);
                        int position = mReadTextInfo.getPosition();
                        mQuickAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }
}
