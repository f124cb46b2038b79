/*
 * Runs user searches through SearchInfoPresenterCompl, receives the hits as its ISearchView and
 * shows them in SearchInfoQuickAdapter. The search button trims the field and starts a new search
 * at page 0. Load-more repeats the last key word with the page counter, and each result moves the
 * counter to one past the page it holds. A tapped hit of type 16 has its JSON parsed into a user,
 * whose name and id open that user's home page.
 */
package com.zaltadex.activity.search.gloable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.search.gloable.presenter.ISearchView;
import com.zaltadex.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

/**
 * The app's search: people found by name, phone or number, a page at a time; a tap opens the
 * person's home page.
 */
public class SearchActivity extends BaseActivity implements ISearchView, SearchKeyWordListener {
    /** The kind of item searched: users. */
    public static final int SEARCH_TYPE_USER = 16;
    /**
     * Hits per request; the presenter turns page 3 into an offset of 60.
     */
    private static final int PAGE_SIZE = 20;

    private EditText mEditText;
    private SearchInfoQuickAdapter mAdapter;
    private SearchInfoPresenterCompl mPresenter;
    /**
     * Last key word searched. Load-more reuses it, so editing the field without pressing search
     * does not change later pages.
     */
    private String mKeyWord;
    private int mPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mEditText = findViewById(R.id.edit_key_store);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mPresenter = new SearchInfoPresenterCompl(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new SearchInfoQuickAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchInfo info = mAdapter.getItem(position);
                if (info != null && info.getSearchType() == SEARCH_TYPE_USER) {
                    UserInfo user = FastJsonHelper.parserJsonToObject(info.getSearchTargetJson(), UserInfo.class);
                    UserHomeActivity.startActivity(SearchActivity.this, user.getUserName(), user.getUserId());
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.doGetSearchInfoList(mKeyWord, mPageIndex, PAGE_SIZE, SEARCH_TYPE_USER);
            }
        }, recyclerView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_search) {
            excuteKeyWord(mEditText.getText().toString().trim());
        }
    }

    /** A new search: its first page replaces the hits shown. */
    @Override
    public void excuteKeyWord(String keyWord) {
        // An empty or all-blank entry only shows a toast; the previous key word, page counter and
        // hits stay as they were.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtil.show("请输入搜索内容");
            return;
        }
        mKeyWord = keyWord;
        mPageIndex = 0;
        mPresenter.doGetSearchInfoList(mKeyWord, 0, PAGE_SIZE, SEARCH_TYPE_USER);
    }

    @Override
    public void onGetResultSuccess(List<SearchInfo> list, int pageIndex) {
        RecyclerViewUtil.setAdapterDataNet(list, pageIndex, mAdapter, PAGE_SIZE);
        // The counter is set from the page that arrived, so the next load-more asks for the page
        // after it.
        mPageIndex = pageIndex + 1;
        // The no-data layout follows what the adapter now holds, so an empty later page keeps it
        // hidden while earlier hits are still shown.
        findViewById(R.id.layout_no_data).setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNetworkError(String errorMsg) {
        // Ends the load-more spinner so the list can ask again. The page counter is unchanged, so
        // a retry fetches the same page.
        mAdapter.loadMoreComplete();
        ToastUtil.show(errorMsg);
    }
}
