/*
 * Runs one recording-and-scoring pass for a sample passed in through the proxy activity's intent.
 * The start button toggles the shared recorder, and while it records mTick counts seconds on the
 * main looper. The send button stops recording and uploads the file. On success, addOral registers
 * the upload and asks the server to run it, then openOral closes the progress dialog, opens the
 * result page and finishes. An upload or add failure closes the dialog and shows the message, and
 * the recording stays on disk for another send.
 */
package com.zaltadex.activity.oral;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.oral.play.OralPlayActivity;
import com.zaltadex.activity.record.DiscoMediaRecorder;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.manager.net.OralNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.ToastUtil;

import java.io.File;

/**
 * Reading a sample aloud for scoring: records the user's voice, uploads it, adds it as an oral of
 * the sample, asks the server to score it and opens the oral.
 */
public class VoiceSignActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Set in onCreate; without it the activity finishes at once.
     */
    private SampleInfo mSampleInfo;
    /**
     * The latest recording's file. It stays null until the first start tap, which the send check
     * relies on.
     */
    private File mRecordFile;
    private TextView mTimeView;
    private TextView mStartButton;
    private int mSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every second, so the label reads 1秒, 2秒 and so on, until stopRecord removes
     * it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            mTimeView.setText(mSeconds + "秒");
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_sign);
        mSampleInfo = (SampleInfo) ProxyActivityManager.getIntentParcelable(getActivity());
        if (mSampleInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText("口语评测");
        ((TextView) findViewById(R.id.tv_content)).setText(mSampleInfo.getSampleContent());
        mTimeView = findViewById(R.id.tv_time);
        mStartButton = findViewById(R.id.button_start);
        mStartButton.setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.button_start) {
            DiscoMediaRecorder recorder = DiscoMediaRecorder.getInstance();
            if (recorder.isRecording()) {
                stopRecord();
            } else {
                // The recording goes in the same folder as the app's MP3 record file, under a new
                // name ending in .aac.
                mRecordFile = new File(FileUtil.getRecordMp3File().getParentFile(), FileUtil.getFileIdName() + ".aac");
                recorder.init();
                recorder.setPath(mRecordFile.getPath());
                recorder.prepare();
                recorder.start();
                // The counter restarts at 0, and the first tick comes one second after recording
                // starts.
                mSeconds = 0;
                mHandler.postDelayed(mTick, 1000);
                mStartButton.setText("停止录音");
            }
        } else if (id == R.id.button_send) {
            // Stops a recording that is still running before the file is checked and sent.
            stopRecord();
            // A missing or zero-length file means nothing was recorded yet.
            if (mRecordFile == null || !mRecordFile.exists() || mRecordFile.length() == 0) {
                ToastUtil.show("请先录音");
                return;
            }
            mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "提交中", true);
            // The progress dialog stays up from here until openOral or one of the error handlers
            // closes it.
            UpdateFileManger.getInstance().excuteUpdateFile(3, mRecordFile.getAbsolutePath(), 0, new UpdateFileManger.UpdateFileListener() {
                @Override
                public void onUpdateFileStart() {
                }

                @Override
                public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {
                }

                @Override
                public void onUpdateFileSuccess(String fromPath, String newFilePath) {
                    // The path the upload returns is what the oral record stores, not the local
                    // file path.
                    addOral(newFilePath);
                }

                @Override
                public void onUpdateFileError(String errorCode, String errorMsg) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }

    private void stopRecord() {
        // The tick is removed first, so the counter stops even when the recorder was not running.
        mHandler.removeCallbacks(mTick);
        DiscoMediaRecorder recorder = DiscoMediaRecorder.getInstance();
        if (recorder.isRecording()) {
            recorder.stop();
            recorder.release();
        }
        mStartButton.setText("开始录音");
    }

    private void addOral(String fileUrl) {
        OralNetController.getInstance().excuteAddOral(mSampleInfo.getSampleType(), mSampleInfo.getSampleId(), mSampleInfo.getSampleContent(), fileUrl,
                new OralNetController.OralNetListener() {
                    @Override
                    public void onOralSuccess(final OralInfo oralInfo) {
                        // the scoring task is started; the oral opens with or without it
                        OralNetController.getInstance().excuteRunOralById(oralInfo.getOralId(), new OralNetController.OralNetListener() {
                            @Override
                            public void onOralSuccess(OralInfo runInfo) {
                                // Falls back to the oral from the add step when the run reply
                                // carries none.
                                openOral(runInfo != null ? runInfo : oralInfo);
                            }

                            @Override
                            public void onOralError(String code, String msg) {
                                openOral(oralInfo);
                            }
                        });
                    }

                    @Override
                    public void onOralError(String code, String msg) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        ToastUtil.show(msg);
                    }
                });
    }

    private void openOral(OralInfo oralInfo) {
        EaseDialogUtil.destoryDialog(mProgressDialog);
        OralPlayActivity.startActivity(getActivity(), oralInfo);
        finish();
    }

    @Override
    protected void onDestroy() {
        // mStartButton is null when onCreate returned early for a missing sample. Otherwise this
        // ends the ticking and stops a recorder still running.
        if (mStartButton != null) {
            stopRecord();
        }
        super.onDestroy();
    }
}
