/*
 * Bridges the Baidu recognizer helper to the rest of the app: the lazily created singleton
 * registers itself as the helper's listener, forwards start, stop, cancel and release calls to it,
 * and turns each callback into a RecogniseResultEvent posted on the default EventBus. Callers pick
 * a source with startOutFile or startInFile, then drive the session with the control methods.
 * Subscribers read the event type to know which fields are filled. When the engine flag is set,
 * partial results are rewritten into the Baidu result JSON shape, so subscribers parse one format.
 */
package com.zaltadex.manager.tts.recognizer.recogize;

import com.alibaba.fastjson.JSON;
import com.zaltadex.manager.tts.info.AliRecordRecogResultInfo;
import com.zaltadex.manager.tts.info.RecordRecogResultInfo;
import com.zaltadex.manager.tts.recognizer.baidu.RecogniseBaiduHelper;
import com.zaltadex.manager.tts.recognizer.recogize.info.RecogniseEventType;
import com.zaltadex.manager.tts.recognizer.recogize.info.RecogniseResultEvent;
import com.zaltadex.util.LogUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class RecogniseManager implements RecogniseManagerListener {
    private static final String TAG = "RecogniseManager";
    private static RecogniseManager mInstance = null;

    /**
     * Set only by startInFile and returned unchanged by getInfilePcm; it stays null until
     * startInFile has run once.
     */
    private String mInfilePcm;//语音识别文件路径
    /**
     * Decides which branch the control methods and partial-result handling take; startOutFile and
     * startInFile both set it to false before delegating.
     */
    private boolean mIsUseAliEngines = false;//是否使用阿里引擎

    /**
     * Private, so instances come only from getInstance; registering here sends every helper
     * callback to this one manager.
     */
    private RecogniseManager() {
        //设置百度语音识别监听
        RecogniseBaiduHelper.getInstance().setRecogniseListener(this);
    }

    /**
     * Builds the manager on first use. The second null check inside the class lock stops a thread
     * that waited on the lock from building a second instance after another thread already did.
     */
    public static RecogniseManager getInstance() {
        if (mInstance == null) {
            synchronized (RecogniseManager.class) {
                if (mInstance == null) {
                    mInstance = new RecogniseManager();
                }
            }
        }
        return mInstance;
    }

    public void startOutFile(String outfile) {
        mIsUseAliEngines = false;
        if (mIsUseAliEngines) {

        }else {
            RecogniseBaiduHelper.getInstance().startOutFile(outfile);
        }
    }

    public void startInFile(String infile) {
        mIsUseAliEngines = false;
        // Stored before delegating, so getInfilePcm returns the path while recognition of that
        // file is running.
        this.mInfilePcm = infile;
        if (mIsUseAliEngines) {

        }else {
            RecogniseBaiduHelper.getInstance().startInFile(infile);
        }
    }

    public String getInfilePcm() {
        return mInfilePcm;
    }

    public void start() {
        if (!mIsUseAliEngines) {
            RecogniseBaiduHelper.getInstance().start();
        }
        // Logged after delegating, so the line appears only when the helper call returns without
        // throwing.
        LogUtils.d(TAG,"start()");
    }

    public void stop() {
        if (!mIsUseAliEngines) {
            RecogniseBaiduHelper.getInstance().stop();
        }
        LogUtils.d(TAG,"stop()");
    }

    public void cancel() {
        if (!mIsUseAliEngines) {
            RecogniseBaiduHelper.getInstance().cancel();
        }
        LogUtils.d(TAG,"cancel()");
    }

    public void release() {
        if (!mIsUseAliEngines) {
            RecogniseBaiduHelper.getInstance().release();
        }
        LogUtils.d(TAG,"release()");
    }

    /**
     * wakeup 就绪，可以说话
     */
    @Override
    public void onRecognizedReady() {
        LogUtils.e(TAG,"onRecognizedReady() ");
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedReady);
        // Each callback builds a fresh event, so subscribers never share state between posts; this
        // type carries no data beyond its event type.
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * 语音识别开始,已经开始录音,有识别结果生成
     */
    @Override
    public void onRecognizedBegin() {
        LogUtils.e(TAG,"onRecognizedBegin() ");
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedBegin);
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * 检测到用户的已经停止说话
     */
    @Override
    public void onRecognizedEnd() {
        LogUtils.e(TAG,"onRecognizedEnd() ");
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedEnd);
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * 完成一次wakeup唤醒后整个事件完结，包括所有语音的识别返回，但若中途取消，则无语音识别完成回调
     * wakeup 完成一次wakeup唤醒后整个事件完结
     */
    @Override
    public void onRecognizedLongFinish() {
        LogUtils.e(TAG,"onRecognizedLongFinish() ");
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedLongFinish);
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * recognize 识别结束，可以进行下一次识别了
     */
    @Override
    public void onRecognizedFinish() {
        LogUtils.e(TAG,"onRecognizedFinish() ");
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedFinish);
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * returnAsrVolume 音频数据回调,实时输出音量大小
     */
    @Override
    public void onRecognizedVolume(int volumePercent, int volume) {
        LogUtils.e(TAG,"onRecognizedVolume() volumePercent=" + volumePercent + " volume=" + volume);
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedVolume);
        // Both values are copied as received, percent first, matching the setter's parameter
        // order.
        recogniseResultEvent.setVolume(volumePercent,volume);
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * 实时识别，边说边出结果，已及时回调
     */
    @Override
    public void onRecognizedPartialResult(String[] result, String json) {
        LogUtils.e(TAG,"onRecognizedPartialResult() recognizedContents=" + Arrays.asList(result).toString() + " recogResult=" + json);
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedPartialResult);
        // The array is attached in both engine branches, so the plain contents reach subscribers
        // even when the JSON cannot be converted.
        recogniseResultEvent.setRecognizedContents(result);

        //使用阿里引擎
        if (mIsUseAliEngines) {
            // The Ali payload is mapped onto the Baidu result class (result to best_result,
            // duration to duration) and serialised again. If parsing yields null or no payload,
            // recogResult stays null while the event is still posted.
            AliRecordRecogResultInfo aliRecogResult = JSON.parseObject(json, AliRecordRecogResultInfo.class);
            if (aliRecogResult != null && aliRecogResult.payload != null) {
                //转为百度语音识别返回的结果信息
                RecordRecogResultInfo recordRecogResultInfo = new RecordRecogResultInfo();
                recordRecogResultInfo.best_result = aliRecogResult.payload.result;
                recordRecogResultInfo.duration = aliRecogResult.payload.duration;
                json = JSON.toJSONString(recordRecogResultInfo);
                recogniseResultEvent.setRecogResult(json);
            }
        }else {//使用百度引擎
            recogniseResultEvent.setRecogResult(json);
        }
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * 长语音识别结束
     */
    @Override
    public void onRecognizedFinalResult(String result, String json) {
        LogUtils.e(TAG,"onRecognizedFinalResult() recognizedContent=" + result + " recogResult=" + json);
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedFinalResult);
        // A final-result event carries both the JSON and the plain text; recognizedContents stays
        // null for this type.
        recogniseResultEvent.setRecogResult(json);
        recogniseResultEvent.setRecognizedContent(result);
        EventBus.getDefault().post(recogniseResultEvent);
    }

    /**
     * 语音识别失败
     */
    @Override
    public void onRecognizedFinishError(int errorCode, int subErrorCode, String descMessage) {
        LogUtils.e(TAG,"onRecognizedFinishError() errorCode=" + errorCode + " descMessage=" + descMessage);
        RecogniseResultEvent recogniseResultEvent = new RecogniseResultEvent(RecogniseEventType.RecognizedFinishError);
        // The event's errorCode field receives subErrorCode; errorCode itself reaches only the log
        // line.
        recogniseResultEvent.setErrorCode(subErrorCode);
        recogniseResultEvent.setErrorMsg(descMessage);
        EventBus.getDefault().post(recogniseResultEvent);
    }

}
