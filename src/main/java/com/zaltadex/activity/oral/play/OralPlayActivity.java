/*
 * Shows one recorded reading passed in through the launching intent, plays its audio through the
 * shared ExoPlayerManager, and lists its comments in a paged RecyclerView under a header view
 * built from the same reading. onCreate wires the views, reads the OralInfo, builds the adapter
 * and comment dialog, registers this activity as the player listener, and requests the first
 * comment page. mOralInfo and mLoadingNum are shared by the click handlers, the comment callbacks
 * and the load-more listener. Player callbacks drive the play button's label and icon, and
 * onDestroy stops playback and detaches both listeners.
 */
package com.zaltadex.activity.oral.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.mentions.edit.listener.InsertData;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.ReadMultipleItemQuickAdapter;
import com.zaltadex.activity.oral.VoiceSignActivity;
import com.zaltadex.activity.play.dialog.CommentDialogFragment;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.net.CommentController;
import com.zaltadex.manager.net.PraiseNetController;
import com.zaltadex.manager.net.SampleNetController;
import com.zaltadex.manager.play.ExoPlayerManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the player listener so playback start and finish can update the play button, and the
 * cache listener so it can be registered with the HTTP cache proxy while audio downloads.
 */
public class OralPlayActivity extends BaseActivity implements ExoPlayerManager.ExoPlayerListener, CacheListener {
    private RecyclerView mRecyclerView;
    public TextView mTextViewPraise;
    public TextView mTextViewComment;
    private ReadMultipleItemQuickAdapter mCommentAdapter;
    private OralPlayView mOralPlayView;
    private CommentDialogFragment commentDialogFragment;
    /**
     * Starts at 0 and advances only after a page arrives successfully, so a failed request leaves
     * the same page to be asked for again.
     */
    private int mLoadingNum; //评论加载到第几页
    private OralInfo mOralInfo;
    private TextView play_ok_button;

    /**
     * The extra key "oralInfo" must match the key read in onCreate.
     */
    public static void startActivity(Activity activity, OralInfo info) {
        Intent intent = new Intent(activity, OralPlayActivity.class);
        intent.putExtra("oralInfo", info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_oral);
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.tv_share2).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTextViewPraise = findViewById(R.id.tv_praise);
        mTextViewComment = findViewById(R.id.tv_comment);
        play_ok_button = findViewById(R.id.play_ok_button);
        play_ok_button.setOnClickListener(this);

        // Later code reads fields from mOralInfo without a null check, so the activity expects
        // every launch to carry this extra.
        mOralInfo = getIntent().getParcelableExtra("oralInfo");

