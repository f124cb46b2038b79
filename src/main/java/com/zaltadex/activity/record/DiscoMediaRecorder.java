/*
 * Wraps one Android MediaRecorder that records mono AAC audio from the microphone into an ADTS
 * file and reports what happens to a single listener. A lazily created shared instance moves
 * through its own state enum: init builds and configures the recorder, setPath gives it an output
 * file, prepare moves it from IDLE to PREPARED, start begins recording, pause and resume switch
 * between RECORDING and PAUSED, and stop or release put the enum back to IDLE. While recording, a
 * Handler message with what 1 posts itself again every 120 ms to sample the peak amplitude and
 * send a volume level and decibel figure to the listener. Failures in init, prepare and start are
 * reported through onRecordError and also release the recorder, so init has to run again before
 * the next recording.
 */
package com.zaltadex.activity.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.zaltadex.util.LogUtils;

public class DiscoMediaRecorder {
    
    private static final String TAG = DiscoMediaRecorder.class.getSimpleName();
    public static final int RecordSampleRate = 44100;
    
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DiscoMediaRecorder mInstance;
    private MediaRecorder recorder;
    /**
     * Guards every operation: each method checks this phase before touching the recorder, and the
     * calls that succeed update it.
     */
    private RecordState mRecordState;
    private String mFilePath;
    /**
     * Kept apart from mRecordState: it is true only between a successful start or resume and the
     * next pause, stop or release, so it reads false while paused.
     */
    private boolean mIsRecording;
    public DiscoMediaRecorderListener mListener;
    
    // 录音状态枚举
    private enum RecordState {
        IDLE,      // 空闲状态
        PREPARED,  // 已准备
        RECORDING, // 录制中
        PAUSED     // 暂停
    }
    
    public void setDiscoMediaRecorderListener(DiscoMediaRecorderListener listener) {
        mListener = listener;
    }
    
    public interface DiscoMediaRecorderListener {
        void onRecordStart();
        void onRecordStop();
        void onRecordPause();
        void onRecordError(String error);
        void onRecordVolume(int volume, int db);
    }
    
    private DiscoMediaRecorder() {
        mRecordState = RecordState.IDLE;
        mIsRecording = false;
    }
    
    public static DiscoMediaRecorder getInstance() {
        if (mInstance == null) {
            mInstance = new DiscoMediaRecorder();
        }
        return mInstance;
    }
    
