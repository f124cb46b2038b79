/*
 * Shows the locally stored books in a pull-to-refresh list and lets the user open, delete or add
 * one. initView wires the list, the refresh gesture and the adapter's callbacks, then creates the
 * presenter and loads the list. loadData asks the presenter for all saved books and replaces the
 * adapter contents with the result on the main thread. Tapping a book opens ReadActivity, and a
 * long press asks for confirmation, then deletes through the presenter and reloads. The adapter's
 * toSearch callback hands off to the host's file picker.
 */
package com.zaltadex.activity.main.my.novel.book;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltadex.R;
import com.zaltadex.activity.main.my.novel.NovelActivity;
import com.zaltadex.activity.readActivity.ReadActivity;
import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

/**
 * 小说本地书架
 */
public class BookCollectionFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG="BookCollectionFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private BookShelfAdapter mAdapter;
    private BookPresenter mBookPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_collection;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLineDivider(mRecyclerView,getActivity());
        mRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole shelf; the spinner is stopped in loadData's
                // callback.
                loadData();
            }
        });
        mAdapter = new BookShelfAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new BookShelfAdapter.OnItemClickListener() {
            @Override
            public void toSearch() {
                FragmentActivity activity=getActivity();
                // Only a NovelActivity host can open the picker; with any other host, or when
                // detached, the tap does nothing.
                if(activity!=null&&activity instanceof NovelActivity){
                    ((NovelActivity)activity).gotoGetTxtToRead();
                }
            }
            @Override
            public void onClick(CollBookBean bean, int pos) {
                Intent intent = new Intent(getActivity(), ReadActivity.class);
                // Uses the same extras NovelActivity sends when it opens a newly picked file.
                intent.putExtra("extra_coll_book",bean);
                intent.putExtra("extra_is_collected",true);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }

            @Override
            public void onLongClick(View v, final CollBookBean bookShelfBean, int pos) {
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除《" + bookShelfBean.getTitle() + "》?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is reloaded in onRemove whatever the flag is, so a failed
                        // delete also refreshes it; onLoad is never called by this removal.
                        mBookPresenter.removeFromBookShelf(bookShelfBean, new BookPresenter.BookView() {
                            @Override
                            public void onRemove(CollBookBean bean, boolean flag) {
                                loadData();
                            }
                            @Override
                            public void onLoad(boolean needRefresh,List<CollBookBean> newBooks) {

                            }
                        });
                    }
                });
            }
        });
        // Created after the callbacks above but before loadData; the callbacks only use it later,
        // when they are triggered.
        mBookPresenter=new BookPresenter();
        loadData();
    }
    /**
     * Needs initView to have run first, since it uses the presenter, the adapter and the refresh
     * layout set up there.
     */
    public void loadData(){
        mBookPresenter.queryBookShelf(true, new BookPresenter.BookView() {
            @Override
            public void onRemove(CollBookBean bean, boolean flag) {

            }

            @Override
            public void onLoad(boolean needRefresh,final List<CollBookBean> bookList) {
                // Runs on the main thread. An empty list clears the adapter, because the presenter
                // turns a failed or null query into an empty list.
                mAdapter.replaceAll(bookList);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

}
