/*
 * The intent gives the list kind (0 follows, 1 fans), the user whose list is shown, and whether a
 * tap should pick a user. Pages come from FollowPresenterCompl.doGetFollowList(userId, fansType,
 * page). Its callbacks stop the refresh spinner, fill the adapter through
 * RecyclerViewUtil.setAdapterData with a page size of 10, and move mPageNum on. Pull-to-refresh
 * asks for page 0, and load-more asks for mPageNum.
 */
package com.zaltadex.activity.main.my.followfans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.main.mi.event.MiChatFansUserEvent;
import com.zaltadex.activity.main.my.followfans.presenter.FollowPresenterCompl;
import com.zaltadex.activity.main.my.followfans.presenter.IFollowView;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.FansUserInfo;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a user follows (fansType 0) or its fans (1), 10 a page. A row opens that user's home;
 * started to get a user, the tapped one is posted as a MiChatFansUserEvent instead.
 */
public class FollowFansActivity extends BaseActivity implements IFollowView {
    /**
     * Intent extra keys, written by buildIntent and read in onCreate.
     */
    private static final String PARAM_FANS_TYPE = "PARAM_FANS_TYPE";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String PARAM_IS_TO_GET = "PARAM_IS_TO_GET";
    private FollowPresenterCompl mPresenter;
    private BaseQuickAdapter<FansUserInfo, BaseViewHolder> mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private int mFansType;
    private int mUserId;
    /**
     * Next page for load-more, always one past the page that last arrived.
     */
    private int mPageNum;

    public static void startActivity(Activity activity, int fansType, int userId) {
        // Plain browsing: a tap opens the user's home.
        activity.startActivity(buildIntent(activity, fansType, userId, false));
    }

    /**
     * Picking: a tap posts the user and closes the screen.
     */
    public static void startActivityForGet(Activity activity, int fansType, int userId) {
        activity.startActivity(buildIntent(activity, fansType, userId, true));
    }

    private static Intent buildIntent(Activity activity, int fansType, int userId, boolean isToGet) {
        Intent intent = new Intent(activity, FollowFansActivity.class);
        intent.putExtra(PARAM_FANS_TYPE, fansType);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_IS_TO_GET, isToGet);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        // A missing extra shows the follow list (0).
        mFansType = getIntent().getIntExtra(PARAM_FANS_TYPE, 0);
        mUserId = getIntent().getIntExtra(PARAM_USER_ID, 0);
        // Final so the click listener below can read it.
        final boolean isToGet = getIntent().getBooleanExtra(PARAM_IS_TO_GET, false);
        ((TextView) findViewById(R.id.tv_title)).setText(mFansType == 0 ? "关注" : "粉丝");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mPresenter = new FollowPresenterCompl(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new BaseQuickAdapter<FansUserInfo, BaseViewHolder>(R.layout.item_follow_fans, new ArrayList<FansUserInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, FansUserInfo item) {
                helper.setText(R.id.tv_name, item.getUserName());
                GlideUtils.loadRound(mContext, item.getUserHeadImage(), (ImageView) helper.getView(R.id.iv_head));
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FansUserInfo info = mAdapter.getItem(position);
                // getItem can give null for a position outside the data; such taps are ignored.
                if (info == null) {
                    return;
                }
                if (isToGet) {
                    MiChatFansUserEvent event = new MiChatFansUserEvent();
                    event.setFansUserInfo(info);
                    // Posted before finishing, so the screen that asked receives the user as this
                    // one closes.
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    // the listed user is the other side of the follow
                    int otherId = mFansType == 0 ? info.getFansToUserId() : info.getFansFromUserId();
                    UserHomeActivity.startActivity(FollowFansActivity.this, info.getUserName(), otherId);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded.
                mPresenter.doGetFollowList(mUserId, mFansType, mPageNum);
            }
        }, recyclerView);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 0; setAdapterData receives page 0 in the result.
                mPresenter.doGetFollowList(mUserId, mFansType, 0);
            }
        });
        mPresenter.doGetFollowList(mUserId, mFansType, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onGetResultSuccess(List<FansUserInfo> fansUserList, int pageNum) {
        // The spinner is stopped on every result, empty or not.
        mRefreshLayout.setRefreshing(false);
        RecyclerViewUtil.setAdapterData(fansUserList, pageNum, mAdapter, 10);
        // The empty view appears only when the first page is empty, not when a later page comes
        // back short.
        if (pageNum == 0 && (fansUserList == null || fansUserList.isEmpty())) {
            mAdapter.setEmptyView(R.layout.layout_no_data_view);
        }
        // Example: page 2 arrives, so load-more asks for page 3 next.
        mPageNum = pageNum + 1;
    }

    @Override
    public void onUpdateStatusSuccess(int fansStatus, int position) {
    }

    @Override
    public void onNetworkError(String errorMsg) {
        mRefreshLayout.setRefreshing(false);
        // Marking load-more failed lets the user retry it from the list footer.
        mAdapter.loadMoreFail();
        ToastUtil.show(errorMsg);
    }
}
