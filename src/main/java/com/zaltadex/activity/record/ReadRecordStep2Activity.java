/*
 * Plays back the user's recorded reading while lyric-style article text scrolls along with it,
 * optionally plays background music, and then hands the recording to the publish step, first
 * mixing in the music if it applies. onCreate reads the intent extras and initViews starts the
 * recording player (AudioPlayerManager), then downloads the music and starts the music player
 * (MediaPlayerManager). The send button runs checkNetEnableLogined, then excuteCheckDecode, then
 * goSendActivity. Pickers and the publish screen report back through onActivityResult.
 * mIsHeadsetOn is read once in onCreate and gates most music-player calls. mIsPlayOK must become
 * true through a playback start before sending is allowed.
 */
package com.zaltadex.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.image.UpdateGetImageVideoActivity;
import com.zaltadex.activity.music.BackgroundMusicActivity;
import com.zaltadex.activity.record.readarticle.ReadArticleInfo;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.AudioPlayerManager;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.manager.tts.pcm.mix.MixAudioMusicHelper;
import com.zaltadex.manager.tts.pcm.mix.MixPcmListener;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.MyAudioManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.dialogs.LoadingDialog;
import com.zaltadex.util.glide.GlideUtils;

import java.io.File;
import java.util.List;

/**
 * 用来展示 朗读音频的最后合成
 */

public class ReadRecordStep2Activity extends BaseActivity implements View.OnClickListener, EaseDialogUtil.VolumeDialogListener{
    /**
     * Keys for the extras bundle written by startActivityForResult and read back in onCreate.
     */
    private static final String TAG = "RecordStep2Activity";
    private static final String PARAM_ARTICLE_INFO = "ArticleInfo";
    private static final String PARAM_MUSIC_INFO = "MusicInfo";
    private static final String PARAM_IS_NO_MUSIC = "IsNoMusicInfo";
    /**
     * Request codes that onActivityResult uses to tell the image picker, music picker and publish
     * screen results apart.
     */
    private static final int REQUEST_GET_MUSIC_BG_CODE = 1;
    private static final int REQUEST_GET_IMAGE_BG_CODE = 2;
    private static final int REQUEST_GET_SEND_RESULT_CODE = 3;
    private ReadArticleInfo mArticleInfo;
    private MusicInfo mBackgroundMusicInfo;
    /**
     * When true, startMusicPlay returns early and excuteCheckDecode skips mixing.
     */
    private boolean mIsNOMusic=false ;
    /**
     * Recording volume on the dialog's scale; onRecordVolumeChange maps it to a player gain
     * between 0.1 and 1.0.
     */
    private int progressVolumeRecord=100;

    /**
     * Music volume as a percentage; onCreate replaces this default with the persisted value, and
     * it is divided by 100 before reaching the player or the mixer.
     */
    private int progressVolumeMusic=50;

    /**
     * Reset to 0 at the start of each send attempt in excuteCheckDecode.
     */
    private int mPcmFileNum =0 ;

    private boolean mIsExcuteSend = true;//是否 开始更新

    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;
    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;
    @BindView(R.id.tv_bg_music)
    public TextView mTextViewMusic;
    /**
     * Resumes whichever players are paused; the view binding wires this to iv_pause through a
     * debounced click listener.
     */
    @OnClick(R.id.iv_pause)
    @Optional
    public void onPauseOnClick(View view) {
        continuPlay();
    }
    @BindView(R.id.iv_pause)
    public ImageView mPauseButton;

    /**
     * When false, the volume button is hidden and background music is never started, paused or
     * restarted through the gated calls.
     */
    private boolean mIsHeadsetOn = false;//链接的是不是线

