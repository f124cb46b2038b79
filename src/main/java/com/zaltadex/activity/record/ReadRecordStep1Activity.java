/*
 * Runs the first step of a read-aloud recording: it shows an article's timed lyric text in an
 * LrcView, can play a downloaded background track, and records the microphone through the shared
 * DiscoMediaRecorder singleton. mCurrentStatus decides what the start button does, moving between
 * free, recording and paused. A main-thread Handler ticks every 300 ms, adds the current segment
 * to earlier ones to get elapsed time, scrolls the lyrics, updates button progress, and calls
 * autoFinish once the elapsed time reaches mLrcTotalLength. onCreate needs network and login
 * before it asks for permissions, and a granted result initializes the recorder and starts its
 * preview. autoFinish stops the take and passes the article with its re-timed lyric text to
 * ReadRecordStep2Activity, whose OK result closes this screen.
 */
package com.zaltadex.activity.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cpacm.FloatingMusicMenu;
import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.article.ArticleActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.music.BackgroundMusicActivity;
import com.zaltadex.activity.record.readarticle.ReadArticleInfo;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.manager.net.MusicController;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音第一导航
 */
public class ReadRecordStep1Activity extends BaseActivity implements View.OnClickListener, EaseDialogUtil.VolumeDialogListener {
    private final static String TAG = "ReadRecordStep1Activity";
    /**
     * Holds one of the RECORD_STATUS_* values and starts as free; the button_start, tv_back,
     * tv_right_article and button_finish branches all switch on it.
     */
    private int mCurrentStatus = RECORD_STATUS_FREE;
    /**
     * Process-wide recorder singleton; requestPermission and the re-record flow initialize it, and
     * onDestroy stops and releases it.
     */
    private DiscoMediaRecorder mRecorder = DiscoMediaRecorder.getInstance();
    private ReadArticleInfo mArticleInfo;
    private final static String PARAM_ARTICLE_INFO = "ArticleInfo";
    /**
     * Null means no background music. musicMp3File is filled only when downloadMusic completes,
     * and startMusicPlay plays nothing until then.
     */
    private MusicInfo mBackgroundMusicInfo;
    //当前 录音音量
    private int progressVolumeRecord = 100;
    //当前用户的音量控制符。
    private int progressVolumeMusic = 80;
    /**
     * Preference key under which the music volume percentage is stored, read by showVolumeValue
     * and written by onMusicVolumeChange.
     */
    public static final String CURRENT_MUSIC_VOLUME = "CURRENT_MUSIC_VOLUME";
    /**
     * Set on the first start tap, so the countdown dialog appears once per activity instance;
     * later starts, including those after a re-record, begin at once.
     */
    private boolean mIsUsedRecord = false;
    private AudioManager mAudioManager;
    /**
     * True when the take has no background music, either because none was chosen or because
     * handler message 1 found no playback; passed on to step 2.
     */
    private boolean mIsNOMusic = false;
    /**
     * Wall-clock time in ms when the current recording segment began; elapsed time is now minus
     * this plus mReStartLength.
     */
    private long mReStartTimeStamp = 0;
    /**
     * Total ms of earlier segments closed by pauses. Example: record 10 s, pause, resume for 5 s,
     * and elapsed is 10000 + 5000 = 15000 ms.
     */
    private long mReStartLength = 0;

    /**
     * The article is passed as a Parcelable extra under PARAM_ARTICLE_INFO, which onCreate reads
     * back.
     */
    public static void startActivity(Activity context, ReadArticleInfo articleInfo) {
        Intent intent = new Intent(context, ReadRecordStep1Activity.class);
        intent.putExtra(PARAM_ARTICLE_INFO, articleInfo);
        context.startActivity(intent);
    }

