/*
 * Lists the voices of one category and lets the user preview or pick them. initView reads the
 * category from the arguments, wires the list, the pull-to-refresh and the click handlers, and
 * subscribes to speech events. Loading goes through getRolesByType on lazy load and on refresh.
 * The play icon's selected state tracks preview playback: a tap toggles it and drives
 * SpeechManager, a SpeechFinish event clears it, and mCurrentItemPlayView keeps at most one icon
 * marked as playing. Tapping a row hands the role to RoleActivity, which ends the picker.
 */
package com.zaltadex.manager.tts.role;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RoleFragment";
    public static final String PARAM_ROLE_TYPE = "PARAM_ROLE_TYPE";

    /**
     * The last play icon tapped; used to clear its playing state when another icon is tapped or
     * playback finishes.
     */
    private View mCurrentItemPlayView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private RoleAdapter mQuickAdapter;
    private int mRoleType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_role_list;
    }

    @Override
    public void initView(View savedInstanceState) {
        // getArguments() must be non-null here; RoleActivity.getFragments always sets the bundle
        // with this key.
        mRoleType = getArguments().getInt(PARAM_ROLE_TYPE);
        mRefreshLayout = mMainView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // The reload is synchronous, so getRolesByType also ends the refresh spinner.
                getRolesByType();
            }
        });
        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mQuickAdapter = new RoleAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        //设置不允许加载
        mQuickAdapter.setEnableLoadMore(false);//停止上拉加载
        //设置控件点击监听器进行发音试听
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TtsRoleInfo ttsRoleInfo = mQuickAdapter.getItem(position);
                if (view == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.iv_play_pause://开始发音
                        // Selected means "currently previewing", so a tap on a selected icon stops
                        // playback and a tap on an unselected one starts it.
                        boolean isSelected = view.isSelected();
                        LogUtils.e(TAG,"isSelected=" + isSelected);
                        view.setSelected(!isSelected);

                        if (isSelected) {//暂停
                            SpeechManager.getInstance().stop();
                        }else {//播放
                            //切换角色
                            if (SpeechManager.getInstance().isSpeeking()) {
                                //先停止播报
                                SpeechManager.getInstance().stop();
                            }
                            //发音
                            SpeechManager.getInstance().setCurrentTempRole(ttsRoleInfo.getRoleNO());
                            // Any running speech is stopped first, and the temporary role is set
                            // before speakTemp so the introduction text plays in this row's voice.
                            SpeechManager.getInstance().speakTemp(ttsRoleInfo.getRoleIntroduceText());
                        }
                        //取消上个View的选择
                        if (mCurrentItemPlayView != null && mCurrentItemPlayView != view) {
                            mCurrentItemPlayView.setSelected(false);
                        }
                        mCurrentItemPlayView = view;
                        break;
                }
            }
        });
        //设置点击监听器进行选择角色修改
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TtsRoleInfo ttsRoleInfo = mQuickAdapter.getItem(position);
                if(ttsRoleInfo == null){
                    return;
                }
                FragmentActivity activity = getActivity();
                // The role is returned only when this fragment sits inside RoleActivity; setResult
                // there also closes the activity.
                if (activity != null && activity instanceof RoleActivity) {
                    ((RoleActivity)activity).setResult(ttsRoleInfo);
                }
            }
        });
        //设置长按监听器
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                TtsRoleInfo ttsRoleInfo = mQuickAdapter.getItem(position);
                if(ttsRoleInfo == null){
                    return true;
                }
                //判断是否管理员用户
                AppAcountCache.isAppManager();
                // Returning true marks the long press as handled.
                return true;
            }
        });

        // Guarded because initView can run again on the same instance, and EventBus rejects a
        // second registration of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 停止播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        // Delivered on the main thread because it changes view state; only SpeechFinish resets the
        // icon, and other speech events are ignored.
        if (event != null && event.getSpeechEventType() == SpeechEventType.SpeechFinish) {//播放完成
            if (mCurrentItemPlayView != null) {
                mCurrentItemPlayView.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onLazyLoad() {
        getRolesByType();
    }

    private void getRolesByType() {
        //获取角色数据
        List<TtsRoleInfo> mTtsRoleInfos = TtsRoleData.getInstance().getRolesByType(mRoleType);
        // setNewData replaces the whole list, so a refresh never appends duplicates.
        mQuickAdapter.setNewData(mTtsRoleInfos);
        mRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onDestroy() {
        // Stops any preview so audio does not outlive the fragment, then unsubscribes before the
        // superclass teardown.
        SpeechManager.getInstance().stop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
