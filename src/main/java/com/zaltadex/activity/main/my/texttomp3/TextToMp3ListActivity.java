/*
 * Lists saved text-to-mp3 records from the read-text database page by page, plays each record's
 * mp3 through the shared MediaPlayerManager singleton, and offers sharing, re-editing and
 * deleting. excuteGetReadTextInfoList loads a page and is called on create, on load-more, and on
 * pull-to-refresh after the page counter is reset. Row buttons arrive through the adapter's
 * child-click listener. mReadTextInfo and mLastPostion remember the record last started here: a
 * start click on another row pauses the old one, and a click on the same row toggles it.
 * removeRecord and onDestroy stop the player only when this screen started it.
 */
package com.zaltadex.activity.main.my.texttomp3;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.play.dialog.ShareFileDialog;
import com.zaltadex.activity.record.RecordStep1Activity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.util.share.ShareUtils;
import com.zaltadex.view.MusicButton;

import java.io.File;
import java.util.List;

public class TextToMp3ListActivity extends BaseProxyActivity implements View.OnClickListener, HomePopWindow.HomePopWindowListener {

    private RecyclerView mRecyclerView;
    private TextToMp3Adapter mTextToMp3Adapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Page counter; 0 makes the next query start at offset 0, any other value starts at the
     * current row count.
     */
    private int mLoadingPageNum;
    /**
     * Record last started from this screen, matched against adapter items by reference; null when
     * nothing was started or it was deleted.
     */
    private ReadTextInfo mReadTextInfo;

