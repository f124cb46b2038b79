/*
 * Singleton that converts queued MP3 records to text one at a time. checkHasWaitReadTextInfo reads
 * records from the database and starts the first RUNNING record, or if there is none, the first
 * WAIT record. mp3ToTextByBaiduRecord refuses to start while the in-memory status is RUNNING,
 * checks the file, measures its length, marks the record running with a time estimate, and hands
 * the file to RecordAudio2TextHelper. A result or error updates the database row and the listener,
 * and success calls the check again, so the queue runs one record after another. mSFContent holds
 * recognized text that both the recognizer callbacks and the result callback write to.
 */
package com.zaltadex.activity.main.my.mp3totext;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zaltadex.activity.record.RecordAudio2TextHelper;
import com.zaltadex.activity.record.RecordLrcCreator;
import com.zaltadex.bean.AudioToTextInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.manager.tts.lrc.RecordLrcManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.List;

public class Mp3ToTextHelper implements RecordLrcManager.RecordLrcManagerListener {

    private static final String TAG = "Mp3ToTextHelper";
    /**
     * In-memory state kept apart from each record's database status; while it is RUNNING, every
     * new start is refused.
     */
    private int mMp3ToTextStatus = Mp3ToTextStatus.MP3_2_TEXT_STATUS_NO;
    /**
     * Recognized text; cleared at each start and written to the row on success.
     */
    private StringBuffer mSFContent = new StringBuffer();

    private static Mp3ToTextHelper mInstance;
    private Mp3ToTextHelperListener mListener;

    /**
     * Created lazily on first call, with no locking.
     */
    public static Mp3ToTextHelper getInstance(){
        if (mInstance == null){
            mInstance = new Mp3ToTextHelper();
        }
        return mInstance;
    }

    /**
     * Only one listener is held; each call replaces it.
     */
    public void setMp3ToTextHelperListener(Mp3ToTextHelperListener listener){
        this.mListener = listener;
    }

    public void checkHasWaitReadTextInfo() {
        LogUtils.e(TAG,"checkHasWaitReadTextInfo()");
        //设置录音监听对象
        RecordLrcManager.getInstance().setRecordLrcManagerListener2(this);
        //开始查找数据库
        ReadTextModel model = DBAllManager.getInstance().getReadTextModel();
        List<ReadTextInfo> readTextInfoList = model.lastVisitedReadTextInfosByType(33554432, 0, 100);
        //先执行第一条为状态2的文件
        for (int i=0; i<readTextInfoList.size();i++){
            ReadTextInfo readTextInfo = readTextInfoList.get(i);
            if (readTextInfo != null && readTextInfo.getReadTextMp3OriginStatus() == Mp3ToTextStatus.MP3_2_TEXT_STATUS_RUNNING){
                mp3ToTextByBaiduRecord(readTextInfo.getReadTextId(), readTextInfo.getReadTextMp3OriginPath());
                return;
            }
        }
        //处理待执行的数据
        for (int i=0; i<readTextInfoList.size();i++) {
            ReadTextInfo readTextInfo = readTextInfoList.get(i);
            if (readTextInfo != null && readTextInfo.getReadTextMp3OriginStatus() == Mp3ToTextStatus.MP3_2_TEXT_STATUS_WAIT) {
                //先处理第一个
                mp3ToTextByBaiduRecord(readTextInfo.getReadTextId(), readTextInfo.getReadTextMp3OriginPath());
                break;
            }
        }
    }

    /**
     * Builds a partial record holding the id and status; content is set only for SUCCESS and
     * other1 only for RUNNING. The listener is told after the database write.
     */
    private void updateReadTextInfoStatus(int id, int status, String other1) {
        LogUtils.e(TAG, "updateReadTextInfoStatus() threadName="+ Thread.currentThread().getName());
        //更新状态
        ReadTextInfo info = new ReadTextInfo();
        info.setReadTextId(id);
        info.setReadTextMp3OriginStatus(status);
        if (status == Mp3ToTextStatus.MP3_2_TEXT_STATUS_SUCCESS){
            if (mSFContent != null){
                info.setReadTextContent(mSFContent.toString());
            }
        }else if (status == Mp3ToTextStatus.MP3_2_TEXT_STATUS_RUNNING){
            info.setReadTextOther1(other1);
        }
        //更新状态
        DBAllManager.getInstance().getReadTextModel().updateReadTextInfoItem(info);

        if (mListener != null){
            mListener.onMp3ToTextStatusChange(id, status);
        }
    }