    /* 界面UI */
    @BindView(R.id.tv_bg_music) public TextView mTextViewMusic;
    @BindView(R.id.tv_volume) public TextView mTextViewVolume;
    @BindView(R.id.tv_all_bg) public ImageView mAllBG;
    @BindView(R.id.tv_back) public TextView mTextViewBack;
    @BindView(R.id.button_finish) public TextView mButtonFinish;
    @BindView(R.id.button_left_rerecord) public TextView mButtonLeftReRecord;
    /**
     * Recording control whose 0–100 progress mirrors elapsed time against mLrcTotalLength;
     * progress above 0 blocks choosing new background music.
     */
    @BindView(R.id.button_start) public FloatingMusicMenu mButtonStart;
    @BindView(R.id.button_start_text) public TextView mButtonStartText;
    /**
     * Hidden once the background track has downloaded, or when recording starts with no music.
     */
    @BindView(R.id.progress_loading_music) public ProgressBar mProgressBarLoadingMusic;
    @BindView(R.id.au_lrcView) public LrcView mLrcView;
    /**
     * 1:空闲状态
     * 2：正在录音状态
     * 3：已录音暂停状态
     * 5：完成状态
     */
    private final static int RECORD_STATUS_FREE = 1;
    private final static int RECORD_STATUS_RECORDING = 2;
    private final static int RECORD_STATUS_PUASE = 3;
    private final static int RECORD_STATUS_FINISH = 5;

    /**
     * Request code for ReadRecordStep2Activity; an OK result from it finishes this activity.
     */
    private final static int REQUEST_GET_SEND_RESULT_CODE = 1;
    /**
     * Request code for BackgroundMusicActivity; its result replaces mBackgroundMusicInfo.
     */
    private final static int REQUEST_GET_MUSIC_BG_CODE = 11;

    /**
     * Target length of the take in ms, set by setCurrentSpeed; while it is 0 the ticker scrolls
     * lyrics but sets no progress and never auto-finishes.
     */
    private long mLrcTotalLength;

