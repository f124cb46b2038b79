/*
 * Lists the text-to-speech roles of one type and lets the user preview each role reading the
 * sample text, or synthesize it to a file for sharing. initView reads the role type and sample
 * text from the arguments, wires pull-to-refresh and row clicks, and registers for EventBus.
 * onLazyLoad and refresh fetch the list through TtsRoleData. Row clicks drive SpeechManager, whose
 * SpeechResultEvents come back to onSpeechResultEvent on the main thread. There they update a
 * progress dialog, reset the playing row, or convert the saved PCM to mp3 and open the share
 * dialog. Three fields track the one row shown as playing and are reset together on finish, on
 * switching rows and in onDestroy.
 */
package com.zaltadex.activity.main.input;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.input.tool.AudioFileConvertTool;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.play.dialog.ShareFileDialog;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.manager.play.DiscoPlayerManager;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.LoadingDialog;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.util.share.ShareUtils;
import com.zaltadex.view.MusicButton;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputTextRoleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the role type. initView reads it through getArguments() with no null check,
     * so the fragment must be created with an arguments bundle.
     */
    public static final String PARAM_ROLE_TYPE = "PARAM_ROLE_TYPE";

    /**
     * Role type passed to TtsRoleData.getRolesByType on every load and refresh; an absent argument
     * reads as 0.
     */
    private int mRoleType;

    private RecyclerView mRecyclerView;
    private InputTextRoleAdapter mQuickAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Play/pause view of the row last toggled. Together with mMusicButton and
     * mCurrentItemTtsRoleInfo it describes that one row, and all three are replaced together at
     * the end of each play click.
     */
    private View mCurrentItemPlayView;
    private MusicButton mMusicButton;
    private LoadingDialog mLoadingDialog;
    private TtsRoleInfo mCurrentItemTtsRoleInfo;
    /**
     * Text previewed and synthesized for every role, taken from the "sampleContent" argument; it
     * is null if that key is absent.
     */
    private String mCurrentContent;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }


    @Override
    public void initView(View view) {
        mRoleType = getArguments().getInt(PARAM_ROLE_TYPE);

        mCurrentContent = getArguments().getString("sampleContent");
        mRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the whole list; getRolesByType stops the refresh spinner on both success
                // and error.
                getRolesByType();
            }
        });
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mQuickAdapter = new InputTextRoleAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        // The role list arrives whole in one reply, so paging is off. bindToRecyclerView is what
        // lets getViewByPosition find a row's MusicButton in the play click below.
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.bindToRecyclerView(mRecyclerView);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TtsRoleInfo ttsRoleInfo = mQuickAdapter.getItem(position);
                if (view != null) {
                    // Download runs only when logged in. initSavePcmFile comes first so the events
                    // of this synthesis see isNeedSavePcmFile and end in the mp3 conversion.
                    // setCurrentTempRole is called before synthesize so the role is in place when
                    // synthesis starts.
                    if (view.getId() == R.id.iv_down) {
                        if (LoginActivity.checkLogined(getActivity())) {
                            SpeechManager.getInstance().initSavePcmFile();
                            SpeechManager.getInstance().setCurrentTempRole(ttsRoleInfo);
                            SpeechManager.getInstance().synthesize(mCurrentContent);
                        }
                    } else if(view.getId() == R.id.iv_start_pause){
                        // isSelected is the state before the click: true means this row was
                        // playing and is now stopped, false means it starts playing. The role's
                        // speaking flag follows the new selection.
                        boolean isSelected = view.isSelected();
                        view.setSelected(!isSelected);
                        ttsRoleInfo.setSpeeking(view.isSelected());
                        MusicButton musicButton = (MusicButton) adapter.getViewByPosition(position, R.id.musicButton);
                        if(isSelected){
                            SpeechManager.getInstance().stop();
                            musicButton.stopMusic();
                        } else {
                            // Before starting, any running speech and any DiscoPlayerManager
                            // playback are stopped, so a single source plays at a time.
                            if(SpeechManager.getInstance().isSpeeking()){
                                SpeechManager.getInstance().stop();
                                musicButton.stopMusic();
                            }
                            if(DiscoPlayerManager.getInstance().isPlaying()){
                                DiscoPlayerManager.getInstance().stop();
                            }
                            musicButton.playMusic();
                            SpeechManager.getInstance().setCurrentTempRole(ttsRoleInfo);
                            SpeechManager.getInstance().speakTemp(mCurrentContent, ttsRoleInfo);
                        }

                        // Hands the playing state over from the previous row. Example: row A is
                        // playing and row B is clicked. A's view is deselected, A's MusicButton
                        // stopped and A's speaking flag cleared, then the three fields point at B.
                        // Clicking the same row again skips all three resets.
                        if(mCurrentItemPlayView != null && mCurrentItemPlayView != view){
                            mCurrentItemPlayView.setSelected(false);
                        }
                        if(mMusicButton != null && mMusicButton != musicButton ){
                            mMusicButton.stopMusic();
                        }
                        if(mCurrentItemTtsRoleInfo != null && mCurrentItemTtsRoleInfo != ttsRoleInfo) {
                            mCurrentItemTtsRoleInfo.setSpeeking(false);
                        }
                        // The fields are updated even when the click stopped the row, so a later
                        // SpeechFinish only resets this already idle row.
                        mMusicButton = musicButton;
                        mCurrentItemPlayView = view;
                        mCurrentItemTtsRoleInfo = ttsRoleInfo;
                    }
                }
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TtsRoleInfo ttsRoleInfo = mQuickAdapter.getItem(position);
                if(ttsRoleInfo != null) {
                    FragmentActivity activity = getActivity();
                    if(activity != null){
                        if(activity instanceof InputTextReadActivity){
                        }
                    }
                }
            }
        });


        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // initView runs again on a live instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Runs on the main thread, so the dialog and row views can be touched directly. The
     * file-related branches are guarded by SpeechManager.isNeedSavePcmFile().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event == null) {
            return;
        }
        if (event.getSpeechEventType() == SpeechEventType.SynthesizeStart) {
            //开始合成
            if(SpeechManager.getInstance().isNeedSavePcmFile()) {
                // The progress dialog appears only when the synthesis is being saved to file. Its
                // reference is kept for the progress, finish and error branches.
                mLoadingDialog = EaseDialogUtil.showProgressDialog(getActivity(), "开始合成", true);
            }
        } else if (event.getSpeechEventType() == SpeechEventType.SpeechFinish) {
            //播放结束
            if (mCurrentItemPlayView != null) {
                mCurrentItemPlayView.setSelected(false);
            }
            if(mCurrentItemTtsRoleInfo != null) {
                mCurrentItemTtsRoleInfo.setSpeeking(false);
            }
            if(mMusicButton != null){
                mMusicButton.stopMusic();
            }
        } else if (event.getSpeechEventType() == SpeechEventType.SynthesizeDataArrived) {
            //合成中
            if (SpeechManager.getInstance().isNeedSavePcmFile() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.showTips("已合成" + event.getProgress() + "%");
            }
        } else if (event.getSpeechEventType() == SpeechEventType.SynthesizeFinish) {
            //合成结束,可以分享了
            if (SpeechManager.getInstance().isNeedSavePcmFile()) {
                AudioFileConvertTool.getInstance();
                // Naming and PCM to mp3 conversion run on a new thread rather than on the event's
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String dataTime = FileUtil.getFileIdAddName();

                        // The name is a fixed prefix, the role name of TtsRoleData's current role,
                        // the id from FileUtil.getFileIdAddName, then .mp3. For role R1 and id 42
                        // the name ends in _R1_42.mp3. The file goes in
                        // FileUtil.getDownMp3sPath().
                        String fileName = "朗读大师_" + TtsRoleData.getInstance().getCurrentTtsRoleInfo().getRoleName() + "_" + dataTime + ".mp3";
                        final File mp3File = new File(FileUtil.getDownMp3sPath(), fileName);
                        // The source is the PCM file SpeechManager wrote during this synthesis
                        // after initSavePcmFile.
                        String pcmPath = SpeechManager.getInstance().getTtsFile().getAbsolutePath();
                        LogUtils.e(TAG,"pcmPath=" + pcmPath);
                        AudioFileConvertTool.getInstance().pcmToMp3(pcmPath, mp3File.getAbsolutePath(), 16000, new AudioFileConvertTool.AudioFileConvertListener() {
                            @Override
                            public void convertStart(String pcmFilePath, String outputFilePath) {

                            }

                            @Override
                            public void convertProgress(int progress) {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.showTips("已转换" + progress + "%");
                                }
                            }

                            @Override
                            public void convertFinish(String pcmFilePath, String outputFilePath) {
                                // Conversion done: close the progress dialog, then offer the mp3
                                // at outputFilePath for sharing.
                                EaseDialogUtil.destoryDialog(mLoadingDialog);
                                shareTTSFile(outputFilePath);
                            }

                            @Override
                            public void convertError(String pcmFilePath, String outputFilePath) {
                                // On failure the dialog closes and a toast shows; nothing is
                                // shared.
                                EaseDialogUtil.destoryDialog(mLoadingDialog);
                                ToastUtil.show("转换失败");
                            }
                        });
                    }
                }).start();
            }
        } else if (event.getSpeechEventType() == SpeechEventType.Error) {
            //合成出错
            EaseDialogUtil.destoryDialog(mLoadingDialog);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    @Override
    public void onLazyLoad() {
        // First load when the page becomes visible; later loads come from pull-to-refresh.
        getRolesByType();
    }

    private void getRolesByType(){
        TtsRoleData.getInstance().getRolesByType(mRoleType, new TtsRoleData.TtsRoleDataListener() {
            @Override
            public void onGetRolesInfoList(List<TtsRoleInfo> ttsRoleInfoList) {
                // setNewData replaces the whole list with the reply, so a refresh does not stack a
                // second copy onto the old rows.
                mQuickAdapter.setNewData(ttsRoleInfoList);
                mRefreshLayout.setRefreshing(false);
            }


            @Override
            public void onGetRolesInfoOne(TtsRoleInfo roleInfo) {

            }

            @Override
            public void onGetRolesInfoError(String errorMsg) {
                ToastUtil.show("网络出错：" + errorMsg);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }



    @Override
    public void onDestroy() {
        // Stops any speech still running, then unregisters so no SpeechResultEvent reaches the
        // destroyed fragment.
        if (SpeechManager.getInstance().isSpeeking()) {
            SpeechManager.getInstance().stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the current row's selection, speaking flag and animation, so the role info object
        // is not left marked as speaking.
        if(mCurrentItemPlayView != null){
            mCurrentItemPlayView.setSelected(false);
        }
        if(mCurrentItemTtsRoleInfo != null) {
            mCurrentItemTtsRoleInfo.setSpeeking(false);
        }
        if(mMusicButton != null){
            mMusicButton.stopMusic();
        }
        super.onDestroy();
    }


    /**
     * 分享合成的 mp3 文件
     */
    private void shareTTSFile(String speechMp3FilePath) {
        // Each choice in the share dialog passes a use limit before the file goes anywhere.
        ShareFileDialog.getInstance().showDialog(getActivity(), speechMp3FilePath, new ShareFileDialog.ShareDialogListener() {
            @Override
            public void onClickItemOK(String clickFilePath, int viewId) {
                // Non-VIP users get the action while the count PersistManager returns for TAG is
                // at most 6. A count of 6 still shares; 7 opens OpenVipActivity with a toast
                // instead.
                int times = PersistManager.getNormalAdd1Times(TAG);
                if (AppAcountCache.isVip() || times <= 6) {
                    // viewId picks the target. textView_layout1 and textView_layout3 go to the two
                    // friend-share targets of ShareUtils, and textView_layout0 keeps the file.
                    // textView_layout4 uses the system share sheet with type audio/mp3; any other
                    // id does nothing.
                    if (viewId == R.id.textView_layout1) {
                        //微信好友
                        ShareUtils.getInstance(getActivity()).shareFileToWXFriend("朗读大师", clickFilePath);
                    } else if (viewId == R.id.textView_layout3) {
                        //QQ好友
                        ShareUtils.getInstance(getActivity()).shareFileToQQFriendMp3(getActivity(), clickFilePath);
                    } else if (viewId == R.id.textView_layout0) {
                        //下载
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(speechMp3FilePath))));
                        // After the media scanner broadcast for the file, a confirm dialog shows
                        // its path and a long toast confirms the download.
                        EaseDialogUtil.showConfirmDialog(getActivity(), clickFilePath, null);
                        ToastUtil.showLongTime("下载成功");
                    } else if (viewId == R.id.textView_layout4) {
                        //其他
                        ShareUtils.getInstance(getActivity()).shareFileToSystem(getActivity(), "audio/mp3", clickFilePath);
                    }
                } else {
                    OpenVipActivity.startActivity(getActivity());
                    ToastUtil.show("试用次数用完，请开通会员");
                }
            }

            @Override
            public void onClickItemError(int errorCode, int viewId) {
            }
        });
    }

}