    /**
     *   @param readArticleInfo  文章 实体
     *   @param musicInfo  音乐 实体
     */
    public static void startActivityForResult(Activity activity, ReadArticleInfo readArticleInfo, MusicInfo musicInfo ,boolean isNoMusic ,int requestCode) {
        Intent intent = new Intent(activity,ReadRecordStep2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_ARTICLE_INFO, readArticleInfo);
        bundle.putParcelable(PARAM_MUSIC_INFO, musicInfo);
        bundle.putBoolean(PARAM_IS_NO_MUSIC, isNoMusic);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_record_step2);
        //设置 Android 状态栏的字体颜色，状态栏为亮色的时候字体和图标是黑色，状态栏为暗色的时候字体和图标为白色
        StatusBarUtil.changeStatusBarTextColor(this, true);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, mArticleInfo stays null and initViews returns right after wiring the
        // buttons, so nothing plays.
        if (bundle != null) {
            mArticleInfo = bundle.getParcelable(PARAM_ARTICLE_INFO);
            mBackgroundMusicInfo = bundle.getParcelable(PARAM_MUSIC_INFO);
            mIsNOMusic= bundle.getBoolean(PARAM_IS_NO_MUSIC);;
        }
        // This must be read before initViews, which uses it to hide the volume button and to
        // decide on the music download.
        mIsHeadsetOn = MyAudioManager.getInstance().isLineBlueHeadsetOn();
        // Stored music volume, defaulting to 80, which becomes gain 0.8 in onMusicVolumeChange.
        progressVolumeMusic= PersistTool.getInt("CURRENT_MUSIC_VOLUME",80);
        LogUtils.e(TAG,"mIsHeadsetOn="+mIsHeadsetOn+" progressVolumeMusic="+progressVolumeMusic);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_bgs).setOnClickListener(this);
        findViewById(R.id.tv_volume).setOnClickListener(this);
        if (!mIsHeadsetOn){
            findViewById(R.id.tv_volume).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_bg_music).setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);

        // The steps below all need the article, so without one there is no background, lyric or
        // playback.
        if(mArticleInfo == null) return;
        if( !TextUtils.isEmpty(mArticleInfo.getArticleBgImage())){
            GlideUtils.load(this,mArticleInfo.getArticleBgImage(),mAllBG);
        }

        if(!TextUtils.isEmpty(mArticleInfo.getArticleBgMusicName())&& mIsHeadsetOn){
            // Only the PCM copy of the music is fetched here; its path is what the mixer uses
            // later. startMusicPlay still returns unless musicMp3File was already set on the
            // passed MusicInfo.
            if (mBackgroundMusicInfo != null && mBackgroundMusicInfo.musicFilePcmUrl != null){
                DownloadManager.getInstance().downloadOrGetOK(mBackgroundMusicInfo.musicFilePcmUrl, new DownLoadObserver(){
                    @Override
                    public void onComplete() {
                        if (downloadFile != null){
                            String pcmFilePath =   downloadFile.getPath();
                            mBackgroundMusicInfo.musicFilePcmPath = pcmFilePath;
                            startMusicPlay();
                        }
                    }
                });
            }
        }

        // Row text sizes go through dip2px so they scale with screen density, while the time and
        // select-line sizes are passed as raw values.
        mLrcView.getLrcSetting().setTimeTextSize(40).setNormalRowColor(Color.parseColor("#efefef"))
                .setSelectLineColor(Color.parseColor("#ffffff")).setSelectLineTextSize(25)
                .setHeightRowColor(Color.parseColor("#eaf366")).setNormalRowTextSize(CMAndroidViewUtil.dip2px(this, 18))
                .setHeightLightRowTextSize(CMAndroidViewUtil.dip2px(this, 20)).setTrySelectRowTextSize(CMAndroidViewUtil.dip2px(this, 20)).setTimeTextColor(Color.parseColor("#ffffff"))
                .setTrySelectRowColor(Color.parseColor("#fc5660"));
        mLrcView.commitLrcSettings();

        // Dragging the lyric seeks only the recording player; the music keeps its own position.
        mLrcView.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow seekToRow, long seekToTime) {
                //当选中歌词对对应的歌曲播放时长时回调
                AudioPlayerManager.getInstance().seekTo(seekToTime);
            }
        });
        // If the text yields no rows, the lyric view is left without data, but the recording still
        // plays.
        List<LrcRow> lrcRowList = new LrcDataBuilder().Build(mArticleInfo.getArticleLrcText()/*文本/本地文件*/);
        if (lrcRowList != null && lrcRowList.size() > 0) {
            mLrcView.setLrcData(lrcRowList);
        }
        startRecordPlay();
        // A visible pause button means the recording is paused, because onPlayPause shows it. So a
        // tap resumes both players, or else pauses them and onPlayPause then shows the button.
        mLrcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPauseButton.getVisibility()==View.VISIBLE){
                    mPauseButton.setVisibility(View.GONE);
                    AudioPlayerManager.getInstance().restart();
                    if (mIsHeadsetOn)
                    MediaPlayerManager.getInstance().restart();
                }else{
                    AudioPlayerManager.getInstance().pause();
                    if (mIsHeadsetOn)
                    MediaPlayerManager.getInstance().pause();
                }
            }
        });
    }

    /**
     * Set true only by the recording player's onPlayStart, so sending is refused until the
     * recording file has actually started playing.
     */
    private boolean mIsPlayOK=false;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_bgs://背景图
                UpdateGetImageVideoActivity.startActivityForOneImage(this,REQUEST_GET_IMAGE_BG_CODE);
                break;
            case R.id.tv_volume:
                EaseDialogUtil.showPrewVolumeDialog(this,progressVolumeRecord,progressVolumeMusic, this);
                break;
            case R.id.tv_bg_music://背景音乐
                // Both players are paused before the music picker opens; a RESULT_OK return
                // resumes them through continuPlay.
                if (AudioPlayerManager.getInstance().isPlaying()){
                    AudioPlayerManager.getInstance().pause();
                }
                if (MediaPlayerManager.getInstance().isPlaying() && mIsHeadsetOn){
                    MediaPlayerManager.getInstance().pause();
                }
                Intent intent = new Intent(ReadRecordStep2Activity.this, BackgroundMusicActivity.class);
                startActivityForResult(intent,REQUEST_GET_MUSIC_BG_CODE);
                break;
            case R.id.button_send:
                // Sending needs a playable recording, a network connection and a logged-in
                // account, checked in that order.
                if (mIsPlayOK){
                    if (checkNetEnableLogined()){
                        mIsExcuteSend = true;
                        excuteCheckDecode();
                    }
                }else{
                    ToastUtil.show("录制的音频无法播放，请重新录制");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查网络和登录状态
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()){
            if (AppAcountCache.getLoginIsLogined()){
                return true;
            }else{
                //未登陆，去登陆
                Intent loginIntent = new Intent(ReadRecordStep2Activity.this, LoginActivity.class);
                startActivity(loginIntent);
            }
        }else{
            //网络错误
            ToastUtil.showNetError();
        }



        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored entirely, including the continuPlay resume at the end.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_MUSIC_BG_CODE){
                if (data != null){
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    // A picked track replaces the current music only if it has an mp3 URL; the
                    // name is shown and playback starts once the download completes.
                    if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicFileUrl)){
                        mBackgroundMusicInfo = musicInfo ;
                        DownloadManager.getInstance().downloadOrGetOK(mBackgroundMusicInfo.musicFileUrl,new DownLoadObserver(){
                            @Override
                            public void onComplete() {
                                if (downloadFile != null){
                                    String mp3FilePath = downloadFile.getPath();
                                    mBackgroundMusicInfo.musicMp3File = mp3FilePath;
                                    mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
                                    startMusicPlay();
                                }
                            }
                        });

                    }
                }
            }else if (requestCode == REQUEST_GET_IMAGE_BG_CODE){
                if (data != null){
                    String imageUrl = data.getStringExtra("PARAM_FILE_URL");
                    // Only http URLs are accepted; the URL is also stored on the article so that
                    // goSendActivity passes it to the publish step.
                    if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)){
                        GlideUtils.load(this,imageUrl,mAllBG);
                        mArticleInfo.setArticleBgImage(imageUrl);
                    }
                }
            }else if (requestCode == REQUEST_GET_SEND_RESULT_CODE){
                // The publish step succeeded, so OK is passed back to this screen's caller and the
                // screen closes.
                Intent backHomeIntent = new Intent();
                setResult(RESULT_OK, backHomeIntent);
                finish();
            }
            continuPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AudioPlayerManager.getInstance().isPlaying()){
            AudioPlayerManager.getInstance().pause();
        }
        if (MediaPlayerManager.getInstance().isPlaying() && mIsHeadsetOn){
            MediaPlayerManager.getInstance().pause();
        }

    }

    /**
     * Resumes the recording only from the paused status and hides the pause button. Music resumes
     * only when a track is set and the headset flag is on.
     */
    public void continuPlay() {
        // 1 = paused
        if (AudioPlayerManager.getInstance().getPlayStatus() == MediaPlayerManager.STATUS_PAUSE) {
            AudioPlayerManager.getInstance().restart();
            mPauseButton.setVisibility(View.GONE);
        }

        if (mBackgroundMusicInfo != null) {
            if (MediaPlayerManager.getInstance().getPlayStatus() == MediaPlayerManager.STATUS_PAUSE && mIsHeadsetOn) {
                MediaPlayerManager.getInstance().restart();
            }
        }
    }

    private LoadingDialog mLoadingDialog;
    @Override
    public void onDestroy() {
        EaseDialogUtil.destoryDialog(mLoadingDialog);
        super.onDestroy();
        AudioPlayerManager.getInstance().stop();
        MediaPlayerManager.getInstance().stop();
        AudioPlayerManager.getInstance().setAudioPlayerListener(null);
        MediaPlayerManager.getInstance().setAudioPlayerListener(null);
        mHandler.removeMessages(0);
    }

    @Override
    public void onSpeedChange(int speed) {

    }

    /**
     * Always plays the fixed recording file from FileUtil. When it finishes, it rewinds and
     * restarts, and restarts the music from zero too if that is playing, which loops both.
     */
    private void startRecordPlay() {
        AudioInfo audioInfo = new AudioInfo();

        File recordFile = FileUtil.getRecordMp3File();
        audioInfo.setFilePath(recordFile.getAbsolutePath());
        AudioPlayerManager.getInstance().setAudioPlayerListener(new AudioPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayStart() {
                mIsPlayOK=true;
                mPauseButton.setVisibility(View.GONE);
            }

            @Override
            public void onPlayFinish() {
                AudioPlayerManager.getInstance().seekTo(0);
                AudioPlayerManager.getInstance().restart();
                if (MediaPlayerManager.getInstance().isPlaying() && mIsHeadsetOn){
                    MediaPlayerManager.getInstance().seekTo(0);
                    MediaPlayerManager.getInstance().restart();
                }
            }

            @Override
            public void onPlayPause() {
                mPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayStop() {
            }
        });
        AudioPlayerManager.getInstance().start(audioInfo);
        // The first message starts the handler's 500 ms lyric-scroll loop.
        mHandler.sendEmptyMessage(1);
    }

    private void startMusicPlay() {
        // The guards run in order: no track, no mp3 path, or the no-music flag each return before
        // the name is shown. Without the headset flag the name is shown but nothing plays.
        if (mBackgroundMusicInfo == null) return;
        if (TextUtils.isEmpty(mBackgroundMusicInfo.musicMp3File)) return;
        if (mIsNOMusic) return;
        mTextViewMusic.setText(mBackgroundMusicInfo.musicName);
        if (!mIsHeadsetOn) return;
        MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayPrepared(boolean isPrepared) {
            }

            @Override
            public void onPlayStart() {
                // The stored volume is applied on each start, and the track length is filled in
                // from the player only if it is still 0.
                onMusicVolumeChange(progressVolumeMusic);
                if (mBackgroundMusicInfo.musicTimeLength == 0) {
                    mBackgroundMusicInfo.musicTimeLength = MediaPlayerManager.getInstance().getDuration();
                }
            }

            @Override
            public void onProgress(long currentPosition, long duration, int bufferPercent) {

            }

            @Override
            public void onPlayFinish() {
                // Music loops independently by rewinding and restarting when it ends.
                MediaPlayerManager.getInstance().seekTo(0);
                MediaPlayerManager.getInstance().restart();
            }

            @Override
            public void onPlayError() {
            }

            @Override
            public void onPlayPause() {
            }

            @Override
            public void onPlayLoading() {
            }

            @Override
            public void OnSeekComplete() {
            }
        });
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setFilePath(mBackgroundMusicInfo.musicMp3File);
        MediaPlayerManager.getInstance().start(audioInfo);
    }

    @Override
    public void onRecordVolumeChange(int volume) {
        progressVolumeRecord= volume;
      // Example: 100 gives 100*90/10000+0.1 = 1.0, and 0 gives 0.1, so the recording never goes
      // fully silent.
      float voiceVolume = ((volume*90f)/10000f)+0.1f;
        AudioPlayerManager.getInstance().setVolume(voiceVolume);
    }

    @Override
    public void onMusicVolumeChange(int volume) {
        progressVolumeMusic = volume;
        // Example: 80 becomes 0.8. The value is stored even without the headset flag, so the mix
        // step still uses it.
        float musicVolume = volume/100f;
        LogUtils.e(TAG,"volume="+musicVolume);
        if (mIsHeadsetOn)
            MediaPlayerManager.getInstance().setVolume(musicVolume);
    }

    /**
     * 合成mp3
     */
    private void excuteCheckDecode() {

        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        AudioPlayerManager.getInstance().pause();
        if (mIsHeadsetOn){
            MediaPlayerManager.getInstance().pause();
        }
        mPcmFileNum =0;
       if (mBackgroundMusicInfo != null && progressVolumeMusic >0 && mIsHeadsetOn && !mIsNOMusic){
           mLoadingDialog=EaseDialogUtil.showProgressDialog(ReadRecordStep2Activity.this,"合成…",true);
               float musicVolume = progressVolumeMusic/100f;
               MixAudioMusicHelper.getInstance().startMixMp3(FileUtil.getRecordMp3File().getAbsolutePath(), mBackgroundMusicInfo.musicFilePcmPath, musicVolume, new MixPcmListener() {
                   @Override
                   public void onMixStart() {

                   }

                   @Override
                   public void onMixProgress(int per) {
                       // A 0% report is skipped, so the dialog keeps its initial text until real
                       // progress arrives.
                       if (mLoadingDialog!=null && per>0){
                           mLoadingDialog.showTips("合成"+per+"%");
                       }
                   }

                   @Override
                   public void onMixFinish(String mixMp3FilePath) {
                       LogUtils.e(TAG,"composeSuccess()");
                       ToastUtil.show("合成成功");
                       EaseDialogUtil.destoryDialog(mLoadingDialog);
                       goSendActivity(mixMp3FilePath);
                   }

                   @Override
                   public void onMixError() {
                       ToastUtil.show("合成错误");
                       EaseDialogUtil.destoryDialog(mLoadingDialog);
                       continuPlay();
                   }
               });
       }else{
           goSendActivity(FileUtil.getRecordMp3File().getAbsolutePath());
       }

    }


    /**
     * 进入发布页面
     */
    public void goSendActivity(String resultMp3FilePath){
        RecordStepInfo recordInfo = new RecordStepInfo();
        recordInfo.setRecordArticleId(mArticleInfo.getArticleId());
        recordInfo.setRecordTitle(mArticleInfo.getArticleTitle());
        recordInfo.setBgImageUrl(mArticleInfo.getArticleBgImage());
        recordInfo.setRecordAuthor(mArticleInfo.getArticleAuthor());
        recordInfo.setRecordContent(mArticleInfo.getArticleContent());
        recordInfo.setRecordMode(2);
        String musicPcmFilePath = RecordStepHelper.getInstance().getMusicPcmFilePath();
        recordInfo.setMusicPcmFilePath(musicPcmFilePath);
        File musicPcmFile = new File(musicPcmFilePath);
        // Treats 16000 bytes as one second, giving milliseconds; for example, 320000 bytes gives
        // 1000*320000/16000 = 20000 ms.
        long musicPcmFileTimeLength = 1000l*musicPcmFile.length()/16000l;
        recordInfo.setMusicPcmFileTimeLength(musicPcmFileTimeLength);
        boolean headsetOn = MyAudioManager.getInstance().isLineBlueHeadsetOn();
        recordInfo.setHeadsetOn(headsetOn);
        recordInfo.setSpeechStartNeedOn(headsetOn);
        recordInfo.setMixMp3FilePath(resultMp3FilePath);
        // The reported length of the mixed file is the recording player's duration, not a
        // measurement of the mixed file.
        long duration = AudioPlayerManager.getInstance().getDuration();
        recordInfo.setMixMp3FileTimeLength(duration);
        recordInfo.setMixLrcText(mArticleInfo.getArticleLrcText());
        recordInfo.setRecordFor(0);
        RecordStep3Activity.startActivityForOK(this,recordInfo,mBackgroundMusicInfo,REQUEST_GET_SEND_RESULT_CODE);

    }

    /**
     * Every dispatched message, whatever its what value, schedules a what=0 message 500 ms later
     * and scrolls the lyric to the recording's current position, so one message keeps the loop
     * going until onDestroy removes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            mHandler.sendEmptyMessageDelayed(0,500);
            mLrcView.smoothScrollToTime(AudioPlayerManager.getInstance().getCurrentPosition());
        }
    };

}
