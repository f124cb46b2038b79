/*
 * Builds a spoken advertisement or read-aloud clip from a title and body text, a voice role with
 * optional emotion, speed, pitch, a pause mode and optional background music; in record mode 1 it
 * also needs a category and a background image. The static starters pack a RecordStepInfo that
 * onCreate reads back, and every later stage writes its results into that same object. Preview
 * speaks the text through SpeechManager and plays music through DiscoPlayerManager, and an
 * EventBus SpeechResultEvent resets the preview. Creation runs in this order: content check over
 * the network, optional music PCM download, synthesis through SpeechLrcManager, optional PCM
 * mixing, and PCM-to-MP3 conversion with AIGC metadata. Mode 3 then saves the result locally; any
 * other mode opens SaleAdPublishActivity.
 */
package com.zaltadex.activity.salead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.activity.article.info.ArticleChannelInfo;
import com.zaltadex.activity.image.UpdateGetImageVideoActivity;
import com.zaltadex.activity.main.input.tool.AIGCInfo;
import com.zaltadex.activity.main.input.tool.Text2AudioTool;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.texttomp3.TextToMp3ListActivity;
import com.zaltadex.activity.music.BackgroundMusicActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.record.RecordLrcCreator;
import com.zaltadex.activity.record.RecordStepHelper;
import com.zaltadex.activity.record.RecordStepInfo;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.play.DiscoPlayerManager;
import com.zaltadex.manager.tts.data.TtsEmotionData;
import com.zaltadex.manager.tts.data.TtsEmotionInfo;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.lrc.SpeechLrcManager;
import com.zaltadex.manager.tts.pcm.mix.MixAudioMusicHelper;
import com.zaltadex.manager.tts.pcm.mix.MixPcmListener;
import com.zaltadex.manager.tts.role.RoleActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechFileUtil;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.MyAudioManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.LoadingDialog;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;
import com.zaltadex.util.glide.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click handler for every tappable row and button, and as the seek listener for the
 * speed and pitch bars.
 */
public class SaleAdCreateActivity extends BaseProxyActivity implements View.OnClickListener, OnSeekChangeListener {
    /**
     * Launch parameters read back in onCreate, carrying recordFor (1 shows the category and
     * background rows, 3 saves to local storage). Creation fills it with title, content, role,
     * music, PCM paths, lyrics and the MP3 path, then hands it to the publish screen or to
     * saveTextToMp3.
     */
    private RecordStepInfo mRecordStepInfo;
    private TextView mTextViewAdTitle;
    private TextView mTextViewAdContentName;
    private TextView mTextViewAdContent;
    private TextView mTextViewClass;
    private TextView mTextViewAdBGMusic;
    private TextView mTextViewAdRoleName;
    /**
     * Shared by every stage of creation: each stage destroys the current dialog before showing the
     * next, and progress callbacks write tips into whichever dialog is current.
     */
    public LoadingDialog mProgressView;
    private SwitchButton mCheckBoxMusic;
    private View rl_ad_music_volume;
    private ImageView mImageViewAdRoleImage;
    private RadioButton rb_button_hang;
    private RadioButton rb_button_juhao;
    private RadioButton rb_button_comma;
    private TextView mTextViewTimeLength;
    private IndicatorSeekBar mSeekBarMusic;
    private IndicatorSeekBar read_seekBar_speed;
    private IndicatorSeekBar read_seekBar_pitch;
    /**
     * Request codes run 1 to 5 with no gaps, so each picker result can be told apart in
     * onActivityResult.
     */
    private static final int GET_GO_AD_TITLE_CODE = 1;
    private static final int GET_GO_AD_CONTENT_CODE = GET_GO_AD_TITLE_CODE + 1;
    private static final int REQUEST_GET_MUSIC_BG_CODE = GET_GO_AD_CONTENT_CODE + 1;
    private static final int REQUEST_GET_IMAGE_BG_CODE = REQUEST_GET_MUSIC_BG_CODE + 1;
    private static final int REQUEST_GET_ROLE_CODE = REQUEST_GET_IMAGE_BG_CODE + 1;
    /**
     * Starts from SpeechManager's current music and is replaced by the music picker. The music
     * switch alone decides whether it is used for preview or mixing.
     */
    private MusicInfo mMusicInfo;
    private ArticleChannelInfo mArticleChannelInfo;
    private TtsRoleInfo mTtsRoleInfo;
    private ImageView iv_bg;
    /**
     * Stays null until the image picker returns. It is mandatory only when recordFor is 1.
     */
    private String mADImageBGUrl;
    private TextView tv_button_try;

    /**
     * Opens the screen with an empty title and empty content; only the record mode is set.
     */
    public static void startActivity(Activity activity, int recordFor) {
        RecordStepInfo recordStepInfo = new RecordStepInfo();
        recordStepInfo.setRecordFor(recordFor);
        ProxyActivityManager.startActivity(activity, SaleAdCreateActivity.class, recordStepInfo);
    }

