/*
 * Runs an audio-to-text job as a chain of asynchronous steps tracked in one bitmask. startTasks
 * sets up the state and calls runNextTask, which runs the first step whose bit is still clear. The
 * steps are: look for an .lrc file beside the audio, upload the audio, create a recognition task
 * from the uploaded URL, then fetch its result. Each success callback sets its bit and calls
 * runNextTask again, and once all four bits are set the collected AudioToTextInfo goes to the
 * listener. Upload or request errors clear the running flag and report the message, while a result
 * that is not ready yet is requested again every five seconds through the handler.
 */
package com.zaltadex.activity.record;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltadex.bean.AudioToTextInfo;
import com.zaltadex.bean.BaiduTaskCreateInfo;
import com.zaltadex.manager.net.DiscoAudio2TextController;
import com.zaltadex.manager.tts.lrc.LrcManager;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.io.File;

public class RecordAudio2TextHelper implements DiscoAudio2TextController.DiscoAudio2TextListener{
    private static final String TAG = "RecordAudio2TextHelper";
    /**
     * Single shared instance, so every caller shares the step mask, the running flag and the
     * current listener.
     */
    private static RecordAudio2TextHelper mInstance;
    /**
     * Set while a job is in flight, and startTasks ignores new requests while it is true. It is
     * cleared only on completion, on an error callback or by init.
     */
    private  boolean mIsRunningTask;
    private RecordAudio2TextListener mRecordAudio2TextListener;

    private String mAudioFilePath;
    private String mAudioFileUrl;
    private AudioToTextInfo mAudioToTextInfo;

    private  boolean mFileIsMp3;

    private String mTaskId;

    private static int REQUEST_GET_RESULT_DELAY_TIME = 5000;//间隔次数5秒一次
    /**
     * A delayed message re-enters runNextTask, and because the result bit is still clear, the
     * get-result request is sent again for the stored task id. The no-argument Handler constructor
     * binds it to the looper of the thread that first builds the singleton.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
          runNextTask();
        }
    };

    /**
     * Bitmask of finished steps built from Audio2TextTasks flags; a step is pending while its bit
     * ANDs to zero.
     */
    private int mCurrentTasks=Audio2TextTasks.AUDIO_2_TEXT_TASK_NO;
    public static RecordAudio2TextHelper getInstance()
    {
        if (mInstance==null)
        {
            mInstance=new RecordAudio2TextHelper();
        }
        return  mInstance;
    }
    /**
     * Clears the running flag and all step bits so the next startTasks begins at the local lyric
     * check. It does not cancel a request or a queued poll already under way.
     */
    public  void  init()
    {
        mIsRunningTask=false;
        mCurrentTasks=Audio2TextTasks.AUDIO_2_TEXT_TASK_NO;
    }

