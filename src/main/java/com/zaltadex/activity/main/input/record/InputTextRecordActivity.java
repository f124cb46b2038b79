/*
 * Runs a record-then-review screen. It asks for storage, microphone and phone-state permissions,
 * prepares the shared recorder, and then drives one button through four states held in
 * mCurrentStatus: idle, recording, recorded and playing. A Handler loop ticks every 500 ms to show
 * the elapsed recording time and fill the progress ring. Unless free-length mode is on, that loop
 * stops the recording itself once the length cap is reached; a second loop shows the remaining
 * playback time. The cap comes from the text passed in by the caller, or otherwise stays at 10
 * seconds. Finishing hands back the text, file path and duration in an InputTextRecordInfo, while
 * re-recording tears the recorder down and initialises it again.
 */
package com.zaltadex.activity.main.input.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.input.view.InputTextContentView;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.record.DiscoMediaRecorder;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.manager.tts.lrc.LrcManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.CircularProgressView;
import com.zaltadex.view.DiscoAudioWaveView;

import java.util.ArrayList;
import java.util.List;

public class InputTextRecordActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Extra key under which the finish button returns the InputTextRecordInfo parcel.
     */
    public static final String INPUT_TEXT_RECORD_INFO = "InputTextRecordInfo";

    private DiscoAudioWaveView mGushAudioWaveView;

    private int mInputTextRecordType;

    /**
     * Holds one of the four VOICE_SIGN_STATUS values. Every tap on the start button is dispatched
     * on it, and the handler, the playback callbacks and the re-record button change it.
     */
    private int mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE; // 当前状态
    public TextView tv_title_tips;
    public ImageView mButtonStart;
    public CircularProgressView mButtonStartProgress;
    public TextView mButtonStartText, mTextViewTime, mTextViewContent;
    private View mButtonLeftReRecord, mButtonFinish;
    /**
     * Shared singleton recorder: this screen sets its listener, path and lifecycle, and onDestroy
     * releases it.
     */
    private DiscoMediaRecorder mRecorder = DiscoMediaRecorder.getInstance();

    /**
     * When true (VIP only), recording has no length cap. The tick still updates the clock but
     * neither stops the recording nor moves the progress ring.
     */
    private boolean mIsRecordSelfModeOn = false;
    private static final int REQUEST_CODE_SIGN_TEXT = 2;
    private static final int VOICE_SIGN_STATUS_RECORD_FREE = 1; // 录音空闲
    private static final int VOICE_SIGN_STATUS_RECORD_ING = 2;
    /**
     * Also reused as the handler's message id 3, the message that redraws the remaining playback
     * time.
     */
    private static final int VOICE_SIGN_STATUS_PLAY_FREE = 3;
    private static final int VOICE_SIGN_STATUS_PLAY_ING = 4;

    /**
     * Timestamps are System.currentTimeMillis values. The two lengths are whole seconds and are
     * multiplied by 1000 before being compared with millisecond differences.
     */
    private long mStartTimeStamp = 0, mEndTimeStamp = 0, mMaxLength = 10, mMinLength = 2;
    private String mCurrentContent;
    /**
     * Message ids: 0 is the self-rescheduling recording tick, 1 redraws the recording clock, 2 is
     * the self-rescheduling playback tick, and 3 redraws the remaining playback time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    // Every 500 ms, message 0 queues a redraw and reschedules itself, then falls
                    // through into case 1, so the clock is also drawn within this same dispatch.
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessageDelayed(0, 500);
                    // 继续刷新录音时长
                case 1:
                    long mCurrentTime = System.currentTimeMillis() - mStartTimeStamp;
                    mTextViewTime.setText(CMStringFormat.getVoiceSignTime(mCurrentTime));
                    if (!mIsRecordSelfModeOn) {
                        // Auto-stop at the cap; a 10 s cap means 10000 ms. This path mirrors a
                        // manual stop but skips the minimum-length check and removes both tick
                        // messages.
                        if (mCurrentTime >= mMaxLength * 1000) {
                            mRecorder.stop();
                            mEndTimeStamp = System.currentTimeMillis();

                            //停止录制
                            mHandler.removeMessages(0);
                            mHandler.removeMessages(1);
                            mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;

                            mButtonStartProgress.setProgress(0);
                            mButtonStart.setImageResource(R.mipmap.input_text_record_play);
                            mButtonStartText.setText("录音完成");

                            mButtonFinish.setVisibility(View.VISIBLE);
                            mButtonLeftReRecord.setVisibility(View.VISIBLE);
                        } else {
                            // Percent of the cap with integer division; for example, 4300 ms of a
                            // 10 s cap gives 4300*100/10000 = 43.
                            Long progress = mCurrentTime * 100 / (mMaxLength * 1000);
                            mButtonStartProgress.setProgress(progress.intValue());
                        }
                    }
                    break;
                case 2:
                    // Same pattern as message 0: queue a redraw (id 3), reschedule in 500 ms, then
                    // fall through to draw now.
                    mHandler.sendEmptyMessage(VOICE_SIGN_STATUS_PLAY_FREE);
                    mHandler.sendEmptyMessageDelayed(2, 500);
                    // 继续刷新播放剩余时长
                case VOICE_SIGN_STATUS_PLAY_FREE:
                    // Remaining time is the wall-clock length of the recording minus the player's
                    // current position.
                    mTextViewTime.setText(CMStringFormat.getVoiceSignTime(mEndTimeStamp - mStartTimeStamp - MediaPlayerManager.getInstance().getCurrentPosition()));
                    break;
            }
        }
    };


    /**
     * Entry point for callers. The content becomes the text to read aloud and recordType one of
     * the InputTextRecordType values; onCreate reads both back.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String content, int recordType) {
        ProxyActivityManager.startActivityForResult(activity, InputTextRecordActivity.class, requestCode, content, recordType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_text_record);
        ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.text_audio_record));
        findViewById(R.id.tv_back).setOnClickListener(InputTextRecordActivity.this);

        findViewById(R.id.button_start).setOnClickListener(InputTextRecordActivity.this);
        mButtonStart = (ImageView) findViewById(R.id.tv_start);
        mButtonStartProgress = (CircularProgressView) findViewById(R.id.progress_circular);
        mButtonStartText = (TextView) findViewById(R.id.button_start_text);
        mTextViewContent = (TextView) findViewById(R.id.tv_content);
        mTextViewTime = (TextView) findViewById(R.id.button_start_times);
        mGushAudioWaveView = (DiscoAudioWaveView) findViewById(R.id.audioWave);
        tv_title_tips = (TextView) findViewById(R.id.tv_title_tips);


        mButtonLeftReRecord = findViewById(R.id.button_left_rerecord);
        mButtonLeftReRecord.setOnClickListener(this);
        mButtonFinish = findViewById(R.id.button_finish);
        mButtonFinish.setOnClickListener(this);
        // Re-record and finish become visible only once a recording has been accepted or has hit
        // the cap.
        mButtonLeftReRecord.setVisibility(View.INVISIBLE);
        mButtonFinish.setVisibility(View.INVISIBLE);

        // Permissions are requested as soon as the views exist, and the recorder is initialised
        // only from the grant callback.
        requestPermission();

        InputTextContentView mInputTextContentView = (InputTextContentView) findViewById(R.id.input_text_content);
        mCurrentContent = ProxyActivityManager.getIntentString(getActivity());
        mInputTextRecordType = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        // The free-length type shows the 10 s / free toggle with 10 s preselected and keeps the 10
        // s default cap. The text type with non-empty content shows the text and derives the cap
        // from it. The text type with empty content also keeps the 10 s cap.
        if (mInputTextRecordType == InputTextRecordType.RECORD_TYPE_SELF) {
            findViewById(R.id.layout_record_self).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_record_text).setVisibility(View.GONE);
            findViewById(R.id.text_view_10s).setOnClickListener(InputTextRecordActivity.this);
            findViewById(R.id.text_view_10s).setSelected(true);
            findViewById(R.id.text_view_self).setOnClickListener(InputTextRecordActivity.this);
        } else if (!TextUtils.isEmpty(mCurrentContent)) {
            mInputTextContentView.setHanzi(mCurrentContent);
            // Integer division by 1000, so 12750 becomes a 12 s cap. A result under 1000 gives 0,
            // and the first tick then stops the recording.
            mMaxLength = LrcManager.getInstance().getAllTimeByContent(mCurrentContent) / 1000;
        }

        // Recorder callbacks feed the waveform: it starts when recording starts and takes each
        // volume sample, narrowed to a short.
        mRecorder.setDiscoMediaRecorderListener(new DiscoMediaRecorder.DiscoMediaRecorderListener() {
            @Override
            public void onRecordStart() {
                LogUtils.e(TAG, "onRecordStart() ");
                mGushAudioWaveView.startView();
            }

            @Override
            public void onRecordError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onRecordStop() {

            }

            @Override
            public void onRecordVolume(int audioType, int volumeInJni) {
                LogUtils.e(TAG, "onRecordVolume() volume=" + volumeInJni);
                mGushAudioWaveView.addData(new Integer(volumeInJni).shortValue());
            }

            @Override
            public void onRecordPause() {

            }
        });
    }

    /**
     * All three permissions are requested together, and the callback reports one combined answer.
     */
    private void requestPermission() {
        List<PermissionExplainInfo> mPermissionList = new ArrayList<>();
        PermissionExplainInfo mStorage = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于暂时存储要录音文件");
        PermissionExplainInfo mAudio = new PermissionExplainInfo(Manifest.permission.RECORD_AUDIO, "使用麦克风录音音频权限说明", "用于音频录制");
        PermissionExplainInfo mPhone = new PermissionExplainInfo(Manifest.permission.READ_PHONE_STATE, "使用电话状态权限说明", "用于录制音频时，如果来电则停止录音");

        mPermissionList.add(mStorage);
        mPermissionList.add(mAudio);
        mPermissionList.add(mPhone);

        PermissionManager.getInstance().requestPermissions(
                getActivity(),
                mPermissionList,
                new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean allow, boolean isAlwaysDeny) {
                        // On grant, the recorder is prepared with a fresh save file; on refusal
                        // the screen closes, since nothing can be recorded.
                        if (allow) {
                            initRecorder(FileUtil.getRecordMp3File(PersistManager.getRecordFileAdd1Times()).getAbsolutePath());
                        } else {
                            LogUtils.e(TAG, "init error!");
                            mButtonStart.setEnabled(false);
                            ToastUtil.show("拒绝权限，则无法录制音频");
                            finish();
                        }
                    }
                });
    }


    /**
     * Sets up the shared recorder for savePath and starts its preview. A preview failure is only
     * printed, so the screen stays open.
     */
    private void initRecorder(String savePath) {
        mButtonStart.setEnabled(true);
        mRecorder.init();
        mRecorder.setPath(savePath);
        try {
            mRecorder.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e(TAG, "init ok!");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a non-blank content extra; whitespace-only text shows a toast and leaves
        // the current text in place.
        if (requestCode == REQUEST_CODE_SIGN_TEXT && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String content = bundle.getString("content");
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    ToastUtil.show("不能为空");
                } else {
                    mTextViewContent.setText(content);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
                break;
            }
            case R.id.text_view_10s: {
                // Switches back to the capped mode, which is also available to non-VIP users.
                mIsRecordSelfModeOn = false;
                findViewById(R.id.text_view_10s).setSelected(true);
                findViewById(R.id.text_view_self).setSelected(false);
                break;
            }
            case R.id.text_view_self: {
                // Free length needs VIP; otherwise the VIP page opens and the selection stays on
                // 10 s.
                if (AppAcountCache.isVip()) {
                    mIsRecordSelfModeOn = true;
                    findViewById(R.id.text_view_10s).setSelected(false);
                    findViewById(R.id.text_view_self).setSelected(true);
                } else {
                    OpenVipActivity.startActivity(getActivity());
                    ToastUtil.show("开通会员后，时长自由录制");
                }
                break;
            }
            case R.id.button_start: {
                LogUtils.d(TAG, "R.id.button_start（） mCurrentStatus =" + mCurrentStatus);
                // Idle: start recording, stamp the start time and start the tick loop. Removing
                // message 0 first keeps only one loop running.
                if (mCurrentStatus == VOICE_SIGN_STATUS_RECORD_FREE) {
                    if (mRecorder != null) {
                        mRecorder.start();
                        mStartTimeStamp = System.currentTimeMillis();
                        mCurrentStatus = VOICE_SIGN_STATUS_RECORD_ING;
                        mButtonStart.setImageResource(R.mipmap.input_text_record_stop);
                        mButtonStartText.setText("正在录音…");
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                    }
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_RECORD_ING) { // 录制中点击 结束录音
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mEndTimeStamp = System.currentTimeMillis();
                        mHandler.removeMessages(0);
                        long currentMs = mEndTimeStamp - mStartTimeStamp;
                        // The length must be strictly more than mMinLength seconds: 2000 ms
                        // exactly is rejected and 2001 ms is accepted.
                        if (currentMs > mMinLength * 1000) { // 2秒以上的录音才能成功
                            mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                            mButtonStart.setImageResource(R.mipmap.input_text_record_play);
                            mButtonStartText.setText("录音完成");

                            mButtonStartProgress.setProgress(0);
                            mTextViewTime.setText(CMStringFormat.getVoiceSignTime(mEndTimeStamp - mStartTimeStamp));

                            mButtonFinish.setVisibility(View.VISIBLE);
                            mButtonLeftReRecord.setVisibility(View.VISIBLE);
                        } else {
                            // Too short: go back to idle and restart the preview with the path
                            // unchanged, so the next tap can record again.
                            ToastUtil.show("请录制" + mMinLength + "秒以上录音");
                            mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;
                            mButtonStartProgress.setProgress(0);
                            mTextViewTime.setText(CMStringFormat.getVoiceSignTime(0));
                            mButtonStart.setImageResource(R.mipmap.input_text_record_start);
                            mButtonStartText.setText("点击开始录音");
                            try {
                                mRecorder.startPreview();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_PLAY_FREE) {
                    startRecordPlay(); // 播放
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_PLAY_ING) {// 播放中点击 结束播放
                    MediaPlayerManager.getInstance().stop();
                    mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                    mButtonStart.setImageResource(R.mipmap.input_text_record_play);
                    mButtonStartText.setText("录音完成");
                }
                break;
            }
            case R.id.button_left_rerecord: {
                // Re-record clears the times, stops any playback, then stops and releases the
                // recorder before rebuilding it.
                mStartTimeStamp = 0;
                mEndTimeStamp = 0;
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    MediaPlayerManager.getInstance().stop();
                }
                try {
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Start stays disabled until the rebuild 400 ms later has re-initialised the
                // recorder and restarted its preview, so no tap reaches a released recorder.
                findViewById(R.id.button_start).setEnabled(false);
                mButtonStartProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecorder.init();
                        // Reuses the path the recorder reports, so the new take targets the same
                        // file path as the discarded one.
                        mRecorder.setPath(mRecorder.getPath());
                        try {
                            mRecorder.startPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        findViewById(R.id.button_start).setEnabled(true);
                    }
                }, 400);
                mButtonStartProgress.setProgress(0);
                mTextViewTime.setText(CMStringFormat.getVoiceSignTime(0));

                mButtonLeftReRecord.setVisibility(View.INVISIBLE);
                mButtonFinish.setVisibility(View.INVISIBLE);
                mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;
                mButtonStart.setImageResource(R.mipmap.input_text_record_start);
                mButtonStartText.setText("点击开始录音");
                break;
            }
            case R.id.button_finish: {
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    MediaPlayerManager.getInstance().stop();
                }
                // The duration is the wall-clock length in milliseconds; the title is left unset.
                InputTextRecordInfo mInputTextRecordInfo = new InputTextRecordInfo();
                mInputTextRecordInfo.setRecordContent(mCurrentContent);
                mInputTextRecordInfo.setRecordPath(mRecorder.getPath());
                mInputTextRecordInfo.setRecordDuration(mEndTimeStamp - mStartTimeStamp);

                Intent intent = new Intent();
                intent.putExtra(INPUT_TEXT_RECORD_INFO, mInputTextRecordInfo);
                // The parcel travels under INPUT_TEXT_RECORD_INFO with RESULT_OK. Back finishes
                // without calling setResult, leaving the default canceled result.
                setResult(Activity.RESULT_OK, intent);
                finish();
                LogUtils.e(TAG, "setResult finish");
                break;
            }
        }
    }


    /**
     * Back (the button or the key), finish and a refused permission all end here: the tick loop,
     * the player and the shared recorder are stopped and the singletons let go of this screen.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (MediaPlayerManager.getInstance().isPlaying()) {
            MediaPlayerManager.getInstance().stop();
        }
        MediaPlayerManager.getInstance().setAudioPlayerListener(null);
        try {
            if (mRecorder != null) {
                mRecorder.setDiscoMediaRecorderListener(null);
                mRecorder.stop();
                mRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Plays the recorded file. The listener is installed before start so that onPlayStart can
     * switch to the playing state and begin the message-2 countdown, and onPlayFinish can reset
     * it. The other callbacks do nothing.
     */
    private void startRecordPlay() {
        AudioInfo mAudioInfo = new AudioInfo();
        mAudioInfo.setFilePath(mRecorder.getPath());
        MediaPlayerManager.getInstance().setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayLoading() {

            }

            @Override
            public void onPlayPrepared(boolean playWhenReady) {

            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayStart() {
                mCurrentStatus = VOICE_SIGN_STATUS_PLAY_ING;
                mButtonStart.setImageResource(R.mipmap.input_text_record_pause);
                mButtonStartText.setText("播放中…");
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onPlayFinish() {
                onPlayStopFinish();
            }

            @Override
            public void onProgress(long allTime, long playTime, int progress) {
            }

            @Override
            public void onPlayError() {
            }

            @Override
            public void OnSeekComplete() {
            }
        });
        MediaPlayerManager.getInstance().start(mAudioInfo);
    }


    /**
     * Returns to the recorded state, and the clock shows the full length again instead of the last
     * remaining time.
     */
    private void onPlayStopFinish() {//停止播放
        mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
        mButtonStart.setImageResource(R.mipmap.input_text_record_play);
        mButtonStartText.setText("录音完成");
        mHandler.removeMessages(2);
        mTextViewTime.setText(CMStringFormat.getVoiceSignTime(mEndTimeStamp - mStartTimeStamp));
    }

    /**
     * Values matched against the intent code in onCreate. Only RECORD_TYPE_SELF is compared
     * directly; any other value takes the text path.
     */
    public static class InputTextRecordType {
        public final static int RECORD_TYPE_TEXT = 0X1;
        public final static int RECORD_TYPE_SELF = 0X2;
    }


}