    /**
     * Prefills title and content. initView passes the content through setContent, so it is trimmed
     * and its character count is shown.
     */
    public static void startActivity(Activity activity, String title, String content, int recordFor) {
        RecordStepInfo recordStepInfo = new RecordStepInfo();
        recordStepInfo.setRecordTitle(title);
        recordStepInfo.setRecordContent(content);
        recordStepInfo.setRecordFor(recordFor);
        ProxyActivityManager.startActivity(activity, SaleAdCreateActivity.class, recordStepInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_ad_create);
        // Keeps the display awake while this screen is open, which also covers the long synthesis
        // and conversion steps.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.main_home_app_11));
        ((TextView) findViewById(R.id.tv_right)).setText(CMAndroidViewUtil.getString(R.string.text_history));
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_right)).setSelected(true);
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
        // Must be looked up before initView runs, because onGetTtsRoleInfo writes the emotion name
        // into this view.
        tv_emotion_name = (TextView) findViewById(R.id.tv_emotion_name);
        // Reads back the RecordStepInfo that a static starter passed through ProxyActivityManager.
        // A null value makes initView show an error and finish.
        mRecordStepInfo = (RecordStepInfo) ProxyActivityManager.getInstance().getIntentParcelable(getActivity());


        findViewById(R.id.rl_ad_title).setOnClickListener(this);
        findViewById(R.id.rl_ad_content).setOnClickListener(this);
        findViewById(R.id.rl_sale_class).setOnClickListener(this);
        findViewById(R.id.rl_ad_music).setOnClickListener(this);
        findViewById(R.id.rl_ad_bg).setOnClickListener(this);
        findViewById(R.id.iv_bg).setOnClickListener(this);
        findViewById(R.id.rl_role).setOnClickListener(this);
        findViewById(R.id.tv_button_try).setOnClickListener(this);
        findViewById(R.id.tv_button_read).setOnClickListener(this);
        findViewById(R.id.tv_button_hot_line).setOnClickListener(this);
        rl_emotion = findViewById(R.id.rl_emotion);
        // The emotion row is always shown; roles that have no emotion support display a
        // placeholder label instead.
        rl_emotion.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_emotion).setOnClickListener(this);
        rb_button_hang = (RadioButton) findViewById(R.id.rb_button_hang);
        rb_button_juhao = (RadioButton) findViewById(R.id.rb_button_juhao);
        rb_button_comma = (RadioButton) findViewById(R.id.rb_button_comma);
        mSeekBarMusic = (IndicatorSeekBar) findViewById(R.id.seekBar_music_voice);
        read_seekBar_speed = (IndicatorSeekBar) findViewById(R.id.read_seekBar_speed);
        read_seekBar_pitch = (IndicatorSeekBar) findViewById(R.id.read_seekBar_pitch);
        // Makes the indicator show the tick label rather than the raw progress number.
        read_seekBar_speed.setIndicatorTextFormat("${TICK_TEXT}");
        read_seekBar_pitch.setIndicatorTextFormat("${TICK_TEXT}");
        // Both bars start from SpeechManager's shared values, and onStopTrackingTouch writes
        // changes back to it, so the settings carry over to other screens.
        int currentSpeed = SpeechManager.getInstance().getCurrentSpeed();
        int currentPitch =  SpeechManager.getInstance().getCurrentPitch();
        read_seekBar_speed.setProgress(currentSpeed);
        read_seekBar_pitch.setProgress(currentPitch);
        ((IndicatorSeekBar) findViewById(R.id.read_seekBar_speed)).setOnSeekChangeListener(this);
        ((IndicatorSeekBar) findViewById(R.id.read_seekBar_pitch)).setOnSeekChangeListener(this);
        mTextViewAdTitle = (TextView) findViewById(R.id.tv_ad_title_content);
        mTextViewAdContentName = (TextView) findViewById(R.id.tv_ad_content);
        mTextViewAdContent = (TextView) findViewById(R.id.tv_ad_content_content);
        mTextViewClass = (TextView) findViewById(R.id.tv_class_content);
        mTextViewAdBGMusic = (TextView) findViewById(R.id.tv_ad_content_music);
        mImageViewAdRoleImage = (ImageView) findViewById(R.id.tv_ad_role_image);
        mTextViewAdRoleName = (TextView) findViewById(R.id.tv_ad_role_name);

        mTextViewTimeLength = (TextView) findViewById(R.id.tv_time_length);
        tv_button_try = (TextView) findViewById(R.id.tv_button_try);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        rl_ad_music_volume = findViewById(R.id.rl_ad_music_volume);
        mCheckBoxMusic = (SwitchButton) findViewById(R.id.checkBox_music);
        // Toggling music shows or hides the volume row and recomputes the time estimate, because
        // music adds 750 to the length used in the estimate.
        mCheckBoxMusic.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                rl_ad_music_volume.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                checkShowTextLength();
            }
        });
        // Runs after all views and mRecordStepInfo are bound, because it fills the title, content
        // and role views and writes the role number into the record.
        initView();
        mMusicInfo = SpeechManager.getInstance().getCurrentMusicInfo();
        if (mMusicInfo != null) {
            mTextViewAdBGMusic.setText(mMusicInfo.musicName);
        }
        // Asks for storage access with an explanation. Denial ends the screen because the
        // generated voice files are written to storage.
        requestPermission();
        // The check prevents registering twice. onDestroy unregisters under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void requestPermission() {
        List<PermissionExplainInfo> list = new ArrayList<>();
        list.add(new PermissionExplainInfo("android.permission.WRITE_EXTERNAL_STORAGE", "使用存储权限说明", "用于暂时存储要生成的语音文件"));
        PermissionManager.getInstance().requestPermissions(getActivity(), list, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isAllGrant, boolean isUserTip) {
                // If any listed permission is refused, the screen shows a toast and closes.
                if(!isAllGrant) {
                    ToastUtil.show("拒绝权限，将无法制作");
                    SaleAdCreateActivity.this.finish();
                }
            }
        });
    }

    /**
     * Applies the launch record: the title, content through setContent, mode-specific rows, and
     * SpeechManager's current normal role.
     */
    private void initView() {
        if (mRecordStepInfo != null) {
            mTextViewAdTitle.setText(mRecordStepInfo.getRecordTitle());
            setContent(mRecordStepInfo.getRecordContent());
            // Only mode 1 keeps the background-image and category rows. Their values are required
            // later only in that mode, so hiding them here matches the create checks.
            if (mRecordStepInfo.getRecordFor() != 1) {
                findViewById(R.id.rl_ad_bg).setVisibility(View.GONE);
                findViewById(R.id.rl_sale_class).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.tv_title)).setText("宣传叫卖创建");
            }
            TtsRoleInfo normalRoleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
            onGetTtsRoleInfo(normalRoleInfo);
        } else {
            ToastUtil.show("出错，请联系客服");
            finish();
        }
    }

    private View rl_emotion;

    @Override
    public void onClick(View v) {
        // Each row either opens a picker whose result comes back in onActivityResult, shows a list
        // dialog whose choice is applied at once, or starts preview or creation.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_ad_title:
                String titleText = mTextViewAdTitle.getText().toString();
                // The title editor is opened with limit 50 and the content editor with 0. The
                // edited text comes back under PARAM_EDIT_CONTENT.
                InputTextToReadActivity.startActivityForGetContent(getActivity(),
                        "编辑标题", titleText, 50, GET_GO_AD_TITLE_CODE);
                break;
            case R.id.rl_emotion:
                TtsRoleInfo currentNormalRoleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
                if (currentNormalRoleInfo != null) {
                    // Emotions are looked up by the current normal role's number. If the role has
                    // none, or there is no role, tapping does nothing.
                    final List<TtsEmotionInfo> listData = TtsEmotionData.getInstance().getTtsEmotionsByRoleNo(currentNormalRoleInfo.getRoleNO());
                    if (listData != null && listData.size() > 0) {
                        String[] emotionNames = new String[listData.size()];
                        for (int i = 0; i < listData.size(); i++) {
                            emotionNames[i] = listData.get(i).getEmotionName();
                        }
                        SingleDialogUtil.showListDialogToChose2(getActivity(), emotionNames, "选择感情类型", new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                TtsEmotionInfo ttsEmotionInfo = listData.get(position);
                                TtsEmotionData.getInstance().setCurrentTtsEmotionInfo(ttsEmotionInfo);
                                // Re-reads the current role after storing the chosen emotion, so
                                // onGetTtsRoleInfo refreshes the emotion label from
                                // TtsEmotionData.
                                TtsRoleInfo currentNormalRoleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
                                onGetTtsRoleInfo(currentNormalRoleInfo);
                            }
                        });
                    }

                }

                break;
            case R.id.rl_ad_content:
                String content = mTextViewAdContent.getText().toString();
                InputTextToReadActivity.startActivityForGetContent(getActivity(), "编辑内容",
                        content, 0, GET_GO_AD_CONTENT_CODE);
                break;
            case R.id.rl_ad_music:
                Intent musicIntent = new Intent(getActivity(), BackgroundMusicActivity.class);
                startActivityForResult(musicIntent, REQUEST_GET_MUSIC_BG_CODE);
                break;
            case R.id.iv_bg:
            case R.id.rl_ad_bg:
                UpdateGetImageVideoActivity.startActivityForRectangleImage(getActivity(), REQUEST_GET_IMAGE_BG_CODE);
                break;
            case R.id.rl_sale_class:
                // Builds the dialog items from getChannelDataList in the same order, so the
                // clicked position indexes straight back into mSelectedChannels.
                final List<ArticleChannelInfo> mSelectedChannels = getChannelDataList();
                final String[] typeNames = new String[mSelectedChannels.size()];
                for (int i = 0; i < mSelectedChannels.size(); i++) {
                    typeNames[i] = mSelectedChannels.get(i).getTitle();
                }
                SingleDialogUtil.showListDialogToChose2(getActivity(), typeNames, "选择类型", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mArticleChannelInfo = mSelectedChannels.get(position);
                        mTextViewClass.setText(mArticleChannelInfo.getTitle());
                    }
                });
                break;
            case R.id.rl_role:
                RoleActivity.startActivityForResult(getActivity(), REQUEST_GET_ROLE_CODE);
                break;
            case R.id.tv_button_hot_line:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ContactUsActivity.class);
                break;
            // Preview works as a toggle: the button text and the running state come from
            // SpeechManager.isSpeeking(). onSpeechResultEvent resets the text when speech ends.
            case R.id.tv_button_try:
                LogUtils.e(TAG, "tv_button_try");
                String titleAdDemo = mTextViewAdTitle.getText().toString();
                String contentAdDemo = mTextViewAdContent.getText().toString();
                if (TextUtils.isEmpty(titleAdDemo)) {
                    ToastUtil.show("请点击填写标题");
                    return;
                }
                if (TextUtils.isEmpty(contentAdDemo)) {
                    ToastUtil.show("请点击填写内容");
                    return;
                }
                LogUtils.e(TAG, "tv_button_try isSpeeking="+SpeechManager.getInstance().isSpeeking());
                // Stopping the preview also stops the music, since the two play independently.
                if (SpeechManager.getInstance().isSpeeking()) {
                    tv_button_try.setText("点击试听");
                    SpeechManager.getInstance().stop();
                    DiscoPlayerManager.getInstance().stop();
                } else {
                    tv_button_try.setText("点击停止");
                    SpeechManager.getInstance().speakNormal(titleAdDemo + "\n" + contentAdDemo);
                    boolean isCheckMusic = mCheckBoxMusic.isChecked();
                    if (mMusicInfo != null && isCheckMusic) {
                        // Seek progress is read as a percent; for example, 60 gives a music volume
                        // of 0.6.
                        float musicVScale = mSeekBarMusic.getProgress() * 1f / 100;
                        DiscoPlayerManager.getInstance().play(mMusicInfo.musicFileUrl, musicVScale, true);
                    }
                }
                break;
            // Checks run in a fixed order and the first failure stops with a toast: title,
            // content, category (mode 1), music when switched on, background image (mode 1), then
            // voice role.
            case R.id.tv_button_read:
                final String titleAdCreate = mTextViewAdTitle.getText().toString();
                final String contentAdCreate = mTextViewAdContent.getText().toString();
                final boolean isCheckMusicCreate = mCheckBoxMusic.isChecked();
                if (TextUtils.isEmpty(titleAdCreate)) {
                    ToastUtil.show("请点击填写标题");
                    return;
                }
                if (TextUtils.isEmpty(contentAdCreate)) {
                    ToastUtil.show("请点击填写内容");
                    return;
                }
                if(mArticleChannelInfo==null && mRecordStepInfo.getRecordFor()==1){
                    ToastUtil.show("请点击选择类型");
                    return;
                }
                if(mMusicInfo==null && isCheckMusicCreate){
                    ToastUtil.show("请点击选择配乐");
                    return;
                }
                if (TextUtils.isEmpty(mADImageBGUrl) && mRecordStepInfo.getRecordFor() == 1) {
                    ToastUtil.show("请点击选择背景图");
                    return;
                }
                if (mTtsRoleInfo == null) {
                    ToastUtil.show("请点击选择主播");
                    return;
                }
                // Any running preview is stopped so it does not overlap synthesis.
                if (SpeechManager.getInstance().isSpeeking()) {
                    SpeechManager.getInstance().stop();
                    DiscoPlayerManager.getInstance().stop();
                }
                mProgressView = EaseDialogUtil.showProgressDialog(getActivity(), "内容信息检测中", true);
                // Title and content joined by a newline are checked remotely. Only a positive
                // result continues; a negative result or an error just shows a toast after closing
                // the dialog.
                VipNetController.getInstance().executeCheckContentOK(titleAdCreate + "\n" + contentAdCreate, new VipNetController.CheckContentOKListener() {
                    @Override
                    public void onCheckContentOKSuccess(boolean isContentOk) {
                        EaseDialogUtil.destoryDialog(mProgressView);
                        if(isContentOk){
                            // Re-reads the switch when the callback arrives, not the value
                            // captured before the request.
                            if (mCheckBoxMusic.isChecked()) {
                                mProgressView = EaseDialogUtil.showProgressDialog(getActivity(), "配乐下载中", true);
                                if(mMusicInfo.musicFilePcmUrl!=null){
                                    // Downloads the music's PCM version or reuses one already
                                    // present. The local path must be stored in the record before
                                    // executeCreateAudio, which hands it to mixPcmsToMp3.
                                    DownloadManager.getInstance().downloadOrGetOK(mMusicInfo.musicFilePcmUrl, new DownLoadObserver() {
                                        @Override
                                        public void onComplete() {
                                            if(downloadFile!=null) {
                                                String path = downloadFile.getPath();
                                                EaseDialogUtil.destoryDialog(mProgressView);
                                                SpeechManager.getInstance().setCurrentMusicInfo(mMusicInfo);
                                                mRecordStepInfo.setMusicPcmFilePath(path);
                                                executeCreateAudio(titleAdCreate, contentAdCreate, true);
                                            }
                                        }
                                    });
                                }else{
                                    // A music entry with no PCM URL falls back to synthesis
                                    // without mixing, after a toast.
                                    EaseDialogUtil.destoryDialog(mProgressView);
                                    ToastUtil.show("此配乐无pcm文件，请选择其他配乐");
                                    executeCreateAudio(titleAdCreate, contentAdCreate, false);
                                }
                            } else {
                                executeCreateAudio(titleAdCreate, contentAdCreate, false);
                            }
                        }else{
                            ToastUtil.show("你输入标题或者内容有违法信息，请删除后再试");
                        }
                    }

                    @Override
                    public void onCheckContentOKError(String errorinfo) {
                        ToastUtil.show("错误" + errorinfo);
                        EaseDialogUtil.destoryDialog(mProgressView);
                    }
                });
                break;
            case R.id.tv_right:
                if (mRecordStepInfo.getRecordFor() != 1) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), TextToMp3ListActivity.class);
                } else {
                    SaleAdActivity.startActivity(getActivity(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 合成语音，按需混入配乐后转成mp3
     */
    private void executeCreateAudio(String title, String content, boolean isNeedMixMusicBG) {
        // Runs synthesis and passes the finished PCM either to mixing or straight to MP3
        // conversion, depending on isNeedMixMusicBG.
        LogUtils.e(TAG, "executeCreateAudio() ");
        // Playback and speech are stopped, and the PCM save file is prepared, before the synthesis
        // listener is installed.
        DiscoPlayerManager.getInstance().stop();
        SpeechManager.getInstance().stop();
        SpeechManager.getInstance().initSavePcmFile();
        SpeechManager.getInstance().setCurrentTempRole(mTtsRoleInfo);
        boolean isShow = true;
        // The AI-generated disclosure line is left out only when the user is VIP and
        // AdsMangers.isAdOnlyOn(false) returns true.
        if(AppAcountCache.isVip() && AdsMangers.isAdOnlyOn(false)){
            isShow = false;
        }
        // The note is appended to the content stored in the record as well as the text that is
        // spoken. The saved or published content therefore includes it.
        content = isShow?content+"\n音频由AI合成。":content;

        mRecordStepInfo.setRecordTitle(title);
        mRecordStepInfo.setRecordContent(content);
        if (mArticleChannelInfo != null) {
            mRecordStepInfo.setRecordType(mArticleChannelInfo.getCode());
        }
        // Music id and name are recorded whenever a music entry is selected, even if the music
        // switch is off.
        if (mMusicInfo != null) {
            mRecordStepInfo.setMusicId(mMusicInfo.musicId);
            mRecordStepInfo.setMusicName(mMusicInfo.musicName);
        }
        mRecordStepInfo.setBgImageUrl(mADImageBGUrl);
        String musicPcmFilePath = RecordStepHelper.getInstance().getMusicPcmFilePath();
        File pcmFile = new File(musicPcmFilePath);
        // Byte length times 1000 divided by 16000; for example, a 32000-byte PCM file gives 2000.
        // A missing file has length 0 and gives 0.
        mRecordStepInfo.setMusicPcmFileTimeLength(pcmFile.length() * 1000 / 16000);
        boolean blueHeadsetOn = MyAudioManager.getInstance().isLineBlueHeadsetOn();
        mRecordStepInfo.setHeadsetOn(blueHeadsetOn);
        mProgressView = EaseDialogUtil.showProgressDialog(getActivity(), "语音合成中…", true);
        final String text = title + "\n" + content;
        // The listener is set on a singleton, so it replaces any listener set earlier. Only
        // onSpeechProgress and onSynthesizeFinish do any work.
        SpeechLrcManager.getInstance().setSpeechLrcManagerListner(new SpeechLrcManager.SpeechLrcManagerListner() {
            @Override
            public void onSpeechStart() {

            }

            @Override
            public void onSpeechProgress(int progress) {
                mProgressView.showTips("合成" + progress + "%");
            }

            @Override
            public void onSpeechPause() {

            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
                LogUtils.e(TAG, "onSynthesizeFinish() ");
                // Lyrics text and the synthesized PCM path are stored before branching, because
                // both the mix path and the direct path read the source PCM from mRecordStepInfo.
                String currentAllLrcText = RecordLrcCreator.getInstance().getCurrentAllLrcText(0);
                String srcPcmFilePath = SpeechLrcManager.getInstance().getTargetPcmFilePath();
                mRecordStepInfo.setMixLrcText(currentAllLrcText);
                mRecordStepInfo.setSrcPcmFilePath(srcPcmFilePath);

                if (isNeedMixMusicBG) {
                    mixPcmsToMp3(utteranceId);
                } else {
                    String pcmFilePath = mRecordStepInfo.getSrcPcmFilePath();
                    srcPcmToMp3(pcmFilePath, utteranceId);
                }
            }

            @Override
            public void onSpeechFinish(String utteranceId) {

            }

            @Override
            public void onSpeechError() {

            }

        });
        // 停顿方式：1 按行，2 按句号，4 按逗号
        if (rb_button_hang.isChecked()) {
            SpeechLrcManager.getInstance().synthesize(text, 1);
        } else if (rb_button_juhao.isChecked()) {
            SpeechLrcManager.getInstance().synthesize(text, 2);
        } else if (rb_button_comma.isChecked()) {
            SpeechLrcManager.getInstance().synthesize(text, 4);
        } else {
            // When no pause option is checked, mode 2 is used, the same as the full-stop option.
            SpeechLrcManager.getInstance().synthesize(text, 2);
        }

    }

    /**
     * Converts a PCM file at 16000 to an MP3 at FileUtil's mix path. It receives either the raw
     * synthesis output or the mixed PCM from mixPcmsToMp3.
     */
    private void srcPcmToMp3(String srcPcmFilePath, final String utteranceId) {
        LogUtils.e(TAG, "srcPcmToMp3() utteranceId=" + utteranceId);
        //添加AIGC-
        Map<String, String> retDict = new HashMap<>();
        // AIGC label data is embedded as JSON in the MP3 metadata. The reserve codes are the Java
        // String hashCode of producer plus produce ID, written in decimal.
        AIGCInfo aigcInfo = new AIGCInfo();
        aigcInfo.setLabel("1");//1 生成（AIGC）
        aigcInfo.setContentProducer("001190000000000000000000000");
        aigcInfo.setContentPropagator("001190000000000000000000000");
        aigcInfo.setProduceID(utteranceId);
        aigcInfo.setPropagateID(utteranceId);
        String produceStr = aigcInfo.getContentProducer() + aigcInfo.getProduceID();
        String propagateStr = aigcInfo.getContentProducer() + aigcInfo.getProduceID();
        aigcInfo.setReserveCode1(produceStr.hashCode() + "");
        aigcInfo.setReserveCode2(propagateStr.hashCode() + "");
        // The map's keys and values are passed to pcmToMp3 as descriptive tags for the output
        // file.
        retDict.put("major_brand", "M4A");
        retDict.put("minor_version", "512");
        retDict.put("AIGC", FastJsonHelper.parserObjectToJson(aigcInfo));
        retDict.put("encoder", "arthenica_ffmpeg");
        retDict.put("bitrate", "128kb/s");
        retDict.put("audio", "mp3,44100Hz,stereo,s16p,128kb/s");
        //---end
        Text2AudioTool.getInstance().pcmToMp3(srcPcmFilePath, FileUtil.getMixMp3File().getAbsolutePath(),
                16000, retDict, new Text2AudioTool.AudioFileConvertListener() {
                    @Override
                    public void convertStart(String sourcePath, String targetPath) {
                        LogUtils.e(TAG, "convertStart() thread=" + Thread.currentThread().getName());
                    }

                    @Override
                    public void convertProgress(int progress) {
                        if (mProgressView != null) {
                            mProgressView.showTips(progress + "%转mp3");
                        }
                    }

                    @Override
                    public void convertFinish(String sourcePcmPath, String targetMp3Path) {
                        // The MP3 path is stored only if conversion returned one. The dialog is
                        // closed, and the next step runs, in either case.
                        if (!TextUtils.isEmpty(targetMp3Path)) {
                            mRecordStepInfo.setMixMp3FilePath(targetMp3Path);
                        }
                        EaseDialogUtil.destoryDialog(mProgressView);
                        // Mode 3 keeps the clip as a local MP3 entry; every other mode goes on to
                        // the publish screen with the filled record.
                        if (mRecordStepInfo.getRecordFor() == 3) {
                            //保存为本地mp3
                            saveTextToMp3();
                        } else {
                            //发布
                            SaleAdPublishActivity.startActivity(getActivity(), mRecordStepInfo);
                        }

                    }

                    @Override
                    public void convertError(String errorMessage) {

                    }
                });
    }

    private void mixPcmsToMp3(final String utteranceId) {
        // Mixes the synthesized voice with the downloaded music PCM into a mix PCM file, then
        // converts the mixed file through srcPcmToMp3 under the same utterance id.
        LogUtils.e(TAG, "mixPcmsToMp3(2) ");
        String musicPcmAudioPath = mRecordStepInfo.getMusicPcmFilePath();
        String mixPcmAudioPath = SpeechFileUtil.getMixPCMPath().getAbsolutePath();
        String mixMp3AudioPath = SpeechFileUtil.getMixMp3Path().getAbsolutePath();
        String srcPcmAudioPath = mRecordStepInfo.getSrcPcmFilePath();
        float musicVScale = mSeekBarMusic.getProgress() * 1f / 100;
        LogUtils.e(TAG, "mixPcmToMp3() musicPcmAudioPath= " + musicPcmAudioPath);
        // The voice keeps scale 1.0 and the music uses the volume bar's percent; for example,
        // progress 30 gives 0.3. The 16000 rate matches the one used for MP3 conversion.
        MixAudioMusicHelper.getInstance().startMixPCMs(srcPcmAudioPath, musicPcmAudioPath, 16000, 1.0f, musicVScale,
                new MixPcmListener() {
                    @Override
                    public void onMixStart() {
                        mProgressView.showTips("开始混响配乐");
                    }

                    @Override
                    public void onMixProgress(int progress) {
                        mProgressView.showTips(progress + "%混响配乐");
                    }

                    @Override
                    public void onMixFinish(String targetPcmPath) {
                        // The MP3 step runs only when mixing reports a non-empty output path.
                        if (!TextUtils.isEmpty(targetPcmPath)) {
                            srcPcmToMp3(targetPcmPath, utteranceId);
                        }
                    }

                    @Override
                    public void onMixError() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched by request code and count only with RESULT_OK. Each branch also
        // skips the update if the screen is finishing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_GO_AD_TITLE_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing() && data.getExtras() != null) {
                String content = data.getExtras().getString("PARAM_EDIT_CONTENT");
                if (!TextUtils.isEmpty(content)) {
                    // The title is trimmed and its 《 and 》 characters are removed; for example,
                    // 《Sale》 becomes Sale.
                    content = content.trim().replace("《", "").replace("》", "");
                    mTextViewAdTitle.setText(content);
                }
            }
        } else if (requestCode == GET_GO_AD_CONTENT_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing() && data.getExtras() != null) {
                String content = data.getExtras().getString("PARAM_EDIT_CONTENT");
                // setContent handles trimming, the count label and the time estimate, and clears
                // the field when the result is empty.
                setContent(content);
            }
        } else if (requestCode == REQUEST_GET_MUSIC_BG_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing() && data != null) {
                // The picked music replaces mMusicInfo only here. The shared SpeechManager music
                // is updated only after a successful PCM download during creation.
                final MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                LogUtils.e(TAG, "json=" + FastJsonHelper.parserObjectToJson(musicInfo));
                if (musicInfo != null) {
                    mTextViewAdBGMusic.setText(musicInfo.musicName);
                    mMusicInfo = musicInfo;
                }
            }
        } else if (requestCode == REQUEST_GET_IMAGE_BG_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing() && data != null) {
                // The returned file URL is kept for the record and loaded into the preview image.
                mADImageBGUrl = data.getStringExtra("PARAM_FILE_URL");
                GlideUtils.load(getActivity(), mADImageBGUrl, iv_bg);
            }
        } else if (requestCode == REQUEST_GET_ROLE_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing() && data != null) {
                TtsRoleInfo ttsRoleInfo = data.getParcelableExtra("PARAM_ROLE_INFO");
                if (ttsRoleInfo != null) {
                    // The new role becomes SpeechManager's normal role and gets its default
                    // emotion before the labels are refreshed.
                    SpeechManager.getInstance().setCurrentNormalRole(ttsRoleInfo);
                    TtsEmotionData.getInstance().setRoleDefaultEmotion(ttsRoleInfo.getRoleNO());
                    onGetTtsRoleInfo(ttsRoleInfo);
                }
            }
        }
    }


    /**
     * Estimates synthesis time from title plus content length, adding 750 when music is on, and
     * counts 25 per second.
     */
    private void checkShowTextLength() {
        String contentTitle = mTextViewAdTitle.getText().toString();
        String contentContent = mTextViewAdContent.getText().toString();
        boolean isCheckMusicCreate = mCheckBoxMusic.isChecked();
        // Empty content hides the estimate, even when a title is present.
        if (TextUtils.isEmpty(contentContent)) {
            mTextViewTimeLength.setVisibility(View.GONE);
            return;
        }
        long bgMusicTim = isCheckMusicCreate ? 750 : 0;
        contentContent = contentTitle + contentContent;
        long length = contentContent.length();
        long visitTimeLength = length + bgMusicTim;
        String timeText = "";
        // Anything under 25 shows a fixed 2 seconds. For example, a title of 10 and content of 90
        // gives 100, which shows as 4 seconds, or 34 seconds with music (850 / 25).
        if (visitTimeLength < 25) {
            timeText = 2 + "秒";
        } else if (visitTimeLength < (60 * 25)) {
            long minLong = visitTimeLength / 25;
            timeText = minLong + "秒";
        } else {
            // At 1500 or more the value splits into minutes and seconds; for example, 1600 gives 1
            // minute, and the remainder of 100 gives 4 seconds.
            long minLong = visitTimeLength / 25 / 60;
            long lefts = visitTimeLength % (60 * 25);
            long seconds = lefts / 25;
            timeText = minLong + "分钟" + seconds + "秒";
        }
        mTextViewTimeLength.setVisibility(View.VISIBLE);
        // The character count shown is the raw title-plus-content length; the 750 music addition
        // is not included.
        mTextViewTimeLength.setText("预估时长:" + length + "字合成音频，大约需要" + timeText);
    }

    /**
     * Trims the content and adds its length to the section label; for example, "hello" shows as
     * the label followed by (5) on a new line.
     */
    private void setContent(String content) {
        String mhResult = CMAndroidViewUtil.getString(R.string.text_content_mh);
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            mTextViewAdContent.setText(content);
            String hjContent = mhResult + "\n(" + content.length() + ")";
            mTextViewAdContentName.setText(hjContent);
            checkShowTextLength();
        } else {
            mTextViewAdContent.setText(null);
            mTextViewAdContentName.setText(mhResult);
        }
    }


    /**
     * Remembers the role (a null clears mTtsRoleInfo, so creation will ask for a role), shows its
     * avatar and name, and copies its number into the record.
     */
    public void onGetTtsRoleInfo(TtsRoleInfo ttsRoleInfo) {
        mTtsRoleInfo = ttsRoleInfo;
        if (ttsRoleInfo != null) {
            GlideUtils.load(getActivity(), ttsRoleInfo.getRoleHeadUrl(), mImageViewAdRoleImage);
            mTextViewAdRoleName.setText(ttsRoleInfo.getRoleName());
            mRecordStepInfo.setRoleNO(ttsRoleInfo.getRoleNO());
            // Bit 0x100 of the role type enables emotions. If that bit is set but no emotion is
            // current, the label keeps its previous text.
            if ((ttsRoleInfo.getRoleType() & 0x100) > 0) {//可以设置感情
                TtsEmotionInfo ttsEmotionInfo = TtsEmotionData.getInstance().getCurrentTtsEmotionInfo();
                if(ttsEmotionInfo!=null) {
                    tv_emotion_name.setText(ttsEmotionInfo.getEmotionName());
                }
            } else {
                tv_emotion_name.setText("无");
            }
        }
    }

    private TextView tv_emotion_name;

    /**
     * Each resource entry has the form name-code. Empty entries are skipped, and only codes of 210
     * or more are kept, in resource order; for example, A-215 is kept and B-100 is dropped.
     */
    private List<ArticleChannelInfo> getChannelDataList() {
        List<ArticleChannelInfo> allChannels = new ArrayList<>();
        String[] typeList = getActivity().getResources().getStringArray(R.array.jiaomai_type_name_code_list_send);
        for (int i = 0; i < typeList.length; i++) {
            String typeItem = typeList[i];
            if (!TextUtils.isEmpty(typeItem)) {
                String[] typeNameCode = typeItem.split("-");
                String typeName = typeNameCode[0];
                int typeCode = Integer.parseInt(typeNameCode[1]);
                if (typeCode >= 210) {
                    allChannels.add(new ArticleChannelInfo(typeName, typeCode));
                }
            }
        }
        return allChannels;
    }


    /**
     * Inserts a database row first so its id can prefix the file name. The MP3 is copied and
     * measured on a background thread, and the row is updated back on the UI thread.
     */
    private void saveTextToMp3() {
        final ReadTextInfo readTextInfo = new ReadTextInfo();
        readTextInfo.setReadTextTitle(mRecordStepInfo.getRecordTitle());
        readTextInfo.setReadTextContent(mRecordStepInfo.getRecordContent());
        readTextInfo.setReadTextType(16777216);
        readTextInfo.setReadTextMp3DownRoleId(mRecordStepInfo.getRoleNO());
        readTextInfo.setReadTextNewsId(mRecordStepInfo.getRecordArticleId());
        readTextInfo.setReadTextContentLrc(mRecordStepInfo.getMixLrcText());
        readTextInfo.setFaviconUrl(AppAcountCache.getLoginHeadUrl());
        readTextInfo.setReadTextUpdateDate(System.currentTimeMillis());
        readTextInfo.setReadTextCreateDate(System.currentTimeMillis());
        long rowId = DBAllManager.getInstance().getReadTextModel().addReadTextInfoItem(readTextInfo);
        // The long row id returned by the insert is narrowed to int for the id field.
        readTextInfo.setReadTextId(new Long(rowId).intValue());
        mProgressView = EaseDialogUtil.showProgressDialog(getActivity(), "保存中……", true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the row id plus the title plus a fixed suffix, so it contains
                // whatever characters the title holds.
                String targetMp3FilePath = readTextInfo.getReadTextId() + readTextInfo.getReadTextTitle() + "_来自朗读大师.mp3";
                File targetMp3File = new File(FileUtil.getDownMp3sPath(), targetMp3FilePath);

                File srcMp3File = new File(mRecordStepInfo.getMixMp3FilePath());
                FileUtil.copy(srcMp3File, targetMp3File);
                readTextInfo.setReadTextMp3DownPath(targetMp3File.getAbsolutePath());
                // The duration is read from the copied file and stored in the visit-times field,
                // narrowed to int.
                long totalTime = UpdateFileManger.getInstance().getMp3Duration(targetMp3File.getAbsolutePath());
                readTextInfo.setVisitTimes((int) totalTime);
                // Any attached view can post to the UI thread. The database update, dialog
                // removal, navigation and finish must run there.
                mTextViewAdBGMusic.post(new Runnable() {
                    @Override
                    public void run() {
                        DBAllManager.getInstance().getReadTextModel().updateReadTextInfoItem(readTextInfo);
                        EaseDialogUtil.destoryDialog(mProgressView);
                        ProxyActivityManager.getInstance().startActivity(getActivity(), TextToMp3ListActivity.class);
                        Intent backIntent = new Intent();
                        setResult(Activity.RESULT_OK, backIntent);
                        finish();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Speed and pitch are written to SpeechManager only when the finger lifts, not while the
        // bar is being dragged.
        if (seekBar.getId() == R.id.read_seekBar_speed) {
            SpeechManager.getInstance().setCurrentSpeed(seekBar.getProgress());
        } else if (seekBar.getId() == R.id.read_seekBar_pitch) {
            SpeechManager.getInstance().setCurrentPitch(seekBar.getProgress());
        }
    }


    /**
     * MAIN_ORDERED delivers on the main thread through its queue, which allows the button text to
     * be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event != null) {
            // Finished speech stops the music and resets the preview button text. An error stops
            // the music but leaves the text unchanged.
            if (event.getSpeechEventType() == SpeechEventType.SpeechFinish) {
                DiscoPlayerManager.getInstance().stop();
                tv_button_try.setText("点击试听");
            } else if (event.getSpeechEventType() == SpeechEventType.Error) {
                DiscoPlayerManager.getInstance().stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before teardown stops events from reaching a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops preview music and any synthesis, then releases SpeechLrcManager, so nothing keeps
        // running after the screen closes.
        DiscoPlayerManager.getInstance().stop();
        SpeechLrcManager.getInstance().stop();
        SpeechLrcManager.getInstance().destroy();
        super.onDestroy();
    }
}