    public void startTasks(boolean  fileIsMp3, String filePath, RecordAudio2TextListener recordAudio2TextListener)
    {
        // The listener is replaced before the path is checked, so even a rejected call redirects
        // the callbacks of a running job to the new listener.
        mRecordAudio2TextListener=recordAudio2TextListener;
        if (TextUtils.isEmpty(filePath)||!new File(filePath).exists())
        {
            ToastUtil.show("出错，文件地址为空");
            return;
        }
        mFileIsMp3=fileIsMp3;
        LogUtils.e(TAG,"startTasks() mFileIsMp3="+mFileIsMp3+" path="+filePath);
        if (mIsRunningTask)
        {
            return;
        }
        // Clearing the mask restarts the chain at the local lyric check for this file.
        mCurrentTasks=Audio2TextTasks.AUDIO_2_TEXT_TASK_NO;
        LogUtils.e(TAG,"startTasks() mCurrentTasks="+mCurrentTasks);
        mIsRunningTask=true;
        mAudioFilePath=filePath;
        mAudioToTextInfo=new AudioToTextInfo();
        mAudioToTextInfo.audioIsMp3=fileIsMp3;
        mAudioToTextInfo.audioFilePath=mAudioFilePath;
        runNextTask();
    }
    private void runNextTask()
    {
        // Steps are tested in a fixed order, so each branch runs only after every earlier bit is
        // set. Each call either starts one asynchronous step or, when nothing is pending, finishes
        // the job.
        if((mCurrentTasks&Audio2TextTasks.AUDIO_2_TEXT_CHECK_HAS_LOCAL_LRC)==Audio2TextTasks.AUDIO_2_TEXT_TASK_NO)
        {//如果本地文件存在则直接返回
            // The sidecar name drops every ".mp3" in the path and appends ".lrc", e.g.
            // "/rec/a.mp3" becomes "/rec/a.lrc" and "/rec/a.wav" becomes "/rec/a.wav.lrc".
            File fileObj=new File(mAudioFilePath.replace(".mp3","")+".lrc");
            if (fileObj.exists()&&fileObj.length()>0)
            {
                // The lyric file is read with its detected charset, and the plain content is then
                // derived from the lyric text through LrcManager.
                String charsetValue=FileUtil.getCharset(fileObj.getAbsolutePath());
                String lrc= FileUtil.getFileOutputString(fileObj.getAbsolutePath(),charsetValue);
                if (mAudioToTextInfo!=null)
                {
                    mAudioToTextInfo.totalLrcText=lrc;

                    if (!TextUtils.isEmpty(fileObj.getName()))
                    {
                        mAudioToTextInfo.totalTitleText=fileObj.getName().replace(".lrc","");
                    }
                 LrcManager.LrcManagerInfo  lrcManagerInfo=   LrcManager.getInstance().getLrcManagerInfoFromLrc(lrc);
                 mAudioToTextInfo.totalContentText=lrcManagerInfo.contentText;
                }
                // A usable local file also marks the upload, create and fetch steps as done, so
                // the recursive call below goes straight to delivering the result with no network
                // work.
                mCurrentTasks=mCurrentTasks|Audio2TextTasks.AUDIO_2_TEXT_CHECK_HAS_LOCAL_LRC
                        |Audio2TextTasks.AUDIO_2_TEXT_TASK_UPDATE_FILE
                        |Audio2TextTasks.AUDIO_2_TEXT_TASK_CREATE_TASK
                        |Audio2TextTasks.AUDIO_2_TEXT_TASK_GET_TASK;
            }else{
                // Only the check bit is set, so the recursion moves on to the upload.
                mCurrentTasks=mCurrentTasks|Audio2TextTasks.AUDIO_2_TEXT_CHECK_HAS_LOCAL_LRC;
            }
             // This recursion cannot loop, because one more bit was set just above.
             runNextTask();
        }else if ((mCurrentTasks&Audio2TextTasks.AUDIO_2_TEXT_TASK_UPDATE_FILE)==Audio2TextTasks.AUDIO_2_TEXT_TASK_NO)
        {
            updateFile(mAudioFilePath);
        }else if((mCurrentTasks&Audio2TextTasks.AUDIO_2_TEXT_TASK_CREATE_TASK)==Audio2TextTasks.AUDIO_2_TEXT_TASK_NO)
        {
            if ( mRecordAudio2TextListener!=null)
            {
                mRecordAudio2TextListener.onAudio2TextShowDialog("识别中");
            }
            // The create-task outcome arrives in onGetDiscoAudio2TextSuccess or
            // onGetDiscoAudio2TextError.
            DiscoAudio2TextController.getInstance().excuteCreateAudio2TextTask(mFileIsMp3,mAudioFileUrl,this);
        }else if ((mCurrentTasks&Audio2TextTasks.AUDIO_2_TEXT_TASK_GET_TASK)==Audio2TextTasks.AUDIO_2_TEXT_TASK_NO)
        {
            if ( mRecordAudio2TextListener!=null)
            {
                mRecordAudio2TextListener.onAudio2TextShowDialog("识别结果中");
            }
           // The fetch outcome arrives in onGetAudioToTextInfoSuccess, which either completes the
           // chain or schedules a retry.
           DiscoAudio2TextController.getInstance().excuteGetAudio2TextTask(mTaskId,this);
        }else {
            // With all four bits set, the running flag is cleared before notifying, so the
            // listener can start another job from its callback.
            mIsRunningTask=false;
            if (mRecordAudio2TextListener!=null)
            {
                mRecordAudio2TextListener.onAudio2TextResult(mAudioToTextInfo);
            }else{
                LogUtils.e(TAG,"mRecordAudio2TextListener  is null");
            }
        }
    }
    private  void updateFile(String  filePath)
    {
        UpdateFileManger.getInstance().excuteUpdateFile(3, filePath, 0,new UpdateFileManger.UpdateFileListener(){

            @Override
            public void onUpdateFileStart() {
                if ( mRecordAudio2TextListener!=null)
                {
                    mRecordAudio2TextListener.onAudio2TextShowDialog("上传中");
                }
            }
            @Override
            public void onUpdateFileSuccess(String filePath, String fileUrl) {
                // The URL is kept for the create-task step whatever the format, but it is stored
                // in the result only for MP3 input.
                mAudioFileUrl=fileUrl;
                mCurrentTasks=mCurrentTasks|Audio2TextTasks.AUDIO_2_TEXT_TASK_UPDATE_FILE;
                LogUtils.e(TAG,"fileUrl="+fileUrl);
                if (mAudioToTextInfo!=null)
                {
                    if (mFileIsMp3)
                    {
                        mAudioToTextInfo.audioFileUrl=fileUrl;
                    }
                }
                runNextTask();
            }
            @Override
            public void onUpdateFileError(String errorCode, String errorMessage) {
                // Clears the running flag so a later startTasks can retry; the step mask stays as
                // it is until that call resets it.
                mIsRunningTask=false;
                if (mRecordAudio2TextListener!=null)
                {
                    mRecordAudio2TextListener.onAudio2TextError(errorMessage);
                }
            }
            @Override
            public void onUpdateFileProgress(long  total, long current, int progess, int flag) {
                if (mRecordAudio2TextListener!=null)
                {
                    mRecordAudio2TextListener.onAudio2TextShowDialog("上传"+progess);
                }
            }
        });
    }