    /**
     * Releases any earlier recorder before building a new one. Source, output format and encoder
     * are set in the order MediaRecorder requires; the output file is not set here and must come
     * from setPath before prepare.
     */
    public void init() {
        LogUtils.e(TAG, "init()");
        try {
            // 先释放旧的实例
            release();
            
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置音频比特率和声道
            recorder.setAudioEncodingBitRate(128000); // 128kbps
            recorder.setAudioChannels(1); // 单声道
            recorder.setAudioSamplingRate(RecordSampleRate);
            
            mRecordState = RecordState.IDLE;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "初始化失败: " + e.getMessage());
            if (mListener != null) {
                mListener.onRecordError("初始化失败: " + e.getMessage());
            }
            release();
        }
    }
    
    /**
     * Keeps the MediaRecorder object, unlike release; if reset throws, the state fields are left
     * as they were.
     */
    public void reset() {
        LogUtils.e(TAG, "reset()");
        if (recorder != null) {
            try {
                recorder.reset();
                mRecordState = RecordState.IDLE;
                mIsRecording = false;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "reset失败: " + e.getMessage());
            }
        }
    }
    
    public boolean isRecording() {
        return mIsRecording;
    }
    
    /**
     * The path is always stored, but it reaches the recorder only when one exists and is IDLE. A
     * path set before init is stored but not applied by init, so setPath has to be called after
     * init.
     */
    public void setPath(String path) {
        mFilePath = path;
        if (recorder != null && mRecordState == RecordState.IDLE) {
            recorder.setOutputFile(path);
        }
    }
    
    public String getPath() {
        return mFilePath;
    }
    
    public void startPreview() {
        if (!mIsRecording && mRecordState == RecordState.IDLE) {
            prepare();
        }
    }
    
    /**
     * Works only from PAUSED, because all it does is call resume.
     */
    public void restart() {
        LogUtils.e(TAG, "restart()");
        resume();
    }
    
    /**
     * Accepts only IDLE with a recorder present; if prepare throws, release sets recorder to null,
     * so init is needed before trying again.
     */
    public void prepare() {
        LogUtils.e(TAG, "prepare()");
        if (recorder != null && mRecordState == RecordState.IDLE) {
            try {
                recorder.prepare();
                mRecordState = RecordState.PREPARED;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "prepare失败: " + e.getMessage());
                if (mListener != null) {
                    mListener.onRecordError("准备失败: " + e.getMessage());
                }
                release();
            }
        } else {
            LogUtils.e(TAG, "prepare失败: 状态不正确");
        }
    }
    
    public void start() {
        LogUtils.e(TAG, "start()");
        if (!mIsRecording && recorder != null && mRecordState == RecordState.PREPARED) {
            try {
                // Set before recorder.start so the flag already reads true while listeners run;
                // the catch block sets it back to false if start throws.
                mIsRecording = true;
                recorder.start();
                mRecordState = RecordState.RECORDING;
                
                if (mListener != null) {
                    mListener.onRecordStart();
                }
                
                // Clearing pending messages first keeps a single sampling chain running, even if
                // an earlier chain was still queued.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1); // 开始采样
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "start失败: " + e.getMessage());
                if (mListener != null) {
                    mListener.onRecordError("启动失败: " + e.getMessage());
                }
                mIsRecording = false;
                release();
            }
        } else {
            LogUtils.e(TAG, "start失败: 状态不正确");
        }
    }
    
    /**
     * Acts only while mIsRecording is true, so a paused recording (flag false) is not stopped here
     * and is ended by release instead. The finally block returns the state to IDLE and stops
     * sampling whether or not recorder.stop succeeded.
     */
    public void stop() {
        LogUtils.e(TAG, "stop()");
        if (mIsRecording && recorder != null) {
            try {
                mIsRecording = false;
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
                
                if (mListener != null) {
                    mListener.onRecordStop();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "stop失败: " + e.getMessage());
            } finally {
                mRecordState = RecordState.IDLE;
                mHandler.removeMessages(1);
            }
        }
    }
    
    /**
     * Works when there is no recorder; the state, the recording flag and pending sampling messages
     * are cleared in both cases.
     */
    public void release() {
        LogUtils.e(TAG, "release()");
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }
        mRecordState = RecordState.IDLE;
        mIsRecording = false;
        mHandler.removeMessages(1);
    }
    
    /**
     * Clearing mIsRecording here means isRecording reports false while paused, and the sampling
     * loop ends because the next message sees PAUSED and does not post again.
     */
    public void pause() {
        if (recorder != null && mRecordState == RecordState.RECORDING) {
            try {
                recorder.pause();
                mRecordState = RecordState.PAUSED;
                mIsRecording = false;
                
                if (mListener != null) {
                    mListener.onRecordPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "pause失败: " + e.getMessage());
                if (mListener != null) {
                    mListener.onRecordError("暂停失败: " + e.getMessage());
                }
            }
        } else {
            LogUtils.e(TAG, "pause失败: 不在录制状态");
        }
    }
    
    /**
     * Reports onRecordStart again, so the listener receives the same callback for a first start
     * and for a resume.
     */
    public void resume() {
        if (recorder != null && mRecordState == RecordState.PAUSED) {
            try {
                recorder.resume();
                mRecordState = RecordState.RECORDING;
                mIsRecording = true;
                
                if (mListener != null) {
                    mListener.onRecordStart();
                }
                
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1); // 恢复采样
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "resume失败: " + e.getMessage());
                if (mListener != null) {
                    mListener.onRecordError("恢复失败: " + e.getMessage());
                }
            }
        } else {
            LogUtils.e(TAG, "resume失败: 不在暂停状态");
        }
    }
    
    // 定时采样音量
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                updateMicStatus();
                // The loop posts again only while RECORDING; pause, stop and release end it by
                // changing the state or removing message 1.
                if (mRecordState == RecordState.RECORDING) {
                    // 120毫秒采样一次
                    mHandler.sendEmptyMessageDelayed(1, 120);
                }
            }
        }
    };
    
    // 更新麦克风状态，获取音量信息
    private void updateMicStatus() {
        if (recorder != null && mRecordState == RecordState.RECORDING) {
            // getMaxAmplitude gives the peak since the previous call, so each sample covers about
            // the last 120 ms.
            int amplitude = recorder.getMaxAmplitude();
            // Integer division: amplitude 27000 gives volume 10 and db 20*log10(10) = 20;
            // amplitude 5000 gives volume 1, which is not above 1, so db stays 0.
            int volume = amplitude / 2700;
            int db = 0;
            if (volume > 1) {
                db = (int) (20 * Math.log10(volume));
            }
            
            LogUtils.e(TAG, "amplitude=" + amplitude + " ratio=" + volume + " db=" + db);
            if (mListener != null) {
                mListener.onRecordVolume(volume, db);
            }
        }
    }
}
