/*
 * Lets the user paste text, have it spoken by the chosen voice role, mix the synthesized speech
 * with a music track into an mp3, and keep each result in a paged list they can replay, share,
 * re-edit or delete. Sending starts synthesis through SpeechLrcManager. Its onSynthesizeFinish
 * callback starts the mix, and a successful mix goes to saveMp3ToDB, which inserts a database row,
 * copies the mp3 on a worker thread and then adds the row to the list on the UI thread. Playback
 * state lives in mLastPostion and mReadTextInfo, which both the start-control handler and the
 * player's finish callback read to reset the row that played last. Long-pressing a row opens an
 * edit popup whose choice comes back through onEditItemClick.
 */
package com.zaltadex.activity.main.weixin.audio;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flod.loadingbutton.LoadingButton;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.readtext.ReadTextContentManager;
import com.zaltadex.activity.record.RecordStepHelper;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.net.ProductNetController;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.lrc.SpeechLrcManager;
import com.zaltadex.manager.tts.pcm.mix.MixAudioFunctionNew;
import com.zaltadex.manager.tts.pcm.mix.MixAudioInterface;
import com.zaltadex.manager.tts.pop.TtsRolePopWindow;
import com.zaltadex.manager.tts.role.RoleActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechFileUtil;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.util.share.ShareUtils;
import com.zaltadex.view.MusicButton;

import java.io.File;
import java.util.List;

