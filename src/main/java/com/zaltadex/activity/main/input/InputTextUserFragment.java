/*
 * Pages through users' recordings for one sample, plays one at a time and shows a recording's
 * scores. The sample comes from the arguments or from getInputOralListBySampleId. excuteGetData
 * asks the presenter for page mCurrentPageNum, and onGetResultSuccess hands an accepted page to
 * the adapter and advances the counter. Pull-to-refresh and InputTextPublishEvent restart at page
 * 0, while load-more asks for the next page. Playback goes through DiscoPlayerManager with this
 * fragment as its listener, so onPlayFinish can clear the playing row; onDestroy stops playback
 * and drops the listener.
 */
package com.zaltadex.activity.main.input;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager;
import com.zaltadex.R;
import com.zaltadex.activity.main.input.event.InputTextPublishEvent;
import com.zaltadex.activity.oral.play.OralPlayActivity;
import com.zaltadex.activity.oral.sampleoral.presenter.ISampleOralPresenter;
import com.zaltadex.activity.oral.sampleoral.presenter.ISampleOralPresenterCompl;
import com.zaltadex.activity.oral.sampleoral.presenter.ISampleOralView;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.OralUserInfo;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.manager.play.DiscoPlayerManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputTextUserFragment extends BaseFragment implements ISampleOralView, DiscoPlayerManager.DiscoPlayerManagerListener {

    /**
     * Argument key: true marks the product ranking. The flag goes to the adapter as it is and to
     * the presenter inverted.
     */
    public static final String PARAM_IS_NEW_RANK = "PARAM_IS_NEW_RANK";

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private InputTextUserQuickAdapter mQuickAdapter;

    private ISampleOralPresenter mSampleOralPresenter;
    /**
     * Page requested next: 0 after a refresh, raised by one only when a reply for this page is
     * accepted.
     */
    private int mCurrentPageNum;

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Play/pause view of the row last toggled, deselected when playback finishes or another row
     * starts.
     */
    private View mCurrentItemPlayView;
    private boolean mIsProductRank;
    /**
     * Sample whose recordings are listed; nothing is fetched while it is null.
     */
    private SampleInfo mSampleInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void onGetResultSuccess(List<OralUserInfo> oralInfoList, int nextPageNum) {
        // A reply for a page other than the one now expected is from a request that a refresh
        // superseded.
        if (nextPageNum != mCurrentPageNum) {
            return;
        }
        // Example: a refresh sets the page to 0. The reply for page 0 is shown and the counter
        // becomes 1, while a late reply for page 3 from before the refresh was dropped above.
        mRefreshLayout.setRefreshing(false);
        RecyclerViewUtil.setAdapterData(oralInfoList, nextPageNum, mQuickAdapter);
        mCurrentPageNum++;
    }

    @Override
    public void onNetworkError(String errorMsg) {
        ToastUtil.show(errorMsg);
        // The page counter is left as it is, so the next load-more retries the same page.
        mRefreshLayout.setRefreshing(false);
    }


    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // a sample handed over before this view was made stays
            if (mSampleInfo == null) {
                mSampleInfo = bundle.getParcelable("sampleInfo");
            }
            // A missing flag reads as false, meaning not the product ranking.
            mIsProductRank = bundle.getBoolean(PARAM_IS_NEW_RANK);
        }
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before fetching so the reply for page 0 passes the check in
                // onGetResultSuccess.
                mCurrentPageNum = 0;
                excuteGetData();
            }
        });

        // Until this presenter exists excuteGetData returns early, so a sample handed over earlier
        // is fetched only by a later call.
        mSampleOralPresenter = new ISampleOralPresenterCompl(this);

        List<OralUserInfo> oralUserInfoList = new ArrayList<>();
        // The adapter starts empty; rows arrive through RecyclerViewUtil.setAdapterData.
        mQuickAdapter = new InputTextUserQuickAdapter(getActivity(), oralUserInfoList);
        mQuickAdapter.setIsProductRank(mIsProductRank);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OralInfo oralInfo = mQuickAdapter.getItem(position);
                if (oralInfo != null) {
                    OralPlayActivity.startActivity(getActivity(), oralInfo);
                }
            }
        });

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OralUserInfo oralUserInfo = mQuickAdapter.getItem(position);
                if (view != null) {
                    if (view.getId() == R.id.iv_play_pause) {
                        boolean isSelected = view.isSelected();
                        view.setSelected(!isSelected);
                        // isSelected is the state before the click. true stops playback; false
                        // stops any speech and any playback, then plays this row's recording link.
                        if(isSelected) {
                            DiscoPlayerManager.getInstance().stop();
                        } else {
                            if(SpeechManager.getInstance().isSpeeking()){
                                SpeechManager.getInstance().stop();
                            }

                            if(DiscoPlayerManager.getInstance().isPlaying()){
                                DiscoPlayerManager.getInstance().stop();
                            }
                            DiscoPlayerManager.getInstance().play(oralUserInfo.getOralFileLink());
                        }

                        // Deselect the previously playing row when another row was clicked, then
                        // remember this one.
                        if (mCurrentItemPlayView != null && mCurrentItemPlayView != view) {
                            mCurrentItemPlayView.setSelected(false);
                        }
                        mCurrentItemPlayView = view;
                    } else if (view.getId() == R.id.tv_play_fraction) {
                        // Fills the score fields of oralUserInfo from its stored result JSON. It
                        // must run before the getters below, which read those fields.
                        InputTextJsonUtil.getOralInfoByTaskJson(oralUserInfo.getOralResult(), oralUserInfo);
                        // Total, pronunciation and tone scores joined with <br> separators.
                        String msg = "总分：" + oralUserInfo.getOralOverall() + "分<br>发音：" + oralUserInfo.getPhn() + "分<br>升降：" + oralUserInfo.getTone() + "分";
                        EaseDialogUtil.showConfirmDialog(getActivity(), msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View viewC) {
                            }
                        });
                    }
                }
            }
        });



        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips while a request is in flight, so one page is not requested twice.
                if (mSampleOralPresenter.isGettingData()) {
                    return;
                }
                excuteGetData();
            }
        }, mRecyclerView);


        // This fragment receives DiscoPlayerManager callbacks until onDestroy sets the listener
        // back to null.
        DiscoPlayerManager.getInstance().setListener(this);

        // WrapContentLinearLayoutManager from the picture library, set to vertical.
        LinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);

        // Guarded because EventBus throws on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onLazyLoad() {
        excuteGetData();
    }

    /**
     * Entry point for the host to hand over a sample. It keeps the current page number, and
     * fetches nothing if the presenter is not created yet.
     */
    public void getInputOralListBySampleId(SampleInfo sampleInfo){
        mSampleInfo = sampleInfo;
        excuteGetData();
    }

    /**
     * The third argument is true for the non-product ranking.
     * Offline, only a toast is shown.
     */
    private void excuteGetData() {
        // The sample may come before this page's view is made, or the page be shown before the
        // sample comes: the later of the two fetches.
        if (mSampleInfo == null || mSampleOralPresenter == null) {
            return;
        }
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            mSampleOralPresenter.doGetOralInfoList(mSampleInfo.getSampleId(), mCurrentPageNum, !mIsProductRank);
        } else {
            ToastUtil.showNetError();
        }
    }


    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayProgress(long currentPosition, long duration) {

    }

    @Override
    public void onPlayFinish() {
        // Playback ended: show the last toggled row as stopped. The other player callbacks do
        // nothing.
        if (mCurrentItemPlayView != null) {
            mCurrentItemPlayView.setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        // Stop playback, then clear the listener that initView set.
        if (DiscoPlayerManager.getInstance().isPlaying()) {
            DiscoPlayerManager.getInstance().stop();
        }
        DiscoPlayerManager.getInstance().setListener(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputTextPublishEvent(InputTextPublishEvent event) {
        if (event == null) {
            return;
        }
        //刷新
        mCurrentPageNum = 0;
        // The page counter was just reset to 0, so this reloads from the first page and the reply
        // passes onGetResultSuccess's check.
        excuteGetData();
    }
}