    /**
     * Created on the main thread, so messages run on the UI thread after the posting method
     * returns. dispatchMessage is overridden, so every message, 0 for the ticker and 1 for the
     * music check, goes through this switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0: {
                    // The tick re-posts itself before doing any work, so ticking continues until
                    // some code calls removeMessages(0).
                    mHandler.sendEmptyMessageDelayed(0, 300);
                    // Elapsed time = now − segment start + earlier segments. Example: segment
                    // began 3000 ms ago after 12000 ms of earlier recording, giving 15000 ms.
                    long currentTime = System.currentTimeMillis();
                    currentTime -= mReStartTimeStamp;
                    currentTime += mReStartLength;
                    mLrcView.smoothScrollToTime(currentTime);
                    if (mLrcTotalLength > 0) {
                        // Percent of the target reached. Example: 45000 of 90000 ms gives 50. A
                        // result of 0 is raised to 1 so the button shows progress as soon as
                        // recording starts.
                        Long lrcProgress = 100L * currentTime / mLrcTotalLength;
                        if (lrcProgress.intValue() > 0) {
                            mButtonStart.setProgress(lrcProgress.intValue());
                        } else {
                            mButtonStart.setProgress(1);
                        }
                        // Ticking stops before autoFinish, so a queued tick cannot call it a
                        // second time.
                        if (currentTime >= mLrcTotalLength) {
                            mHandler.removeMessages(0);
                            autoFinish();
                        }
                    }

                }
                break;
                // Posted 500 ms after a fresh start. If the recorder reports recording but no
                // background music is playing by then, the session is marked as music-free and
                // the elapsed-time clock restarts with a new timestamp.
                case 1: {
                    boolean isPlay = MediaPlayerManager.getInstance().isPlaying();
                    boolean isRecord = mRecorder.isRecording();
                    if (!isPlay && isRecord) {
                        mReStartTimeStamp = System.currentTimeMillis();
                        mIsNOMusic = true;
                    }
                }
            }
        }
    };

    /**
     * 检查申请相应权限
     */
    private void requestPermission() {
        List<PermissionExplainInfo> permissionExplainVos = new ArrayList<>();
        PermissionExplainInfo vo1 = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于暂时存储要录音文件");
        PermissionExplainInfo vo2 = new PermissionExplainInfo(Manifest.permission.RECORD_AUDIO, "使用麦克风录音音频权限说明", "用于音频朗读作品录制");
        PermissionExplainInfo vo3 = new PermissionExplainInfo(Manifest.permission.READ_PHONE_STATE, "使用电话状态权限说明", "用于录制音频时，如果来电则停止录音");

        permissionExplainVos.add(vo1);
        permissionExplainVos.add(vo2);
        permissionExplainVos.add(vo3);

        PermissionManager.getInstance().requestPermissions(this, permissionExplainVos, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean result, boolean isDontReTip) {
                // On refusal the start button stays disabled for this activity's lifetime;
                // isDontReTip is not consulted.
                if (!result) {
                    ToastUtil.show("拒绝权限，将无法录制");
                    mButtonStart.setEnabled(false);
                } else {
                    // Init, then output path, then preview: the same order the re-record flow
                    // repeats after releasing the recorder.
                    mRecorder.init();
                    mRecorder.setPath(FileUtil.getRecordMp3File().getAbsolutePath());
                    mRecorder.startPreview();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_record_step1);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        mArticleInfo = bundle.getParcelable(PARAM_ARTICLE_INFO);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initViews();
        if (!checkNetEnableLogined()) {
            ToastUtil.show("请先登录");
            finish();
            return;
        }
        requestPermission();
    }

    /**
     * Returns true only when the network is up and the user is logged in. With network but no
     * login it opens LoginActivity; without network it shows a network-error toast. Either way
     * onCreate then finishes.
     */
    public boolean checkNetEnableLogined() {
        boolean networkEnable = PhoneManager.getInstance().checkNetworkEnable();
        if (networkEnable) {
            boolean isLogined = AppAcountCache.getLoginIsLogined();
            if (isLogined) {
                return true;
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Wires the clicks. Both the menu and its inner floating button forward to
     * onClick(mButtonStart), so a tap anywhere on the control toggles recording. With no article
     * it returns early, skipping music, lyric styling and setCurrentSpeed, which reads
     * mArticleInfo.
     */
    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_bg_music).setOnClickListener(this);
        findViewById(R.id.tv_volume).setOnClickListener(this);
        findViewById(R.id.tv_right_article).setOnClickListener(this);
        mTextViewMusic.requestFocus();
        showVolumeValue();

        mButtonStart.setEnabled(true);
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadRecordStep1Activity.this.onClick(mButtonStart);
            }
        });
        mButtonStart.getFloatingMusicButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LogUtils.d(TAG, "mButtonStart() 3");
                ReadRecordStep1Activity.this.onClick(mButtonStart);
            }
        });
        mButtonLeftReRecord.setOnClickListener(this);
        mButtonFinish.setOnClickListener(this);

        if (mArticleInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgImage())) {
            GlideUtils.load(this, mArticleInfo.getArticleBgImage(), mAllBG);
        }

        // Presets the article's own background music, using its name as both author and title.
        // With a URL it downloads directly; without one but with an id above 0, it fetches the
        // info by id first. Otherwise only the name is shown and no mp3 path is ever set.
        if (!TextUtils.isEmpty(mArticleInfo.getArticleBgMusicName())) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.musicId = mArticleInfo.getArticleBgMusicId();
            musicInfo.musicFileUrl = mArticleInfo.getArticleBgMusicUrl();
            musicInfo.musicAuthor = mArticleInfo.getArticleBgMusicName();
            musicInfo.musicName = mArticleInfo.getArticleBgMusicName();
            mBackgroundMusicInfo = musicInfo;
            mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
            LogUtils.d(TAG, "downloadOrGetOK() 0 url=" + mArticleInfo.getArticleBgMusicUrl());
            if (!TextUtils.isEmpty(musicInfo.musicFileUrl)) {
                LogUtils.d(TAG, "downloadOrGetOK() 1");
                downloadMusic(musicInfo.musicFileUrl);
            } else if (musicInfo.musicId > 0) {
                LogUtils.d(TAG, "downloadOrGetOK() 1");
                MusicController.getInstance().executeGetMusicById(musicInfo.musicId, new MusicController.GetMusicInfoListener() {
                    @Override
                    public void onGetMusicInfoSuccess(int result, MusicInfo musicInfo) {
                        downloadMusic(musicInfo.musicFileUrl);
                    }

                    @Override
                    public void onGetMusicInfoError(String msg) {
                    }
                });
            }
        }

        // Row text sizes are given in dp and converted to px; none of these settings apply until
        // commitLrcSettings.
        mLrcView.getLrcSetting()
                .setTimeTextSize(40)
                .setNormalRowColor(Color.parseColor("#efefef"))
                .setSelectLineColor(Color.parseColor("#ffffff"))
                .setSelectLineTextSize(25)
                .setHeightRowColor(Color.parseColor("#eaf366"))
                .setNormalRowTextSize(CMAndroidViewUtil.dip2px(this, 19))
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(this, 21))
                .setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(this, 21))
                .setTimeTextColor(Color.parseColor("#ffffff"))
                .setTrySelectRowColor(Color.parseColor("#eaf366"));
        mLrcView.commitLrcSettings();
        // The seek callback is empty, so dragging the lyrics does not move the recording or the
        // elapsed clock.
        mLrcView.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow row, long time) {
            }
        });
        setCurrentSpeed();
    }

    /**
     * On completion it stores the local file path in the current mBackgroundMusicInfo, which is
     * what lets startMusicPlay play it. A file that arrives after a take has started is not played
     * in that take.
     */
    private void downloadMusic(String url) {
        DownloadManager.getInstance().downloadOrGetOK(url, new DownLoadObserver() {
            @Override
            public void onComplete() {
                LogUtils.d(TAG, "downloadOrGetOK() 2");
                if (downloadFile != null) {
                    String filePath = downloadFile.getPath();
                    mBackgroundMusicInfo.musicMp3File = filePath;
                    LogUtils.d(TAG, "downloadOrGetOK() filePath=" + filePath);
                    mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
                    if (mProgressBarLoadingMusic != null) {
                        mProgressBarLoadingMusic.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Reads the stored speed percentage (default 50), converts it to a factor and rebuilds the
     * lyric rows with timing scaled by it. With a stored article length the target is (length +
     * 4000) × factor, so 60000 ms at 1.0 gives 64000. Otherwise it is the last row's time + 4000,
     * so 80000 gives 84000, and that value is written back into the article.
     */
    private void setCurrentSpeed() {
        float speed = PersistTool.getFloat("CURRENT_SPEED_INT", 50);
        float currentSpeed = CMStringFormat.persentSpeedToCurrentSpeed(speed);
        String lrcText = mArticleInfo.getArticleLrcText();
        LrcDataBuilder builder = new LrcDataBuilder();
        List<LrcRow> rows = builder.Build(mArticleInfo.getArticleLrcText(), currentSpeed);
        if (rows != null && rows.size() > 0) {
            mLrcView.setLrcData(rows);
        }
        if (mArticleInfo.getArticleLrcLength() > 0) {
            mLrcTotalLength = Float.valueOf((mArticleInfo.getArticleLrcLength() + 4000) * currentSpeed).longValue();
        } else if (rows != null && rows.size() > 0) {
            LrcRow row = rows.get(rows.size() - 1);
            if (row != null) {
                mLrcTotalLength = row.CurrentRowTime + 4000;
                mArticleInfo.setArticleLrcLength(mLrcTotalLength);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // From free it leaves at once. If recording, it first pauses, stopping the
                // recorder and music while the dialog is shown. If paused, it only asks for
                // confirmation.
                int currentStatus = mCurrentStatus;
                if (currentStatus == RECORD_STATUS_FREE) {
                    finish();
                } else {
                    if (currentStatus == RECORD_STATUS_RECORDING) {
                        //先暂停录音
                        onClick(mButtonStart);
                    }
                    EaseDialogUtil.showConfirmDialog(this, "你确定退出录制吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

                break;
            case R.id.tv_bg_music:
                // Music can be changed only while progress is 0, that is, before the first start
                // or after a re-record or finish reset the button. Playing music is paused before
                // the picker opens.
                if (mButtonStart != null && mButtonStart.getProgress() > 0) {
                    ToastUtil.show("请暂停重录后选择背影音乐");
                } else {
                    MediaPlayerManager mediaPlayerManager = MediaPlayerManager.getInstance();
                    if (mediaPlayerManager.isPlaying()) {
                        mediaPlayerManager.pause();
                    }
                    Intent intent = new Intent(this, BackgroundMusicActivity.class);
                    startActivityForResult(intent, REQUEST_GET_MUSIC_BG_CODE);
                }
                break;
            case R.id.tv_volume:
                // The dialog reports volume changes back through the VolumeDialogListener methods
                // below; the music value passed in is the current percentage.
                EaseDialogUtil.showPrewVolumeDialog(this, -1, progressVolumeMusic, this);
                break;
            case R.id.tv_right_article:
                int currentStatus_1 = mCurrentStatus;
                // Same rules as tv_back, but it also opens ArticleActivity. In the free case
                // finish() runs first; it does not stop the following start call.
                if (currentStatus_1 == RECORD_STATUS_FREE) {
                    finish();
                    ArticleActivity.startActivity(this, 1);
                } else {
                    if (currentStatus_1 == RECORD_STATUS_RECORDING) {
                        //先暂停录音
                        onClick(mButtonStart);
                    }
                    EaseDialogUtil.showConfirmDialog(this, "你确定退出录制吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleActivity.startActivity(ReadRecordStep1Activity.this, 1);
                            finish();
                        }
                    });
                }
                break;
            case R.id.button_start: {
                // From free or paused it starts or resumes, and from recording it pauses. With no
                // music chosen, mIsNOMusic is set before starting. The first tap per activity
                // shows a countdown and starts in its callback; later taps start directly.
                int currentStatus_2 = mCurrentStatus;
                if (currentStatus_2 == RECORD_STATUS_FREE || currentStatus_2 == RECORD_STATUS_PUASE) {
                    if (mBackgroundMusicInfo == null) {
                        mIsNOMusic = true;
                        if (!mIsUsedRecord) {
                            mIsUsedRecord = true;
                            //倒计时
                            EaseDialogUtil.showCountDownDialog(ReadRecordStep1Activity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRecord();
                                }
                            }, false);
                        } else {
                            startRecord();
                            // No download is pending for a music-free take, so the loading
                            // indicator is hidden.
                            if (mProgressBarLoadingMusic != null) {
                                mProgressBarLoadingMusic.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (!mIsUsedRecord) {
                            mIsUsedRecord = true;
                            //倒计时
                            EaseDialogUtil.showCountDownDialog(ReadRecordStep1Activity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRecord();
                                }
                            }, false);
                        } else {
                            startRecord();
                        }
                    }
                } else if (currentStatus_2 == RECORD_STATUS_RECORDING) {
                    if (mRecorder != null) {
                        // The ticker stops first so progress freezes; the finished segment is then
                        // folded into mReStartLength. Example: started at 1000, paused at 11000,
                        // with 5000 ms before, gives 15000 ms.
                        mHandler.removeMessages(0);
                        mRecorder.pause();
                        MediaPlayerManager.getInstance().pause();
                        mReStartLength += System.currentTimeMillis() - mReStartTimeStamp;
                        this.mCurrentStatus = RECORD_STATUS_PUASE;
                        mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.record_btn_play));
                        mButtonStartText.setText("暂停中");
                    }
                }
            }
            break;
            case R.id.button_left_rerecord: {
                // After confirmation it stops the music, rewinds it to 0, scrolls the lyrics to
                // 2000 ms, clears progress, stops and releases the recorder with any exception
                // only printed, and sets status to free. 400 ms later it re-initializes the
                // recorder with a new output path. The clock fields are cleared later by
                // startRecord's fresh-start branch.
                EaseDialogUtil.showConfirmDialog(this, "确定要放弃本次录音吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRecorder != null) {
                            mHandler.removeMessages(0);
                            MediaPlayerManager.getInstance().pause();
                            mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.record_btn_play));
                            mButtonStartText.setText("点击开始");
                            MediaPlayerManager.getInstance().seekTo(0);
                            mLrcView.smoothScrollToTime(2000);
                            mButtonStart.setProgress(0);
                            try {
                                if (mRecorder != null) {
                                    mRecorder.stop();
                                    mRecorder.release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mCurrentStatus = RECORD_STATUS_FREE;

                            mLrcView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecorder.init();
                                    mRecorder.setPath(FileUtil.getRecordMp3File().getAbsolutePath());
                                    mRecorder.startPreview();
                                }
                            }, 400);
                        }
                    }
                });
            }
            break;
            case R.id.button_finish: {
                // Elapsed time is computed as in the ticker, counting the open segment only while
                // recording. Finishing is accepted only when not free and elapsed ≥
                // mLrcTotalLength. Example: paused at 50000 of 64000 ms shows the not-done toast.
                long currentTime = mReStartLength;
                if (mCurrentStatus == RECORD_STATUS_RECORDING) {
                    currentTime += System.currentTimeMillis() - mReStartTimeStamp;
                }
                if (mCurrentStatus != RECORD_STATUS_FREE && currentTime >= mLrcTotalLength) {
                    autoFinish();
                } else {
                    ToastUtil.show("你还没有录完");
                }
            }
            break;
        }
    }

    /**
     * 包括自动完成，和手动完成
     */
    private void autoFinish() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
        this.mCurrentStatus = RECORD_STATUS_FREE;
        mButtonStart.setProgress(0);
        mLrcView.smoothScrollToTime(2000);
        mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.record_btn_play));
        mButtonStartText.setText("点击开始");
        mHandler.removeMessages(0);
        MediaPlayerManager.getInstance().stop();

        if (mLrcView.getmLrcRows() != null && mLrcView.getmLrcRows().size() > 0) {
            ReadArticleInfo readArticleInfo = JsonParserManager.parserByGson(mArticleInfo, ReadArticleInfo.class);
            String articleLrcText = new LrcDataBuilder().getLrcText(mLrcView.getmLrcRows());
            LogUtils.e(TAG, "articleLrcText=" + articleLrcText);
            readArticleInfo.setArticleLrcText(articleLrcText);
            readArticleInfo.setArticleLrcLength(mLrcTotalLength);
            int dayTimes = PersistManager.getRecordSendDay1Times();
            if (!AppAcountCache.isVip() && dayTimes > 3) {
                OpenVipActivity.startActivity(this);
                ToastUtil.show("今日录制发布数已经用完，请开通会员不限次使用");
            } else {
                ReadRecordStep2Activity.startActivityForResult(this, readArticleInfo, mBackgroundMusicInfo, mIsNOMusic, REQUEST_GET_SEND_RESULT_CODE);
            }
        } else {
            ToastUtil.show("出错，请更新软件");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_SEND_RESULT_CODE:
                    finish();
                    break;
                case REQUEST_GET_MUSIC_BG_CODE:
                    if (data != null) {
                        mBackgroundMusicInfo = data.getParcelableExtra("musicInfo");
                        if (mBackgroundMusicInfo != null && !TextUtils.isEmpty(mBackgroundMusicInfo.musicFileUrl)) {
                            mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
                            downloadMusic(mBackgroundMusicInfo.musicFileUrl);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads the stored music percentage (default 80) into progressVolumeMusic, which the volume
     * dialog starts from; the stream volumes are only logged.
     */
    private void showVolumeValue() {
        progressVolumeMusic = PersistTool.getInt(CURRENT_MUSIC_VOLUME, 80);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e(TAG, current + ":" + max + ":" + progressVolumeMusic);
        int Volume = current * progressVolumeMusic / max;
    }

    @Override
    public void onRecordVolumeChange(int progress) {
        progressVolumeRecord = progress;
        onMusicVolumeChange(-1);
    }

    @Override
    public void onMusicVolumeChange(int progress) {
        if (progress >= 0) {
            progressVolumeMusic = progress;
        }
        float volume = this.progressVolumeMusic / 100f;
        LogUtils.e(TAG, "volume=" + volume);

        PersistTool.saveInt(CURRENT_MUSIC_VOLUME, progressVolumeMusic);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.e(TAG, current + ":" + max + ":" + progressVolumeMusic);
        int Volume = current * progressVolumeMusic / max;
        MediaPlayerManager.getInstance().setVolume(volume);
    }

    @Override
    public void onSpeedChange(int speed) {
        setCurrentSpeed();
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(0);
        MediaPlayerManager.getInstance().stop();
        super.onDestroy();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
        }
    }

    @Override
    public void onBackPressed() {
        onClick(mTextViewBack);
    }

    /**
     * Does nothing unless the track's file has downloaded; in that case handler message 1 later
     * marks the take as music-free. onPlayStart records the duration if unknown and applies the
     * stored volume. onPlayFinish rewinds and restarts, so the music loops for the whole take.
     */
    private void startMusicPlay(final MediaPlayerManager.AudioPlayerListener listener) {
        if (mBackgroundMusicInfo != null && !TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)) {
            mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
            MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
                @Override
                public void onPlayStart() {
                    if (mBackgroundMusicInfo.musicTimeLength == 0) {
                        mBackgroundMusicInfo.musicTimeLength = MediaPlayerManager.getInstance().getDuration();
                        }
                    LogUtils.e(TAG, "startMusicPlay() musicTimeLength=" + mBackgroundMusicInfo.musicTimeLength);
                    float volume = progressVolumeMusic / 100f;
                    MediaPlayerManager.getInstance().setVolume(volume);
                }

                @Override
                public void onPlayPrepared(boolean isPrepared) {
                    if (listener != null) {
                        listener.onPlayPrepared(isPrepared);
                    }
                }

                @Override
                public void onPlayPause() {

                }

                @Override
                public void onPlayError() {

                }

                @Override
                public void onPlayFinish() {
                    MediaPlayerManager.getInstance().seekTo(0);
                    MediaPlayerManager.getInstance().restart();
                }

                @Override
                public void onPlayLoading() {

                }

                @Override
                public void OnSeekComplete() {

                }

                @Override
                public void onProgress(long current, long total, int percent) {

                }
            });
            AudioInfo audio = new AudioInfo();
            audio.setFilePath(mBackgroundMusicInfo.musicMp3File);
            MediaPlayerManager.getInstance().start(audio);
        }
    }

    /**
     * The first tick is queued before the timestamp is set. It still sees the new timestamp,
     * because it runs on the UI thread only after this method returns.
     */
    private void excuteStartRecord() {
        LogUtils.e(TAG, "excuteStartRecord()");
        mRecorder.start();
        mHandler.sendEmptyMessage(0);
        mReStartTimeStamp = System.currentTimeMillis();
    }

    /**
     * When paused it resumes: music restarts if a file exists, the recorder restarts only on API
     * 24 and above, and a new segment timestamp is taken while mReStartLength keeps earlier
     * segments. When free it clears both clock fields, starts the preview, schedules the 500 ms
     * music check, starts the music unless the take is music-free, and starts recording.
     * Exceptions are only printed, leaving the status unchanged.
     */
    private void startRecord() {
        LogUtils.e(TAG, "startRecord() mRecorder=" + mRecorder);
        try {
            if (mRecorder != null) {
                LogUtils.e(TAG, "startRecord() mRecorder.restart(0);");
                if (mCurrentStatus == RECORD_STATUS_PUASE) {
                    if (mBackgroundMusicInfo != null && !TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)) {
                        MediaPlayerManager.getInstance().restart();
                        LogUtils.e(TAG, "startRecord() mRecorder.restart(1);");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mRecorder.restart();
                    }
                    LogUtils.e(TAG, "startRecord() mRecorder.restart(2);");
                    // Removing pending ticks before posting prevents two self-repeating tick
                    // chains, which would double the scroll updates.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                    mReStartTimeStamp = System.currentTimeMillis();
                } else {
                    mReStartTimeStamp = 0;
                    mReStartLength = 0;
                    mRecorder.startPreview();
                    LogUtils.e(TAG, "startRecord() mIsNOMusic=" + mIsNOMusic);
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    if (!mIsNOMusic) {
                        startMusicPlay(new MediaPlayerManager.AudioPlayerListener() {
                            @Override
                            public void onPlayStart() {

                            }

                            @Override
                            public void onPlayPrepared(boolean isPrepared) {
                                LogUtils.e(TAG, "startRecord() onPlayPrepared() isInit=" + isPrepared);
                            }

                            @Override
                            public void onPlayPause() {

                            }

                            @Override
                            public void onPlayError() {

                            }

                            @Override
                            public void onPlayFinish() {

                            }

                            @Override
                            public void onPlayLoading() {

                            }

                            @Override
                            public void OnSeekComplete() {

                            }

                            @Override
                            public void onProgress(long current, long total, int percent) {

                            }
                        });
                    }
                    excuteStartRecord();
                }

                // The status becomes recording only after every call above succeeded; if one
                // throws, the catch below leaves the button and status as they were.
                this.mCurrentStatus = RECORD_STATUS_RECORDING;
                mButtonStart.setMusicCover(getResources().getDrawable(R.mipmap.record_btn_stop_record));
                mButtonStartText.setText("正在录音");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