    @Override
    public void onGetDiscoAudio2TextSuccess(BaiduTaskCreateInfo  baiduTaskCreateInfo, int tag) {
       // Only a non-null response sets the create bit and moves on; a null one schedules nothing.
       if (baiduTaskCreateInfo!=null)
       {
           LogUtils.e(TAG,"onGetDiscoAudio2TextSuccess() mCurrentTasks="+mCurrentTasks);
           mCurrentTasks=mCurrentTasks|Audio2TextTasks.AUDIO_2_TEXT_TASK_CREATE_TASK;
           mTaskId= baiduTaskCreateInfo.task_id;
           runNextTask();
       }
    }

    @Override
    public void onGetAudioToTextInfoSuccess(AudioToTextInfo  audioToTextInfo, int tag) {
        // An error code of zero means the result is ready. Its three texts replace what the info
        // held, the fetch bit is set, and the chain completes.
        if (audioToTextInfo!=null&&audioToTextInfo.errorCode==0)
        {
            LogUtils.e(TAG,"onGetAudioToTextInfoSuccess() mCurrentTasks="+mCurrentTasks);
            mCurrentTasks=mCurrentTasks|Audio2TextTasks.AUDIO_2_TEXT_TASK_GET_TASK;
            if (mAudioToTextInfo!=null)
            {
                mAudioToTextInfo.totalContentText=audioToTextInfo.totalContentText;
                mAudioToTextInfo.totalLrcText=audioToTextInfo.totalLrcText;
                mAudioToTextInfo.totalTitleText=audioToTextInfo.totalTitleText;
            }
           runNextTask();
            LogUtils.e(TAG,"runNextTask(2)");
        }else{
            // Any other response, null included, first removes a pending poll, so at most one
            // message 0 is waiting. The fetch is then retried after REQUEST_GET_RESULT_DELAY_TIME,
            // which is 5000 ms.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0,REQUEST_GET_RESULT_DELAY_TIME);
        }
    }

    @Override
    public void onGetDiscoAudio2TextError(String  message) {
        mIsRunningTask=false;
        if (mRecordAudio2TextListener!=null)
        {
            mRecordAudio2TextListener.onAudio2TextError(message);
        }
    }

    /**
     * Callbacks supplied by the caller: progress text for a dialog, an error message, or the final
     * info.
     */
    public  interface  RecordAudio2TextListener
    {
        void onAudio2TextShowDialog(String  message);
        void onAudio2TextError(String  message);
        void onAudio2TextResult(AudioToTextInfo  audioToTextInfo);
    }
    /**
     * Each flag is a distinct power of two (1, 2, 4, 8), so the flags combine with OR into
     * mCurrentTasks. For example, after the local check and the upload the mask is 1|2 = 3, and
     * runNextTask then finds 3&4 == 0 and creates the task.
     */
    public static class Audio2TextTasks
    {
        public static  final  int  AUDIO_2_TEXT_TASK_NO=0;
        public static  final  int  AUDIO_2_TEXT_CHECK_HAS_LOCAL_LRC=1;
        public static  final  int  AUDIO_2_TEXT_TASK_UPDATE_FILE=2;
        public static  final  int  AUDIO_2_TEXT_TASK_CREATE_TASK=4;
        public static  final  int  AUDIO_2_TEXT_TASK_GET_TASK=8;

    }
}
