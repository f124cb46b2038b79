/*
 * Loads the users the login follows (type 0) page by page through FollowPresenterCompl; pages come
 * back through the IFollowView callbacks. Tapping a row toggles it in two index-aligned lists of
 * ids and names. The names are copied into the grid strip's adapter after each toggle. "Next"
 * needs at least one pick; it copies the ids into the static hand-off list, opens the next screen
 * and closes this one.
 */
package com.zaltadex.activity.main.mi.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.followfans.presenter.FollowPresenterCompl;
import com.zaltadex.activity.main.my.followfans.presenter.IFollowView;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.GlobalConstants;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.FansUserInfo;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of creating a chat group: the members are picked from the users the logged-in
 * user follows (shown in the strip above the list), then SelectCreateGroupTypeActivity names the
 * group and creates it with them (GlobalConstants.JGApplication.selectedUser).
 */
public class CreateGroupActivity extends BaseActivity implements IFollowView {
    /**
     * Same index, same user in both lists; toggle adds and removes from both together so they stay
     * aligned.
     */
    private final ArrayList<Integer> mSelectedIds = new ArrayList<>();
    private final ArrayList<String> mSelectedNames = new ArrayList<>();
    private CreateGroupAdapter mSelectedAdapter;
    private BaseQuickAdapter<FansUserInfo, BaseViewHolder> mAdapter;
    private FollowPresenterCompl mPresenter;
    /**
     * Page to ask for on the next load-more, set after each successful load.
     */
    private int mPageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ((TextView) findViewById(R.id.tv_title)).setText("选择群成员");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        TextView next = findViewById(R.id.tv_right);
        next.setText("下一步");
        next.setVisibility(TextView.VISIBLE);
        next.setOnClickListener(v -> goNext());
        mSelectedAdapter = new CreateGroupAdapter(this);
        ((GridView) findViewById(R.id.gv_selected)).setAdapter(mSelectedAdapter);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new BaseQuickAdapter<FansUserInfo, BaseViewHolder>(R.layout.item_create_group_user, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, FansUserInfo item) {
                helper.setText(R.id.tv_name, item.getUserName())
                        .setChecked(R.id.cb_select, mSelectedIds.contains(item.getFansToUserId()));
                GlideUtils.loadRectangle(mContext, item.getUserHeadImage(), helper.getView(R.id.iv_avatar));
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> toggle(mAdapter.getItem(position), position));
        // The lambda reads mPresenter when it fires, which is after the presenter below has been
        // created.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.doGetFollowList(AppAcountCache.getLoginUserId(), 0, mPageNum), recyclerView);
        mPresenter = new FollowPresenterCompl(this);
        // First page (0) of the follow list (type 0).
        mPresenter.doGetFollowList(AppAcountCache.getLoginUserId(), 0, 0);
    }

    private void toggle(FansUserInfo user, int position) {
        // index is an int, so remove takes a position here, not the boxed id value.
        int index = mSelectedIds.indexOf(user.getFansToUserId());
        if (index >= 0) {
            mSelectedIds.remove(index);
            mSelectedNames.remove(index);
        } else {
            mSelectedIds.add(user.getFansToUserId());
            mSelectedNames.add(user.getUserName());
        }
        // The strip gets a copy, not the live list.
        mSelectedAdapter.setContact(new ArrayList<>(mSelectedNames));
        mSelectedAdapter.notifyDataSetChanged();
        // Only the tapped row rebinds.
        mAdapter.notifyItemChanged(position);
    }

    private void goNext() {
        if (mSelectedIds.isEmpty()) {
            ToastUtil.show("请选择群成员");
            return;
        }
        // A copy, so the static list does not share this activity's list.
        GlobalConstants.JGApplication.selectedUser = new ArrayList<>(mSelectedIds);
        startActivity(new Intent(this, SelectCreateGroupTypeActivity.class));
        finish();
    }

    @Override
    public void onGetResultSuccess(List<FansUserInfo> fansUserList, int pageNum) {
        // Example: page 0 arrives, so the next load-more asks for page 1.
        mPageNum = pageNum + 1;
        RecyclerViewUtil.setAdapterData(fansUserList, pageNum, mAdapter, 10);
    }

    @Override
    public void onUpdateStatusSuccess(int fansStatus, int position) {
    }

    @Override
    public void onNetworkError(String errorMsg) {
        // Ends load-more rather than marking it failed, so scrolling does not retry after an
        // error.
        mAdapter.loadMoreEnd();
        ToastUtil.show(errorMsg);
    }
}
