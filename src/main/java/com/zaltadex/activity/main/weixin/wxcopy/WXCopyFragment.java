/*
 * Shows a paged list of saved read-text history entries of the copy-read type, loaded from the
 * local database ten rows at a time as the list scrolls. Tapping an entry saves its text to
 * history again and opens the reading screen. A long press lets app managers delete an entry.
 * Deletions are counted so that later page offsets stay aligned. The confirm button checks the
 * overlay permission, asks for it if needed, then shows the float window. The fragment registers
 * itself as that window manager's listener, so when the window appears it posts events and
 * finishes its activity. mCurrentPageIndex is shared with the load-more callback: each load
 * records the page it read and then moves the index one ahead.
 */
package com.zaltadex.activity.main.weixin.wxcopy;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.WXCopyFloatWindowManager;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.event.FloatWindowEvent;
import com.zaltadex.bean.event.MainActivityEvent;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.manager.net.ProductNetController;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * onShow and onHide are callbacks from WXCopyFloatWindowManager once initView has registered this
 * fragment with it.
 */
public class WXCopyFragment extends BaseFragment implements View.OnClickListener, WXCopyFloatWindowManager.FloatWindowListener {
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    private static final String TAG = "WXCopyFragment";
    private SwitchButton switchButton;
    private RecyclerView mRecyclerView;
    /**
     * The next page that load-more will request; after the first load it is 1.
     */
    private int mCurrentPageIndex;
    // Rows deleted from the database since page 0; later pages start that many rows earlier.
    private int mDeletedCount;
    private WXCopyQuickAdapter mQuickAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wx_copy;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
        mMainView.findViewById(R.id.tv_button_ok).setOnClickListener(this);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        List<ReadTextInfo> list = new ArrayList<>();
        mQuickAdapter = new WXCopyQuickAdapter(getActivity(), list);
        mRecyclerView.setAdapter(mQuickAdapter);
        // With load-more enabled, scrolling to the end of the list calls the listener set below.
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the dislike icon reacts, and the row leaves only the adapter's list; the
                // database row stays, and mDeletedCount is unchanged.
                if (view != null && view.getId() == R.id.iv_listitem_dislike) {
                    mQuickAdapter.remove(position);
                }
            }
        });
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null) {
                    // The tapped text is stored again under the copy-read type before the reading
                    // screen opens.
                    DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextTypes.READ_TEXT_TYPE_WX_COPY_READ,
                            "", readTextInfo.getReadTextContent());
                    ReadTextActivity.startActivity(getActivity());
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                // Non-managers get no dialog, but true is still returned, so the long press is
                // consumed either way.
                if (readTextInfo != null && AppAcountCache.isAppManager()) {
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除？<br>" + readTextInfo.getReadTextContent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is deleted from the database, then from the list, then
                            // counted. For example, with rows 0 to 9 shown and one deleted, the
                            // next page reads offset 10 - 1 = 9, which now holds the old row 10.
                            DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                            mQuickAdapter.remove(position);
                            mDeletedCount++;
                        }
                    });
                }
                return true;
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The index was already advanced past the last page read, so this fetches the
                // following page.
                getReadTextInfoList(mCurrentPageIndex);
            }
        }, mRecyclerView);
        WXCopyFloatWindowManager.getInstance().setFloatWindowListener(this);
    }

    @Override
    public void onLazyLoad() {
        // The first load starts at page 0, which also clears the deletion count.
        getReadTextInfoList(0);
    }

    /**
     * Pages are 10 rows of type 4, by last visit. For example, page 2 reads offset 20, rows 20 to
     * 29, less the rows deleted since page 0.
     */
    private void getReadTextInfoList(int pageIndex) {
        // The index is recorded before the query and advanced at the end whatever the result, so
        // after page 0 it is 1 even if nothing was found.
        mCurrentPageIndex = pageIndex;
        if (pageIndex == 0) {
            mDeletedCount = 0;
        }
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        // With no model, nothing is added and loadMoreEnd is not called, but the index still moves
        // on.
        if (readTextModel != null) {
            List<ReadTextInfo> list = readTextModel.lastVisitedReadTextInfosByType(ReadTextTypes.READ_TEXT_TYPE_WX_COPY_READ,
                    pageIndex * 10 - mDeletedCount, 10);
            // An empty or null result tells the adapter that there is nothing more to load. The
            // page index still advances below.
            if (list != null && list.size() > 0) {
                RecyclerViewUtil.setAdapterData(list, pageIndex, mQuickAdapter);
            } else {
                mQuickAdapter.loadMoreEnd();
            }
        }
        mCurrentPageIndex = mCurrentPageIndex + 1;
    }

    @Override
    public void onShow() {
        // The same FloatWindowEvent class is posted from onHide, with no fields set, so
        // subscribers learn only that the window's state changed.
        EventBus.getDefault().post(new FloatWindowEvent());
        LogUtils.e(TAG, "onShow()");

        if (getActivity() != null && !getActivity().isFinishing()) { //悬浮窗已显示，结束当前页面
            MainActivityEvent mainEvent = new MainActivityEvent();
            // MainActivityEvent is posted before finish() runs, while the activity is still alive.
            mainEvent.actionType = 1;
            EventBus.getDefault().post(mainEvent);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onHide() {
        LogUtils.e(TAG, "onHide()");
        EventBus.getDefault().post(new FloatWindowEvent());
    }

    private void requestPermission() {
        // Only SYSTEM_ALERT_WINDOW is requested, so "all" is true exactly when that one permission
        // is granted.
        XXPermissions.with(getActivity())
                .permission(Permission.SYSTEM_ALERT_WINDOW)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            showFloatWindow();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The toast shows whether or not the denial is permanent.
                        ToastUtil.showLongTime("拒绝应用上层的悬浮权限，将无法使用微信复制朗读功能");
                    }
                });
    }

    private void showFloatWindow() {
        // The window is shown first; the VIP prompt, if any, comes after it.
        WXCopyFloatWindowManager.getInstance().tryShow();
        int times = PersistManager.getReadWXAdd1Times();
        // Non-VIP users see the prompt when the stored count is a multiple of 10. For example, 20
        // prompts and 21 does not. A count of 0 also prompts, and the count is not changed here.
        if (!AppAcountCache.isVip() && (times % 10) == 0) {
            EaseDialogUtil.showConfirmDialog(getActivity(), "建议开通会员，获取更多的权益!", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenVipActivity.startActivity(getActivity());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_about:
                EaseDialogUtil.showConfirmDialog(getActivity(), "使用说明：复制微信消息，点击朗读按钮即可。<br>视频说明：请点击确定。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A product record is fetched by a fixed id and its video is played; on
                        // error nothing happens.
                        ProductNetController.getInstance().excuteGetProductUserInfoById(2349, new ProductNetController.ProductGetOneListener() {
                            @Override
                            public void onProductGetOneSuccess(ProductUserInfo productUserInfo) {
                                PlayVideoGsyActivity.startActivity(getActivity(), productUserInfo);
                            }

                            @Override
                            public void onProductGetOneError(String message) {

                            }
                        });
                    }
                });
                break;
            case R.id.tv_button_ok: {
                // The permission is checked first. When it is missing, the system request is made
                // only after the user confirms the explanation dialog.
                boolean hasPermission = XXPermissions.isGranted(getActivity(), Permission.SYSTEM_ALERT_WINDOW);
                if (!hasPermission) {
                    // 没有权限就显示申请框
                    EaseDialogUtil.showConfirmDialog(getActivity(), "微信复制朗读需要打开<br>应用上层的悬浮权限，<br>请确定允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermission();
                        }
                    });
                } else {
                    // 显示浮窗
                    showFloatWindow();
                }
                break;
            }
        }
    }
}