    /**
     * Adapter position of mReadTextInfo, or -1 when there is none; removeRecord keeps it aligned
     * when rows above it are removed.
     */
    private int mLastPostion = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album_list);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle.setText("文字转mp3");
        CMAndroidViewUtil.setTextViewLeftDrawable(tvRight, R.mipmap.btn_tool_add);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLineDivider(mRecyclerView, getActivity());

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoadingPageNum = 0;
                excuteGetReadTextInfoList();
            }
        });
        mTextToMp3Adapter = new TextToMp3Adapter(getActivity());
        mRecyclerView.setAdapter(mTextToMp3Adapter);
        mTextToMp3Adapter.setEnableLoadMore(false);
        mTextToMp3Adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mTextToMp3Adapter.getItem(position);
                if (view.getId() == R.id.tv_start) {
                    // A different record (compared by reference): the old row's button and logo
                    // animation are reset and the player is paused, then the new file is started
                    // with restart false, so the player's start() loads it.
                    if(mReadTextInfo != readTextInfo){
                        if(mLastPostion >=0){
                            // getViewByPosition can return null when the old row has scrolled off
                            // screen, which is why each view is null-checked before it is reset.
                            View btnStart = mTextToMp3Adapter.getViewByPosition(mLastPostion, R.id.tv_start);
                            if (btnStart != null) {
                                btnStart.setSelected(false);
                            }
                            View btnMusic = mTextToMp3Adapter.getViewByPosition(mLastPostion, R.id.tts_role_logo);
                            if (btnMusic != null && btnMusic instanceof MusicButton) {
                                MusicButton musicButton = (MusicButton) btnMusic;
                                musicButton.stopMusic();
                            }
                            MediaPlayerManager.getInstance().pause();
                        }
                        startPlay(readTextInfo,view, false, position);
                    }else{
                        // Same record: while playing, pause and return the button and logo to
                        // their idle state; otherwise startPlay is called with restart true, so
                        // the player's restart() is called instead of loading the file again.
                        if(MediaPlayerManager.getInstance().isPlaying()){
                            MediaPlayerManager.getInstance().pause();
                            view.findViewById(R.id.tv_start).setSelected(false);
                            View btnMusic = mTextToMp3Adapter.getViewByPosition(position, R.id.tts_role_logo);
                            if (btnMusic != null && btnMusic instanceof MusicButton) {
                                MusicButton musicButton = (MusicButton) btnMusic;
                                musicButton.playPause();
                            }
                        }else{
                            startPlay(readTextInfo,view, true, position);
                        }
                    }

                    // Set after every start click, including when startPlay returned early because
                    // the mp3 file is missing.
                    mLastPostion = position;
                    mReadTextInfo = readTextInfo;
                }else if(view.getId() == R.id.tv_share){
                    // Sharing is open to VIP accounts only; other users see a toast and are sent
                    // to OpenVipActivity.
                    if(AppAcountCache.isVip()){
                        ShareFileDialog.getInstance().showDialog(getActivity(), readTextInfo, new ShareFileDialog.ShareDialogListener() {
                            @Override
                            public void onClickItemOK(int itemId) {
                                // The item ids map to WeChat friend (layout1), QQ friend (layout3)
                                // and the system share sheet (layout4); layout0 and any other id
                                // do nothing.
                                switch (itemId) {
                                    case R.id.textView_layout0:
                                        break;
                                    case R.id.textView_layout1:
                                        ShareUtils.getInstance(getActivity()).shareFileToWXFriend(readTextInfo);
                                        break;
                                    case R.id.textView_layout3:
                                        ShareUtils.getInstance(getActivity()).shareFileToQQFriend(readTextInfo,getActivity());
                                        break;
                                    case R.id.textView_layout4:
                                        ShareUtils.getInstance(getActivity()).shareFileToSystem(readTextInfo,getActivity());
                                        break;

                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onClickItemError(int errorCode, int extra) {

                            }
                        });
                    }else{
                        ToastUtil.show("开通会员才可以下载作品");
                        OpenVipActivity.startActivity(getActivity());
                    }
                }else if(view.getId() == R.id.tv_more){
                    // The more button's screen coordinates place the popup; type 35 is checked
                    // again in onEditItemClick before any action runs.
                    int[] pos = new  int[2];
                    view.getLocationOnScreen(pos);
                    HomePopWindow.getInstance().showPopWindow(35,view,pos[0],pos[1],TextToMp3ListActivity.this);
                }
            }
        });
        // Long press asks for confirmation, then deletes the database row before the list row.
        // Returning true consumes the long press, so no normal item click follows it.
        mTextToMp3Adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final ReadTextInfo readTextInfo = mTextToMp3Adapter.getItem(position);
                if (readTextInfo != null) {
                    EaseDialogUtil.showConfirmDialog(getActivity(), readTextInfo.getReadTextTitle() + "\n确定要删除？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                            removeRecord(readTextInfo, position);
                        }
                    });
                }
                return true;
            }
        });
        mTextToMp3Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo info = mTextToMp3Adapter.getItem(position);

            }
        });

        // Load-more calls the same loader without resetting the page counter, so the next page is
        // appended after the rows already listed.
        mTextToMp3Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                excuteGetReadTextInfoList();
            }
        }, mRecyclerView);
        // Shows the refresh spinner for the first load. excuteGetReadTextInfoList turns it off
        // again.
        mRefreshLayout.setRefreshing(true);
        excuteGetReadTextInfoList();
    }

    /**
     * Does nothing if the record or view is null. Sets a new listener on the shared player, which
     * replaces any earlier listener, then checks the file, starts or restarts playback, and marks
     * the row as playing.
     */
    private void startPlay(ReadTextInfo readTextInfo, View view, boolean restart, int position){
        if (readTextInfo == null || view == null) {
            return;
        }
        MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayPrepared(boolean isPrepared) {

            }

            @Override
            public void onPlayLoading() {

            }

            @Override
            public void onPlayStart() {
                // Each time playback starts, the volume is set back to full (1f).
                MediaPlayerManager.getInstance().setVolume(1f);
            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayFinish() {
                // When the track ends it seeks to 0 and restarts, so a record loops until it is
                // paused or stopped.
                MediaPlayerManager.getInstance().seekTo(0L);
                MediaPlayerManager.getInstance().restart();
            }

            @Override
            public void onProgress(long curpos, long duration, int totleProgress) {

            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onPlayError() {

            }
        });
        AudioInfo info = new AudioInfo();
        String path = readTextInfo.getReadTextMp3DownPath();
        File file = new File(path);
        // The file check comes after the listener is set but before the player is touched. For a
        // missing file a toast points the user to More to re-edit, and the row's button state is
        // left unchanged.
        if(!file.exists()){
            ToastUtil.show("mp3文件丢失，可点击更多重新编辑");
            return ;
        }
        info.setFilePath(path);
        if(restart){
            MediaPlayerManager.getInstance().restart();
        }else{
            MediaPlayerManager.getInstance().start(info);
        }
        // view is the clicked tv_start itself, and findViewById returns the view itself when the
        // id matches; the selected state and the MusicButton animation mark the playing row.
        view.findViewById(R.id.tv_start).setSelected(true);
        View btnMusic = mTextToMp3Adapter.getViewByPosition(position, R.id.tts_role_logo);
        if (btnMusic != null && btnMusic instanceof MusicButton) {
            MusicButton musicButton = (MusicButton) btnMusic;
            musicButton.playMusic();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The add button asks for confirmation, then opens
        // RecordStep1Activity with argument 3 and closes this list.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要新建文字转mp3?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordStep1Activity.startActivity(getActivity(), 3);
                        finish();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Loads page mLoadingPageNum of records of type 16777216 with 20 rows per page. A later page
     * reads from the number of rows listed, limit 20, so deleted rows are not skipped. The page
     * counter advances after every load, and a pull-to-refresh resets it to 0.
     */
    private void excuteGetReadTextInfoList() {
        List<ReadTextInfo> list = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfosByType(16777216,
                mLoadingPageNum == 0 ? 0 : mTextToMp3Adapter.getData().size(), 20);
        RecyclerViewUtil.setAdapterData(list, mLoadingPageNum, mTextToMp3Adapter, 20);
        // An empty first page offers to create a new record instead of showing the banner. A
        // non-empty page, or any later page even when it is empty, shows the banner ad in
        // adcontainer.
        if (mLoadingPageNum == 0 && (list == null || list.size() == 0)) {
            EaseDialogUtil.showConfirmDialog(getActivity(), "确定要新建文字转mp3?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordStep1Activity.startActivity(getActivity(), 3);
                    finish();
                }
            });
        }else{
            RelativeLayout rlAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);
            AdsMangers.showBannerAD(getActivity(), rlAdContainer, 100);
        }
        mLoadingPageNum++;
        mRefreshLayout.setRefreshing(false); // 下拉小圈停止
    }

    /** Removes a deleted record's row; the record that was played here is stopped first. */
    private void removeRecord(ReadTextInfo item, int position) {
        // Checked by reference. The listener is cleared before stopping, so player callbacks,
        // including the looping restart in onPlayFinish, no longer run for the deleted record.
        if (item == mReadTextInfo) {
            MediaPlayerManager.getInstance().setAudioPlayerListener(null);
            MediaPlayerManager.getInstance().stop();
            mReadTextInfo = null;
            mLastPostion = -1;
        } else if (position < mLastPostion) {
            mLastPostion--;
        }
        mTextToMp3Adapter.remove(position);
    }

    @Override
    public void onDestroy() {
        // Only a player this screen started: other screens' audio keeps playing.
        if (mReadTextInfo != null) {
            // The listener is an anonymous inner class, so it holds a reference to this activity;
            // clearing it keeps the singleton from calling into a destroyed screen.
            MediaPlayerManager.getInstance().setAudioPlayerListener(null);
            MediaPlayerManager.getInstance().stop();
        }
        super.onDestroy();
    }

    @Override
    public void onEditItemClick(View view, int popType, int action, String showName, int position) {
        final ReadTextInfo item = mTextToMp3Adapter.getItem(position);
        if (item == null || popType != 35) {
            return;
        }
        if (action == HomePopData.ACTION_TO_REEDIT) {
            // Re-edit opens RecordStep1Activity with the record's title, content, argument 3 and
            // news id; this list stays open.
            RecordStep1Activity.startActivity(getActivity(), item.getReadTextTitle(),
                    item.getReadTextContent(), 3, item.getReadTextNewsId());
        }else if (action == HomePopData.ACTION_HOME_REAL_LIFE_READING) {

        }else if (action == HomePopData.ACTION_CHAT_DELETE) {
            // Delete asks for confirmation, then removes the database row, then the list row, then
            // the mp3 file. removeRecord runs before the file is deleted, so playback of that
            // record has stopped first.
            EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除《"+item.getReadTextTitle()+"》吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DBAllManager.getInstance().getReadTextModel().deleteHistoryById(item.getReadTextId());
                    removeRecord(item, position);
                    FileUtil.delete(item.getReadTextMp3DownPath());
                }
            });
        }
    }
}
