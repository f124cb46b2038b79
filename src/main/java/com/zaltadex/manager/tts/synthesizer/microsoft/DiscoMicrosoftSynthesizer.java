/*
 * Turns text into MP3 files through MicrosoftBaseService and plays them with MediaPlayerManager.
 * Finished files are cached under an MD5 key built from the role number, rate, text MD5 and pitch.
 * speak builds a TtsTaskInfo and plays a cached status-2 match at once. Without a match it queues
 * the task, and tryRunAllTask starts a worker thread that sends one queued task to the service.
 * The service calls back onRunTaskFinish, which starts the next task, caches a non-empty file and
 * plays it only if its key is the latest one that asked for playback. Listener results from
 * finished tasks are posted to the main thread.
 */
package com.zaltadex.manager.tts.synthesizer.microsoft;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManagerListener;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.encrypt.MerchantSignNewUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 合成主类：完成合成api调用
 */
public class DiscoMicrosoftSynthesizer implements MediaPlayerManager.AudioPlayerListener, MicrosoftBaseListener {

    private static final String TAG = "DiscoMicrosoftSynthesizer";
    private static DiscoMicrosoftSynthesizer mInstance;

    public static DiscoMicrosoftSynthesizer getInstance() {
        if (mInstance == null) {
            synchronized (DiscoMicrosoftSynthesizer.class) {
                if (mInstance == null) {
                    mInstance = new DiscoMicrosoftSynthesizer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static map from task key to finished task. Entries are added only in onRunTaskFinish when
     * the MP3 exists and is non-empty, and are removed only by release.
     */
    private static Map<String, TtsTaskInfo> mapTtsTask = Collections.synchronizedMap(new HashMap<String, TtsTaskInfo>());
    protected Context context;
    /**
     * Tasks waiting for synthesis. Each worker thread started by tryRunAllTask takes at most one
     * of them.
     */
    private LinkedBlockingQueue<TtsTaskInfo> ttsTaskQueue = new LinkedBlockingQueue<TtsTaskInfo>();
    /**
     * Bound to the main looper, so the Runnables posted to it call the listener on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SpeechManagerListener mListener;
    /**
     * Key of the latest request that wants playback. checkPlayTtsTask plays only a task with this
     * key and then clears it, so a file for an older request is cached but not played.
     */
    private String mCurrentNeedReadTaskKeyId;
    /**
     * Volatile because worker and service callback threads write it while tryRunAllTask reads it.
     */
    private volatile boolean mTaskIsRunning;
    private boolean isSpeeking;

    public boolean isSpeeking() {
        return isSpeeking;
    }


    /**
     * For example, role "r1", rate "0%", text MD5 "abc" and pitch "10%" hash the string
     * "r10%abc10%". A null task gives "". Voice name and locale are not part of the key.
     */
    private String getKeyByTtsTask(TtsTaskInfo ttsTaskInfo) {
        String keyTask = "";
        if (ttsTaskInfo != null) {
            keyTask = ttsTaskInfo.getTtsTaskRoleNo() + ttsTaskInfo.getTtsTaskVoiceRate() + ttsTaskInfo.getTtsTaskContentMd5() + ttsTaskInfo.getTtsTaskVoicePitch();
            keyTask = MerchantSignNewUtil.md5Sign(keyTask);
        }
        return keyTask;
    }

    private void checkPlayTtsTask(TtsTaskInfo ttsTaskInfo) {
        LogUtils.e(TAG, "checkPlayTtsTask(1) ");
        if (ttsTaskInfo == null) {
            return;
        }
        String keyTask = getKeyByTtsTask(ttsTaskInfo);
        // The key is cleared before playback starts, so a second finish with the same key does not
        // play the file again.
        if (keyTask.equals(mCurrentNeedReadTaskKeyId)) {
            LogUtils.e(TAG, "checkPlayTtsTask(3) ");
            mCurrentNeedReadTaskKeyId = null;
            // Registers this object as the player listener, so onPlayStart and onPlayFinish reach
            // mListener for this file.
            MediaPlayerManager.getInstance().stop();
            MediaPlayerManager.getInstance().setAudioPlayerListener(DiscoMicrosoftSynthesizer.this);
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setFilePath(ttsTaskInfo.getTtsTaskFilePath());
            MediaPlayerManager.getInstance().startMain(audioInfo);
        }
    }

    public TtsTaskInfo getTtsTaskInfoById(String keyTtsTask) {
        LogUtils.e(TAG, "getTtsTaskInfoById() keyTtsTask=" + keyTtsTask);
        return mapTtsTask.get(keyTtsTask);
    }

    public int preLoad(final String text, TtsRoleInfo roleInfo) {
        LogUtils.e(TAG, "preLoad(1) text=" + text);
        // A preload passes isNeedRead false, so it fills the cache without replacing the current
        // playback target. It keeps whatever listener was set before.
        return speak(text, roleInfo, false);
    }

    public int speak(String text, TtsRoleInfo roleInfo, SpeechManagerListener listener) {
        this.mListener = listener;
        return speak(text, roleInfo, true);
    }

    public int speak(final String text, TtsRoleInfo roleInfo, boolean isNeedRead) {
        LogUtils.e(TAG, "speak() isNoVoice=" + MicrosoftUtil.isNoVoice(text) + " text=" + text);
        // For empty or silent text, both finish callbacks fire at once with id "1" and nothing is
        // queued.
        if(TextUtils.isEmpty(text) || MicrosoftUtil.isNoVoice(text)){
            if (mListener != null) {
                mListener.onSynthesizeFinish("1");
                mListener.onSpeechFinish("1");
            }
            return 0;
        }
        // Speed and pitch are shifted down by 50 into signed percent strings. For example, speed
        // 60 becomes "10%" and pitch 40 becomes "-10%".
        int speakSpeed = SpeechManager.getInstance().getCurrentSpeed();
        int speakPitch = SpeechManager.getInstance().getCurrentPitch();
        final TtsTaskInfo ttsTaskInfo = new TtsTaskInfo();
        ttsTaskInfo.setTtsTaskEngineType(TtsRoleInfo.ENGINE_MICROSOFT);
        ttsTaskInfo.setTtsTaskContentText(text);
        ttsTaskInfo.setTtsTaskReqeustId(uuid());
        ttsTaskInfo.setTtsTaskContentMd5(MerchantSignNewUtil.md5Sign(text));
        ttsTaskInfo.setTtsTaskCreateDate(System.currentTimeMillis());
        ttsTaskInfo.setTtsTaskUpdateDate(System.currentTimeMillis());
        ttsTaskInfo.setTtsTaskRoleName(roleInfo.getRoleName());
        ttsTaskInfo.setTtsTaskVoiceName(roleInfo.getRoleVoiceName());
        ttsTaskInfo.setTtsTaskVoiceLocale(roleInfo.getRoleVoiceLocale());
        ttsTaskInfo.setTtsTaskVoicePitch(speakPitch - 50 + "%");
        ttsTaskInfo.setTtsTaskVoiceRate((speakSpeed - 50) + "%");
        ttsTaskInfo.setTtsTaskVoiceVolume(100 + "%");
        ttsTaskInfo.setTtsTaskRoleNo(roleInfo.getRoleNO());
        ttsTaskInfo.setTtsTaskNeedRead(isNeedRead);
        ttsTaskInfo.setTtsTaskStatus(1);
        ttsTaskInfo.setTtsTaskFileName(FileUtil.getFileIdName());
        // The MP3 goes in the Microsoft MP3 directory, named with a freshly generated file id plus
        // ".mp3".
        ttsTaskInfo.setTtsTaskFilePath(FileUtil.getMicrosoftMp3File().getAbsolutePath() + "/" + ttsTaskInfo.getTtsTaskFileName() + ".mp3");

        String keyTtsTask = getKeyByTtsTask(ttsTaskInfo);
        if (isNeedRead) {
            mCurrentNeedReadTaskKeyId = keyTtsTask;
        }
        LogUtils.e(TAG, "speak() keyTtsTask=" + keyTtsTask);
        TtsTaskInfo ttsTaskInfoOld = mapTtsTask.get(keyTtsTask);
        LogUtils.e(TAG, "speak() mapTtsTask.size=" + mapTtsTask.size());
        LogUtils.e(TAG, "speak() ttsTaskInfoOld=" + ttsTaskInfoOld);
        if (ttsTaskInfoOld != null) {
            LogUtils.e(TAG, "speak(in) status=" + ttsTaskInfoOld.getTtsTaskStatus());
            // A cached finished task plays right away. onSynthesizeFinish is posted 50 ms later
            // with the same key, computed from the new task.
            if (ttsTaskInfoOld.getTtsTaskStatus() == 2) {
                //旧的发音数据已准备好了
                checkPlayTtsTask(ttsTaskInfoOld);
                LogUtils.e(TAG, "checkPlayTtsTask() from2");
                if (mListener != null && mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String keyTask = getKeyByTtsTask(ttsTaskInfo);
                            mListener.onSynthesizeFinish(keyTask);
                        }
                    }, 50);
                }
            } else if (ttsTaskInfoOld.getTtsTaskStatus() == 1) {
                //旧的发音数据在生成中
                if (mListener != null) {
                    mListener.onLoading("1");
                }
            }
        } else {
            // With no cached entry the task is queued. tryRunAllTask starts a worker only when
            // none is running.
            ttsTaskQueue.offer(ttsTaskInfo);
            tryRunAllTask();
        }
        return 0;
    }

    /**
     * Synchronized so that two callers cannot both see the flag false and start two workers.
     * onSynthesizeStart fires when a worker is launched, even if it then finds the queue empty.
     */
    private synchronized void tryRunAllTask() {
        LogUtils.e(TAG, "tryRunAllTask() mTaskIsRunning=" + mTaskIsRunning);
        if (!mTaskIsRunning) {
            mTaskIsRunning = true;
            if (mListener != null) {
                mListener.onSynthesizeStart("1");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TtsTaskInfo ttsTaskInfo = ttsTaskQueue.poll();
                    if (ttsTaskInfo != null) {
                        LogUtils.e(TAG, "mTaskIsRunning(0) mTaskIsRunning=true" + ttsTaskInfo.getTtsTaskContentText());
                        MicrosoftBaseService.getInstance().sendText(ttsTaskInfo, DiscoMicrosoftSynthesizer.this);
                    } else {
                        // The flag is cleared only when the queue is empty. Otherwise it stays set
                        // until a service callback clears it.
                        mTaskIsRunning = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Same as preLoad, but it first replaces the listener that later callbacks report to.
     */
    public int synthesize(String text, TtsRoleInfo roleInfo, SpeechManagerListener listener) {
        this.mListener = listener;
        return speak(text, roleInfo, false);
    }

    /**
     * Clears the cache, the queue and the running flag. It does not stop playback or the task the
     * service is working on.
     */
    public void release() {
        if (mapTtsTask != null) {
            mapTtsTask.clear();
        }
        if (ttsTaskQueue != null) {
            ttsTaskQueue.clear();
        }
        mTaskIsRunning = false;
    }

    public int pause() {
        // Pausing stops the player, and resume calls restart. Both always return 0.
        MediaPlayerManager.getInstance().stop();
        return 0;
    }

    public int resume() {
        MediaPlayerManager.getInstance().restart();
        return 0;
    }

    public void stop() {
        MediaPlayerManager.getInstance().stop();
    }


    @Override
    public void onPlayStart() {
        // The player callbacks keep isSpeeking current and forward start and finish to mListener
        // with id "1".
        isSpeeking = true;
        if (mListener != null) {
            mListener.onSpeechStart("1");
        }
    }

    @Override
    public void onPlayPause() {
        isSpeeking = false;
    }

    @Override
    public void onPlayPrepared(boolean isPrepared) {

    }

    @Override
    public void OnSeekComplete() {

    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayFinish() {
        isSpeeking = false;
        if (mListener != null) {
            mListener.onSpeechFinish("1");
        }
    }

    @Override
    public void onPlayError() {
        isSpeeking = false;
    }

    @Override
    public void onProgress(long currentPosition, long duration, int bufferPercent) {

    }

    @Override
    public void onRunTaskStart(TtsTaskInfo ttsTaskInfo) {
        LogUtils.e(TAG, "onRunTaskStart() ttsTaskInfo=" + ttsTaskInfo.getTtsTaskContentText());
    }


    @Override
    public void onRunTaskProgress(TtsTaskInfo ttsTaskInfo, String outputFormat, byte[] buffer, int size) {

    }

    @Override
    public void onRunTaskFinish(TtsTaskInfo ttsTaskInfo) {
        // The next queued task is started before this result is handled, so synthesis carries on
        // while the file is checked.
        mTaskIsRunning = false;
        tryRunAllTask();
        String keyTtsTask = getKeyByTtsTask(ttsTaskInfo);
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onSynthesizeFinish(keyTtsTask);
                    }
                }
            });
        }
        // The status is set to 2 before caching. A missing or empty file is neither cached nor
        // played, and onError is posted instead, so the next identical request is synthesized
        // again.
        ttsTaskInfo.setTtsTaskStatus(2);
        LogUtils.e(TAG, "tryRunAllTask() keyTtsTask=" + keyTtsTask);
        LogUtils.e(TAG, "checkPlayTtsTask() from1");
        File mp3File = new File(ttsTaskInfo.getTtsTaskFilePath());
        if (mp3File.exists() && mp3File.length()>0) {
            mapTtsTask.put(keyTtsTask, ttsTaskInfo);
            checkPlayTtsTask(ttsTaskInfo);
        }else{
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onError(keyTtsTask, "连接服务失败");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRunTaskError(TtsTaskInfo ttsTaskInfo, String msg) {
        // Only the running flag is cleared here. MicrosoftBaseService follows every error with
        // onRunTaskFinish, which starts the next queued task and reports the failure.
        mTaskIsRunning = false;
        LogUtils.e(TAG, "mTaskIsRunning(2) mTaskIsRunning=false" + ttsTaskInfo.getTtsTaskContentText());
    }

    /**
     * A random UUID with its hyphens removed, used as the request id.
     */
    private String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