public class WXAudioFragment extends BaseFragment implements
        SpeechLrcManager.SpeechLrcManagerListner, View.OnClickListener,
        HomePopWindow.HomePopWindowListener,
        TtsRolePopWindow.TtsRolePopWindowLisenter {
    private static final String TAG = "WXAudioFragment";
    public final static String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    public LoadingButton btn_send;
    public TextView mButtonTtsRole;
    /**
     * Holds the text of the latest send after the input box is cleared, because saveMp3ToDB reads
     * it for the saved item's title and content only once the mix has finished.
     */
    private String mChatContent;
    private EditText mEditTextContent;
    private RecyclerView mRecyclerView;
    private WXAudioAdapter mQuickAdapter;
    /**
     * Number of loads since the last refresh. 0 means the next load queries from offset 0 and is
     * treated as the first page.
     */
    private int mLoadingPageNum;
    /**
     * Adapter position of the row last tapped to play. It is -1 until the first tap, which makes
     * the click handler skip resetting an earlier row.
     */
    private int mLastPostion = -1;
    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 2; //获取单个人音色Activity
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Item of the row last tapped to play. The click handler compares it by reference with the
     * tapped item to tell a switch to another row from a pause or resume on the same row.
     */
    private ReadTextInfo mReadTextInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wx_audio;
    }

    @Override
    public void initView(View view) {
        btn_send = mMainView.findViewById(R.id.btn_send);
        mEditTextContent = ((EditText) mMainView.findViewById(R.id.et_chat));
        mButtonTtsRole = mMainView.findViewById(R.id.btn_tts_role);
        mButtonTtsRole.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        mMainView.findViewById(R.id.iv_about).setOnClickListener(this);

        mRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.refresh_layout);
        // A pull-to-refresh resets the page counter, so the load that follows starts again from
        // the first row.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mLoadingPageNum = 0;
                excuteGetReadTextInfoList();

            }
        });

        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new RecyclerViewUtil.XLinearLayoutManager(getActivity());
        // With reverse layout, adapter position 0 is drawn at the bottom edge. New items inserted
        // at index 0 and the smoothScrollToPosition(0) calls therefore land at the bottom, as in a
        // chat.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mQuickAdapter = new WXAudioAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        // Binding gives the adapter its RecyclerView reference, which getViewByPosition needs when
        // the handlers below look up the start control and role icon of other rows.
        mQuickAdapter.bindToRecyclerView(mRecyclerView);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Can be null for a stale position. startPlay checks for null before doing
                // anything.
                final ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (view.getId() == R.id.tv_start) {
                    //获取当前播放item,和点击的item不一致，进行切换，并切换播放类型
                    if (mReadTextInfo != readTextInfo) {
                        // Before a different row starts, the previous row's control is unselected,
                        // its MusicButton animation is stopped and the player is paused.
                        // getViewByPosition can return null, for example for a row scrolled off
                        // screen, and those views are then skipped.
                        if (mLastPostion >= 0) {
                            View lastView = mQuickAdapter.getViewByPosition(mLastPostion, R.id
                                    .tv_start);
                            if (lastView != null) {
                                lastView.setSelected(false);
                            }
                            View tts_role_logo = mQuickAdapter.getViewByPosition(mLastPostion,
                                    R.id.tts_role_logo);

                            if (tts_role_logo != null && tts_role_logo instanceof MusicButton) {
                                MusicButton musicButton = (MusicButton) tts_role_logo;
                                musicButton.stopMusic();
                            }
                            MediaPlayerManager.getInstance().pause();

                        }
                        // isRestart false makes startPlay load the new item's file from the start.
                        startPlay(readTextInfo, view, false, position);
                    } else {
                        // Same item tapped again: a playing item is paused and its icon animation
                        // paused, and a paused item resumes through startPlay with isRestart true.
                        if (MediaPlayerManager.getInstance().isPlaying()) {
                            MediaPlayerManager.getInstance().pause();
                            // The tapped view is tv_start itself, so findViewById returns that
                            // same view.
                            view.findViewById(R.id.tv_start).setSelected(false);
                            View tts_role_logo = mQuickAdapter.getViewByPosition(position,
                                    R.id.tts_role_logo);
                            if (tts_role_logo != null && tts_role_logo instanceof MusicButton) {
                                MusicButton musicButton = (MusicButton) tts_role_logo;
                                musicButton.playPause();
                            }
                        } else {
                            startPlay(readTextInfo, view, true, position);
                        }
                    }
                    // Stored after every start tap, including when startPlay returned early on a
                    // missing file, so the next tap on this row takes the same-item branch.
                    mLastPostion = position;
                    mReadTextInfo = readTextInfo;

                } else if (view.getId() == R.id.tv_share) {
                    // The counter is only read here. For non-VIP users, a value that is a multiple
                    // of 10 (for example 0, 10 or 20) shows the upgrade prompt instead of sharing,
                    // while 7 goes straight to the share.
                    int readAdd1Times = PersistManager.getReadWXAdd1Times();
                    if (!AppAcountCache.isVip() && readAdd1Times % 10 == 0) {
                        EaseDialogUtil.showConfirmDialog(getActivity(), "建议开通会员，获取更多的权益!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OpenVipActivity.startActivity(getActivity());
                            }
                        });
                    } else {
                        ShareUtils.getInstance(getActivity()).shareFileToWXFriend(readTextInfo);
                    }

                }

            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null) {
                    // The row's screen coordinates anchor the popup. The popup also receives the
                    // position and the value 36, which onEditItemClick accepts as fragmentNo.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    HomePopWindow.getInstance().setListViewPostion(position);
                    HomePopWindow.getInstance().showPopWindow(36, view, location[0], location[1], WXAudioFragment.this);
                }
                // Returning true consumes the long press, so it is not also handled as a plain
                // item click.
                return true;
            }
        });
        // Synthesis completion arrives through this listener and drives the mix-and-save chain
        // that starts in onSynthesizeFinish.
        SpeechLrcManager.getInstance().setSpeechLrcManagerListner(this);
        RelativeLayout ad = mMainView.findViewById(R.id.adcontainer_chat);
        AdsMangers.showBannerAD(getActivity(), ad, 5);

    }

    /**
     * Installs a fresh listener on the shared player each time, plays the item's stored mp3 and
     * marks the row as playing. isRestart true calls the player's restart for the item already
     * loaded, and false starts the file anew. A null item or view changes nothing.
     */
    private void startPlay(ReadTextInfo readTextInfo, View view, boolean isRestart,
                           final int position) {
        if (readTextInfo != null && view != null) {
            MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
                @Override
                public void onPlayPrepared(boolean isAutoPlay) {

                }

                @Override
                public void onPlayStart() {
                    MediaPlayerManager.getInstance().setVolume(1);

                }

                @Override
                public void onProgress(long currentPosion, long duration, int bufferPercent) {

                }

                @Override
                public void onPlayError() {

                }

                @Override
                public void onPlayFinish() {

                    // Reads mLastPostion when playback ends. By then it holds the row that started
                    // playing, because the click handler sets it right after calling startPlay.
                    View lastView = mQuickAdapter.getViewByPosition(mLastPostion, R.id.tv_start);
                    if (lastView != null) {
                        lastView.setSelected(false);
                    }
                    View tts_role_logo = mQuickAdapter.getViewByPosition(mLastPostion, R.id.tts_role_logo);

                    if (tts_role_logo != null && tts_role_logo instanceof MusicButton) {
                        MusicButton musicButton = (MusicButton) tts_role_logo;
                        musicButton.stopMusic();
                    }
                }

                @Override
                public void onPlayLoading() {

                }

                @Override
                public void onPlayPause() {

                }

                @Override
                public void OnSeekComplete() {

                }
            });
            AudioInfo audioInfo = new AudioInfo();
            String readTextMp3DownPath = readTextInfo.getReadTextMp3DownPath();
			// A deleted or moved mp3 produces a toast and returns before the player is started or
			// the row is marked.
			if (!new File(readTextMp3DownPath).exists()) {
				ToastUtil.show("mp3文件丢失，可点击更多重新编辑");
				return;
			}
            audioInfo.setFilePath(readTextMp3DownPath);
            if (isRestart) {
                MediaPlayerManager.getInstance().restart();
            } else {
                MediaPlayerManager.getInstance().start(audioInfo);
            }
            view.findViewById(R.id.tv_start).setSelected(true);
            // The role icon is animated only when the row's icon view is a MusicButton.
            View tts_role_logo = mQuickAdapter.getViewByPosition(position, R.id.tts_role_logo);
            if (tts_role_logo != null && tts_role_logo instanceof MusicButton) {
                MusicButton musicButton = (MusicButton) tts_role_logo;
                musicButton.playMusic();
            }
        }

    }

    @Override
    public void onLazyLoad() {
        // On first display, the current voice role is shown on the role button and the first page
        // of saved items is loaded, because mLoadingPageNum starts at 0.
        onShowTtsRoleInfo(SpeechManager.getInstance().getCurrentNormalRoleInfo());
        excuteGetReadTextInfoList();
    }

    @Override
    public void onDestroy() {
        // Clears the listeners set on the managers so they stop calling back into a destroyed
        // fragment.
        SpeechLrcManager.getInstance().setSpeechLrcManagerListner(null);
        MediaPlayerManager.getInstance().setAudioPlayerListener(null);

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_send:
                // The send button doubles as a stop button while speech is running.
                if (SpeechLrcManager.getInstance().isSpeeking()) {
                    SpeechLrcManager.getInstance().stop();
                } else {
                    // The text is saved in mChatContent before the box is cleared, because the
                    // saved item is built from it after synthesis and mixing finish.
                    mChatContent = mEditTextContent.getText().toString();
                    if (TextUtils.isEmpty(mChatContent)) {
                        ToastUtil.show("请输入内容");
                    } else {
                        mEditTextContent.setText("");
                        // The loading state started here ends in onSpeechError, in mixAudioFail or
                        // in the UI step of saveMp3ToDB.
                        btn_send.start();
                        SpeechLrcManager.getInstance().speak(mChatContent, 4);
                        int readAdd1Times = PersistManager.getReadWXAdd1Times();
                        // Same non-VIP prompt rule as sharing. It is shown after speech has
                        // started, so synthesis goes ahead whether or not the user opens the VIP
                        // page.
                        if (!AppAcountCache.isVip() && readAdd1Times % 10 == 0) {
                            EaseDialogUtil.showConfirmDialog(getActivity(), "建议开通会员，获取更多的权益!", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OpenVipActivity.startActivity(getActivity());
                                }
                            });
                        }
                    }
                }

                break;
            case R.id.btn_tts_role:
                // Picking a role needs a network connection and a login. Otherwise
                // checkNetEnableLogined shows a toast or opens the login screen, and no popup
                // appears.
                if (!checkNetEnableLogined()) {
                    return;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                List<TtsRoleInfo> ttsRoleInfoList = TtsRoleData.getInstance().getRolesByType(1);
                // A null role list opens no popup. Otherwise the extra entry from getMoreRoleInfo
                // is appended to the end of the popup's list.
                if (ttsRoleInfoList != null) {
                    ttsRoleInfoList.add(TtsRoleData.getInstance().getMoreRoleInfo());
                    TtsRolePopWindow.getInstance().showPopWindow(ttsRoleInfoList, view, location[0]
                            , location[1], this);
                }
                break;
            case R.id.iv_about:
                EaseDialogUtil.showConfirmDialog(getActivity(), "使用说明：复制微信消息，点击朗读按钮即可。\n视频说明：请点击确定。", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming the help dialog fetches one product record by id and opens
                        // the video player with it. A fetch error is ignored.
                        ProductNetController.getInstance().excuteGetProductUserInfoById(1522, new ProductNetController.ProductGetOneListener() {
                            @Override
                            public void onProductGetOneSuccess(ProductUserInfo productUserInfo) {
                                PlayVideoGsyActivity.startActivity(getActivity(), productUserInfo);

                            }

                            @Override
                            public void onProductGetOneError(String netErrorString) {


                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Pages hold 20 rows, and a later page reads from the number of rows listed, which deletes and
     * saves here keep in step with the database. The counter advances after every load, and a
     * refresh resets it to 0 first. The type value is the same one saveMp3ToDB writes, so freshly
     * saved items show up here.
     */
    private void excuteGetReadTextInfoList() {
        List<ReadTextInfo> readTextInfoList = DBAllManager.getInstance()
                .getReadTextModel()
                .lastVisitedReadTextInfosByType(ReadTextTypes.READ_TEXT_TYPE_TEXT_TO_MP3,
                        mLoadingPageNum == 0 ? 0 : mQuickAdapter.getData().size(), 20);
        RecyclerViewUtil.setAdapterData(readTextInfoList, mLoadingPageNum,
                mQuickAdapter, 20);
        // Position 0 is the bottom row under the reverse layout.
        mRecyclerView.smoothScrollToPosition(0);
        mLoadingPageNum++;
        // Also ends the spinner of a pull-to-refresh. For the lazy first load there is no spinner
        // to end.
        mRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onEditItemClick(View view, int fragmentNo, int actionType, String showName, final int position) {
        // The position was captured when the popup opened. On delete, the database record goes
        // first, then the adapter row now holding that record, then the mp3 file.
        final ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
        // Only choices from this fragment's popup, fragmentNo 36, are handled, and a null item
        // from a stale position is ignored.
        if (readTextInfo != null && fragmentNo == 36) {
            if (actionType == HomePopData.ACTION_TO_REEDIT) {
                // Re-edit puts the saved text back into the input with the cursor at the end. An
                // empty saved text leaves the box unchanged.
                if (!TextUtils.isEmpty(readTextInfo.getReadTextContent())) {
                    mEditTextContent.setText(readTextInfo.getReadTextContent());
                    mEditTextContent.setSelection(readTextInfo.getReadTextContent().length());
                }
            } else if (actionType == HomePopData.ACTION_CHAT_WEND_TO_QQ) {
                ShareUtils.getInstance(getActivity()).shareFileToQQFriend(readTextInfo, getActivity());
            } else if (actionType == HomePopData.ACTION_TEXT_TO_SEND) {
                ShareUtils.getInstance(getActivity()).shareFileToSystem(readTextInfo, getActivity());
            } else if (actionType == HomePopData.ACTION_CHAT_DELETE) {
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除《" + readTextInfo.getReadTextTitle()
                        + "》吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DBAllManager.getInstance().getReadTextModel().deleteHistoryById
                                (readTextInfo.getReadTextId());
                        int index = mQuickAdapter.getData().indexOf(readTextInfo);
                        // A -1 index skips removing the row, but the mp3 file is still deleted on
                        // the next line.
                        if (index >= 0) {
                            mQuickAdapter.remove(index);
                        }
                        FileUtil.delete(readTextInfo.getReadTextMp3DownPath());
                    }
                });
            }
        }

    }

    @Override
    public void onGetTtsRoleInfo(TtsRoleInfo ttsRoleInfo) {
        // The picked role becomes the current role, which saveMp3ToDB later reads for the role
        // number of the next saved item.
        if (ttsRoleInfo != null) {
            SpeechManager.getInstance().setCurrentNormalRole(ttsRoleInfo);
            onShowTtsRoleInfo(ttsRoleInfo);
        }
    }

    private void onShowTtsRoleInfo(TtsRoleInfo ttsRoleInfo) {
        if (ttsRoleInfo != null) {
            // The role's head image becomes the role button's background.
            mButtonTtsRole.setBackgroundResource(ttsRoleInfo.getRoleHeadRId());
            SpeechManager.getInstance().setCurrentNormalRole(ttsRoleInfo);
        }
    }

    @Override
    public void onClickGetMore() {
        // Pauses any reading before the full role list opens for a result under
        // REQUEST_CODE_GET_ONE_TTS_ROLE.
        ReadTextContentManager.getInstance().pauseReading();
        RoleActivity.startActivityForResult(getActivity(), REQUEST_CODE_GET_ONE_TTS_ROLE);
    }

    /**
     * Returns true only when the network is available and the user is logged in. Otherwise it
     * shows a network-error toast or opens LoginActivity, and returns false.
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            boolean loginIsLogined = AppAcountCache.getLoginIsLogined();
            if (loginIsLogined) {
                return true;
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public void onSpeechStart() {

    }

    @Override
    public void onSpeechPause() {

    }

    @Override
    public void onSpeechFinish() {
    }

    @Override
    public void onSpeechError() {
        // Ends the send button's loading state as failed, so the user can send again.
        btn_send.complete(false);
    }

    @Override
    public void onSynthesizeFinish() {
        ToastUtil.show("合成mp3中");
        String ttsPcmFilePath = SpeechLrcManager.getInstance().getTargetPcmFilePath();
        String mixMp3Path = SpeechFileUtil.getMixMp3Path().getAbsolutePath();
        String musicPcmFilePath = RecordStepHelper.getInstance().getMusicPcmFilePath();
        MixAudioInterface mixAudioInterface = new MixAudioInterface() {
            @Override
            public void mixAudioProgress(int mixProgress) {
                LogUtils.e(TAG, "updateComposeProgress() mixProgress=" + mixProgress);
            }

            @Override
            public void mixAudioSuccess() {
                // The thread name is logged because this callback can run off the UI thread, which
                // is why saveMp3ToDB posts its UI work.
                LogUtils.e(TAG, "mixAudioSuccess() =" + Thread.currentThread().getName());
                String mixMp3Path = SpeechFileUtil.getMixMp3Path().getAbsolutePath();
                if (!TextUtils.isEmpty(mixMp3Path)) {
                    saveMp3ToDB(mixMp3Path);
                }
            }

            @Override
            public void mixAudioFail() {
                LogUtils.e(TAG, "mixAudioFail() =");
                btn_send.complete(false);

            }
        };

        MixAudioFunctionNew.getInstance().BeginComposeAudio(ttsPcmFilePath, musicPcmFilePath,
                mixMp3Path, 1, 0, 0, 0, 16000, mixAudioInterface);

    }

    /**
     * Inserts the row first so its generated id can prefix the copied file's name, then copies the
     * mix output into the downloads mp3 folder on a new thread. Back on the UI thread, the row is
     * updated with the file path and shown at the top of the list.
     */
    private void saveMp3ToDB(final String mixMp3Path) {
        final ReadTextInfo readTextInfo = new ReadTextInfo();
        readTextInfo.setReadTextTitle(CMStringFormat.getTitleByContent(mChatContent, 20));
        readTextInfo.setReadTextContent(mChatContent);
        readTextInfo.setReadTextType(ReadTextTypes.READ_TEXT_TYPE_TEXT_TO_MP3);
        // The stored role number is what WXAudioAdapter later passes to getTtsRoleInfoByNo to pick
        // the row's icon.
        int currentNormalRoleNo = SpeechManager.getInstance().getCurrentNormalRoleInfo().getRoleNO();
        readTextInfo.setReadTextMp3DownRoleId(currentNormalRoleNo);
		readTextInfo.setReadTextCreateDate(System.currentTimeMillis());

        readTextInfo.setReadTextUpdateDate(System.currentTimeMillis());
        readTextInfo.setFaviconUrl(AppAcountCache.getLoginHeadUrl());
        long id = DBAllManager.getInstance().getReadTextModel().addReadTextInfoItem(readTextInfo);
        // The insert returns a long id, which is narrowed to int for the item.
        readTextInfo.setReadTextId(new Long(id).intValue());

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The file name joins the id and title, for example id 12 and title "Hello" give
                // "12Hello-来自朗读大师.mp3".
                String newName = readTextInfo.getReadTextId() + readTextInfo.getReadTextTitle() + "-来自朗读大师.mp3";
                File readTextFile = new File(FileUtil.getDownMp3sPath(), newName);
                FileUtil.copy(new File(mixMp3Path), readTextFile);
                readTextInfo.setReadTextMp3DownPath(readTextFile.getAbsolutePath());

                // Posting to a view runs the rest on the UI thread, where adapter and view changes
                // have to happen.
                mButtonTtsRole.post(new Runnable() {
                    @Override
                    public void run() {
                        // The second write stores the mp3 path, which the first insert did not
                        // have yet.
                        DBAllManager.getInstance().getReadTextModel().updateReadTextInfoItem(readTextInfo);
                        // Index 0 is the newest row, drawn at the bottom by the reverse layout.
                        mQuickAdapter.addData(0, readTextInfo);
                        mRecyclerView.smoothScrollToPosition(0);

                        btn_send.complete(true);
                        btn_send.cancel();
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        LogUtils.e(TAG, "finish(step2)" + 0);
                        // Offers to send the new file straight away through the WX friend share.
                        EaseDialogUtil.showConfirmDialog(getActivity(), newName + "\n确定发送到微信？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShareUtils.getInstance(getActivity()).shareFileToWXFriend(readTextInfo);
                            }
                        });

                    }
                });

            }
        }).start();
    }
}