    /**
     * 开始转换
     */
    private void mp3ToTextByBaiduRecord(int id, String mp3FilePath) {
        LogUtils.e(TAG, "mp3ToTextByBaiduRecord()");
        // A second start during a conversion is ignored, and that record's database status is left
        // as it was, so a later check can pick it up.
        if (mMp3ToTextStatus == Mp3ToTextStatus.MP3_2_TEXT_STATUS_RUNNING){
            return;
        }
        // For a missing file the record is marked FILE_DELETE and the in-memory status reset to NO
        // so later starts are not blocked. No check for the next record is made here.
        if (!FileUtil.isFileExists(mp3FilePath)){
            mMp3ToTextStatus = Mp3ToTextStatus.MP3_2_TEXT_STATUS_NO;
            ToastUtil.show("此mp3文件丢失，建议删除");
            //设置状态
            updateReadTextInfoStatus(id, Mp3ToTextStatus.MP3_2_TEXT_STATUS_FILE_DELETE, null);
            return;
        }

        // Set before the slow duration probe so any call made meanwhile is refused.
        mMp3ToTextStatus = Mp3ToTextStatus.MP3_2_TEXT_STATUS_RUNNING;
        //清理原先的
        mSFContent.delete(0, mSFContent.length());
        //获取音频时间
        long duration = 1000;// 默认1秒
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mp3FilePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        //设置状态
        String time = CMStringFormat.getShortTimeLength(duration);
        // The estimate text goes into other1, which the list shows while the record is converting.
        updateReadTextInfoStatus(id, Mp3ToTextStatus.MP3_2_TEXT_STATUS_RUNNING, "大概需要"+time);

        RecordAudio2TextHelper.getInstance().startTasks(true, mp3FilePath, new RecordAudio2TextHelper.RecordAudio2TextListener() {
            @Override
            public void onAudio2TextShowDialog(String resultByBaidu) {

            }

            @Override
            public void onAudio2TextError(String error) {
                ToastUtil.show(error);
                // FAIL is not RUNNING, so later starts are allowed again; no check for the next
                // record is made after an error.
                mMp3ToTextStatus = Mp3ToTextStatus.MP3_2_TEXT_STATUS_FAIL;
                updateReadTextInfoStatus(id, Mp3ToTextStatus.MP3_2_TEXT_STATUS_FAIL, null);
            }

            @Override
            public void onAudio2TextResult(AudioToTextInfo info) {
                if (info != null){
                    RecordLrcCreator.getInstance().initDefaultLrc(info.totalLrcText);
                    if (!TextUtils.isEmpty(info.totalTitleText)){

                    }
                    // Cleared before the final text is appended, so segments added by
                    // onRecordRecognizedFinalResult during the run are replaced by
                    // totalContentText.
                    if (mSFContent != null && mSFContent.length() > 0){
                        mSFContent.delete(0, mSFContent.length());
                    }
                    mSFContent.append(info.totalContentText);
                    // Must be set before checkHasWaitReadTextInfo below, or the RUNNING guard
                    // would refuse the next record.
                    mMp3ToTextStatus = Mp3ToTextStatus.MP3_2_TEXT_STATUS_SUCCESS;
                    //更新内容
                    updateReadTextInfoStatus(id, Mp3ToTextStatus.MP3_2_TEXT_STATUS_SUCCESS, null);
                    //再次查找是否有新的待转换数据
                    checkHasWaitReadTextInfo();
                }
            }
        });
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordVolume(int volumePercent, int longRecordTime) {
        LogUtils.e(TAG, "onRecordVolume() volumePercent=" + volumePercent);
    }

    @Override
    public void onRecordPause() {
        LogUtils.e(TAG, "onRecordPause() ");
    }

    @Override
    public void onRecordRecognizedPartialResult(String resultItem, long duration) {
        LogUtils.e(TAG, "onRecordRecognizedPartialResult() resultItem=" + resultItem);
    }

    @Override
    public void onRecordRecognizedFinalResult(String resultItem, long duration) {
        // Appends each final segment; a full result from RecordAudio2TextHelper later replaces
        // these.
        LogUtils.e(TAG, "onRecordRecognizedFinalResult() resultItem=" + resultItem);
        if (mSFContent != null){
            mSFContent.append(resultItem);
        }
    }

    @Override
    public void onRecordFinish() {
        LogUtils.e(TAG, "onRecordFinish() =");
    }

    /**
     * Mp3转文字状态
     */
    public static class Mp3ToTextStatus{

        /**
         * 无状态
         */
        public static final int MP3_2_TEXT_STATUS_NO = 0;
        /**
         * 等待执行
         */
        public static final int MP3_2_TEXT_STATUS_WAIT = 1;
        /**
         * 正在执行中
         */
        public static final int MP3_2_TEXT_STATUS_RUNNING = 2;
        /**
         * mp3 文件丢失
         */
        public static final int MP3_2_TEXT_STATUS_FILE_DELETE = 4;
        /**
         * 转换失败
         */
        public static final int MP3_2_TEXT_STATUS_FAIL = 8;
        /**
         * 转换成功
         */
        public static final int MP3_2_TEXT_STATUS_SUCCESS = 16;
    }

    /**
     * Told after every database status write, with the record id and its new status.
     */
    public interface Mp3ToTextHelperListener{
        void onMp3ToTextStatusChange(int id, int status);
    }
}