        // The list starts empty and is filled page by page by getCommentInfoList.
        List<UserCommentInfo> commentInfoList = new ArrayList<>();
        mCommentAdapter = new ReadMultipleItemQuickAdapter(OralPlayActivity.this, commentInfoList);
        mRecyclerView.setAdapter(mCommentAdapter);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, OralPlayActivity.this);
        //根据朗读内容加载头布局
        mOralPlayView = new OralPlayView(OralPlayActivity.this);
        mCommentAdapter.addHeaderView(mOralPlayView);
        mCommentAdapter.setEnableLoadMore(true);
        // Plain item clicks are ignored; only child views of a comment react.
        mCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserCommentInfo item = mCommentAdapter.getItem(position);
                if (item != null && view != null) {
                    switch (view.getId()) {
                        // Avatar and name taps fall through with no action.
                        case R.id.iv_avatar:
                        case R.id.tv_name:
                            break;
                        case R.id.tv_like_count:
                            // Comment praise is changed only with a network connection; otherwise
                            // a network error toast is shown and nothing changes.
                            if (PhoneManager.getInstance().checkNetworkEnable()) {
                                boolean isChecked = item.isChecked();
                                TextView textViewPraise = (TextView)view;
                                int commentTimesLiked = item.getCommentPraiseTimes();
                                // Toggles the like and adjusts the count in one step: the prefix
                                // operator changes commentTimesLiked before it is passed. For
                                // example, with 5 likes an already liked comment shows 4 and
                                // unselected, while an unliked one shows 6 and selected.
                                mCommentAdapter.showPraiseTextView(!isChecked, textViewPraise, isChecked?--commentTimesLiked:++commentTimesLiked);
                                item.setCommentPraiseTimes(commentTimesLiked);
                                // The request receives the state from before the tap, and the
                                // local checked flag is flipped only afterwards, so the UI updates
                                // before any server reply.
                                PraiseNetController.getInstance().excuteCommentPraise(mOralInfo.getOralId(), item.getCommentId(), isChecked, mOralInfo.getOralUserId());
                                item.setCheckedStatusToInfo(!isChecked);
                            } else {
                                ToastUtil.showNetError();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCommentInfoList();
            }
        }, mRecyclerView);
        // The load-more footer starts in its ended state before any page has arrived.
        mCommentAdapter.loadMoreEnd();

        // Makes this activity the player's listener; onDestroy sets it back to null.
        ExoPlayerManager.getInstance().setExoPlayerListener(this);

        commentDialogFragment  = new CommentDialogFragment();
        commentDialogFragment.setSendCommentListener(new CommentDialogFragment.SendCommentListener() {
            @Override
            public boolean onSendComment(String content, String richContent, int fatherId, String userCommentInfo, String needFatherInfo, Map<ForegroundColorSpan, InsertData> mapping) {
                // Posts under content type 41 for this reading with 0 as the father id, whatever
                // fatherId the dialog supplies. On success the new comment is inserted at data
                // index 0, at the top of the list below the header; errors are ignored.
                CommentController.getInstance().addCommentInfo(41, mOralInfo.getOralId(), 0, content, userCommentInfo, richContent, needFatherInfo, new CommentController.CommentAddListener() {
                    @Override
                    public void onAddCommentSuccess(UserCommentInfo info) {
                        mCommentAdapter.addData(0, info);
                    }

                    @Override
                    public void onAddCommentError(String result) {

                    }
                });
                // Returns true at once, before the network result is known.
                return true;
            }
        });

        mOralPlayView.loadOralInfo(mOralInfo);
        // Both counters show a text label instead of the number when the count is zero.
        mTextViewPraise.setText(mOralInfo.getOralTimesLiked() == 0 ? "点赞" : "" + mOralInfo.getOralTimesLiked());
        mTextViewComment.setText(mOralInfo.getOralTimesComment() == 0 ? "评论" : "" + mOralInfo.getOralTimesComment());

        // Resets paging so the first request asks for page 0.
        mLoadingNum = 0;
        getCommentInfoList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_ok_button:
                // Acts as a toggle: if audio is playing it stops and the label and icon are reset
                // here, otherwise playback starts.
                if (ExoPlayerManager.getInstance().isPlaying()) {
                    ExoPlayerManager.getInstance().stop();
                    play_ok_button.setText("播放录音");
                    CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_play_icon);
                } else {
                    startPlay();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_praise:
                //点赞操作
                boolean bPraise = !v.isSelected();
                v.setSelected(bPraise);
                if (null != mOralInfo) {
                    PraiseNetController.getInstance().excuteOralPraise(mOralInfo.getOralId(), bPraise , mOralInfo.getOralUserId());
                }
                break;
            case R.id.tv_comment:
                if (null != commentDialogFragment) {
                    commentDialogFragment.showDialog(getSupportFragmentManager(), 0, null, true);
                }
                break;
            case R.id.tv_record:
                // Looks up the sample behind this reading, then opens VoiceSignActivity with the
                // returned SampleInfo; lookup errors are ignored.
                int iSampleID = mOralInfo.getOralSampleId();
                SampleNetController.getInstance().excuteGetSampleInfoById(iSampleID, new SampleNetController.SampleAddListener() {
                    @Override
                    public void onAddSampleSuccess(SampleInfo result) {
                        ProxyActivityManager.getInstance().startActivity(OralPlayActivity.this,
                                VoiceSignActivity.class, result);
                    }

                    @Override
                    public void onAddSampleError(String errorCode, String errorMsg) {

                    }
                });
                break;
            // Share taps do nothing.
            case R.id.tv_share2:

                break;
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // The cache proxy comes from the application object.
        HttpProxyCacheServer proxy = SpeechApplication.getProxy();
        String url = mOralInfo.getOralFileLink();
        if (!TextUtils.isEmpty(url)) {
            // The cache listener is registered only for a URL the proxy has not fully cached yet.
            if (!proxy.isCached(url)) {
                proxy.registerCacheListener(OralPlayActivity.this, url);
            }
            // The player is prepared with the file link exactly as stored in OralInfo.
            ExoPlayerManager.getInstance().prepare(url);
        }
        // start is called even when the link is empty, so it then runs against whatever the player
        // already holds.
        ExoPlayerManager.getInstance().start();
    }

    @Override
    public void onProgress(long currentPosition, long duration, int bufferPercent) {

    }

    @Override
    public void onPlayPrepared(boolean isPrepared) {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayFinish() {
        // Restores the play label and icon once playback ends.
        play_ok_button.setText("播放录音");
        CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_play_icon);
    }

    @Override
    public void OnSeekComplete() {

    }

    @Override
    public void onLoadingFile(boolean isLoading) {

    }

    @Override
    public void onPlayStart() {
        // Switches the button to its stop label and pause icon while audio plays.
        play_ok_button.setText("停止播放");
        CMAndroidViewUtil.setTextViewLeftDrawable(play_ok_button, R.mipmap.small_pause_icon);
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayChangeProgress(int currentPercent, int bufferPercent) {

    }

    /**
     * Cache progress is received but not used.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
    }

    /**
     * Serves both the first load in onCreate and each load-more request, asking for page
     * mLoadingNum of the comments of content type 41 for this reading. For example, the first call
     * asks for page 0 and a success moves mLoadingNum to 1, so the next load-more asks for page 1.
     */
    public void getCommentInfoList() {
        CommentController.getInstance().getCommentInfoList(41, mOralInfo.getOralId(), 0
                , mLoadingNum, new CommentController.CommentGetListener() {
                    @Override
                    public void onGetCommentListSuccess(List<UserCommentInfo> result) {
                        // The page list and the page number, read before the increment below, are
                        // passed together so the helper can tell the first page from later ones.
                        RecyclerViewUtil.setAdapterData(result, mLoadingNum, mCommentAdapter);
                        mLoadingNum++;
                    }

                    @Override
                    public void onGetCommentListError(String result) {
                        // On failure the server's message is shown and the page counter is left
                        // unchanged.
                        ToastUtil.show(result);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops playback and clears the listener so the shared player no longer holds or calls
        // this activity, then removes it from the cache proxy.
        ExoPlayerManager.getInstance().stop();
        ExoPlayerManager.getInstance().setExoPlayerListener(null);
        SpeechApplication.getProxy().unregisterCacheListener(OralPlayActivity.this);
        super.onDestroy();
    }
}
