/*
 * Reads text aloud one paragraph at a time. Content is loaded from a server text, an HTML label or
 * a page of a local document and turned into a list of PInfo items. Each item is spoken through
 * FloatServiceManager, and every SpeechFinish event from EventBus moves readingItemId to the
 * precomputed next id, then speaks it after the paragraph interval using the main-thread Handler.
 * When the list runs out, onPlayCompleted resets to the first item and, after a short delay, loads
 * the next page of a local file, replays the same text, or pauses. The isSpeeking flag gates all
 * of this automatic continuation: pausing clears it, so pending handler messages and late speech
 * events then do nothing.
 */
package com.zaltadex.activity.readtext;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltadex.activity.main.weixin.floatwindow.FloatServiceManager;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.activity.readtext.dialog.ReadListMode;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.activity.readwd.WDReadWordCatch;
import com.zaltadex.activity.readwd.chm.ChmManager;
import com.zaltadex.activity.readwd.epub.EpubManager;
import com.zaltadex.activity.readwd.pdf.ReadPdfCatch;
import com.zaltadex.activity.readwd.txt.DiscoTxtManager;
import com.zaltadex.activity.readwd.wd.PageReadManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.NewsContentParser;
import com.zaltadex.manager.net.TextNetController;
import com.zaltadex.manager.play.DiscoPlayerManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音朗读的管理类
 */
public class ReadTextCoreManager {
    private static final String TAG = "ReadTextCoreManager";
    /**
     * Created lazily by getInstance and kept in this static field. Because the constructor
     * registers the object with EventBus, there is only one subscriber for speech results.
     */
    private static ReadTextCoreManager mInstance;
    /**
     * Listeners are called in the order they were added. Adding the same listener twice makes it
     * receive every callback twice.
     */
    private List<ReadTextCoreManagerListener> listenerList = new ArrayList<>();
    /*当前阅读的item的id*/
    private int readingItemId;
    /*下一个阅读的item的id*/
    private int readingNextItemId;
    /*第一个阅读的item的id*/
    private int readingItemIdOfFirst;
    /*当前阅读的状态 true：正在合成播放  false tts 处于停止状态*/
    private boolean isSpeeking;
    /*当前阅读的进度*/
    private int mCurrentPercent;
    /*当前阅读的文本对象*/
    private ReadTextInfo mReadTextInfo;
    /*需要重复读句子的次数*/
    private int mTheParaReadTimes = 2;

    /**
     * Holds 0 after resetStatus and before the first item is spoken; otherwise it is the value set
     * in speakOneItem, which always lies between 1 and 99.
     */
    public int getCurrentPercent() {
        return mCurrentPercent;
    }

    /**
     * Set by startReading, speakItemById and setProgress, and cleared only by pauseReading and
     * pauseOnly. onPlayCompleted leaves it set, and its delayed step reads it to decide whether to
     * continue.
     */
    public boolean isSpeeking() {
        return isSpeeking;
    }


    public interface ReadTextCoreManagerListener {
        /**
         * 开始阅读新的内容
         */
        void onStartReadTextInfo(ReadTextInfo readTextInfo, String newsInfoJson);

        void onPlayBegin();

        /**
         * currentPercent is the 1 to 99 value computed in speakOneItem. globalProgress is the
         * zero-based index of the item in the paragraph list, not a percentage.
         */
        void onPlayProgress(ReadTextInfo readTextInfo, int itemId, String content, int currentPercent, int globalProgress);

        void onPlayPause(ReadTextInfo readTextInfo);

        void onPlayCompleted(ReadTextInfo readTextInfo);

        /**
         * Receives PageReadManager.calculateIntArray100 computed over the paragraph texts. This is
         * the same calculation that setProgress searches when seeking.
         */
        void onPageReadLoad(int[] mPageReadLoadIntArray100);
    }

    /**
     * Message 1 means "speak the item at readingItemId now". It is sent after each paragraph
     * interval and as a 2 second retry when there is no network. Every sender calls
     * removeMessages(1) first, so at most one such message is pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Runs after the normal dispatch. It only continues reading while isSpeeking is true,
            // so a pause that happens during the delay cancels the pending step.
            if (msg != null && msg.what == 1) {
                if (isSpeeking) {
                    speakOneItemCheckNet("handler");
                }
            }
        }
    };

    /**
     * 通过item的id获取item对象
     *
     * @return
     */
    public PInfo findPInfoByItemId(int itemId) {
        // Linear search that returns the first item whose pId matches, skipping null entries. It
        // returns null when no item has that id.
        for (int i = 0; i < mContentPInfoList.size(); i++) {
            PInfo pInfoChecked = mContentPInfoList.get(i);
            if (pInfoChecked != null) {
                if (itemId == pInfoChecked.pId) {
                    return pInfoChecked;
                }
            }
        }
        return null;
    }

    /**
     * Paragraphs of the content being read, in reading order. Positions saved as the last position
     * are indexes into this list. Only parseNewsInfoContent replaces its contents.
     */
    private List<PInfo> mContentPInfoList = new ArrayList<>();

    /**
     * Sets the first item id and the current item id from the saved last position. If the position
     * is not below the list size it falls back to index 0; for example, with 10 items a position
     * of 12 starts at item 0, while a position of 3 starts at item 3. If newsInfo or its list is
     * null, the list and ids keep their old values, but mReadTextInfo is still replaced.
     */
    public void parseNewsInfoContent(ReadTextInfo readTextInfo, NewsInfo newsInfo) {
        LogUtils.e(TAG, "parseNewsInfoContent() getReadTextLastPosition=" + readTextInfo.getReadTextLastPosition());
        if (newsInfo != null && newsInfo.getContentList() != null && mContentPInfoList != null) {
            mContentPInfoList.clear();
            mContentPInfoList.addAll(newsInfo.getContentList());
            if (mContentPInfoList != null && mContentPInfoList.size() > 0) {
                readingItemIdOfFirst = mContentPInfoList.get(0).pId;
                /*获取当前即将阅读的段落id*/
                int currentPosition = 0;
                if (mContentPInfoList.size() > readTextInfo.getReadTextLastPosition()) {
                    currentPosition = readTextInfo.getReadTextLastPosition();
                }
                readingItemId = mContentPInfoList.get(currentPosition).pId;
            }
        }
        /*text 对象*/
        mReadTextInfo = readTextInfo;
    }

    /**
     * 去更新ReadTextInfo中的ReadTextLastPosition参数
     */
    public void checkUpdateLastPosition() {
        // Saves progress only when there are more than two items, an item id is set and the type
        // is 64. The id is converted to a list index before it is sent. On success the returned
        // ReadTextInfo is posted on EventBus; errors are ignored.
        if (mContentPInfoList != null && mContentPInfoList.size() > 2) {
            if (mReadTextInfo != null && readingItemId != 0) {
                if (mReadTextInfo.getReadTextType() == 64) {
                    // getPositionByPid returns 0 for an id that is not in the list, so the end
                    // marker -1 is saved as position 0.
                    int currentPosition = getPositionByPid(readingItemId);
                    LogUtils.e(TAG, "checkUpdateLastPosition() currentPosition=" + currentPosition + " readingItemId=" + readingItemId);
                    TextNetController.getInstance().executeUpdateReadTextLastPosition(mReadTextInfo.getReadTextId(), currentPosition, new TextNetController.UpdateReadTextLastPositionListener() {
                        @Override
                        public void onUpdateReadTextLastPositionSuccess(ReadTextInfo readTextInfo) {
                            EventBus.getDefault().post(readTextInfo);
                        }

                        @Override
                        public void onUpdateReadTextLastPositionError(String message) {

                        }
                    });

                }
            }
        }
    }

    /**
     * Returns the index of the first item with this pId. It returns 0 when nothing matches or the
     * list is empty, which looks the same as a match at index 0.
     */
    private int getPositionByPid(int pId) {
        int position = 0;
        if (mContentPInfoList != null && mContentPInfoList.size() > 0) {
            for (int i = 0; i < mContentPInfoList.size(); i++) {
                PInfo pInfo = mContentPInfoList.get(i);
                if (pInfo.pId == pId) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public ReadTextInfo getReadTextInfo() {
        return mReadTextInfo;
    }

    /**
     * When nothing has been loaded here yet, falls back to the text that ReadTextListManager
     * reports as opened by the activity.
     */
    public ReadTextInfo getCurrentReadTextInfo() {
        if (mReadTextInfo != null) {
            return mReadTextInfo;
        } else {
            return ReadTextListManager.getInstance().getActivityOpenReadTextInfo();
        }

    }

    /**
     * Joins the text of items whose pType is 0 or 1, skipping empty texts, with each text followed
     * by a newline. For example, texts "a" (type 0), "" (type 1) and "b" (type 1) give "a\nb\n".
     */
    public String getReadTextInfoContent() {
        StringBuilder builder = new StringBuilder();
        if (mContentPInfoList != null && mContentPInfoList.size() > 0) {
            for (PInfo pInfo : mContentPInfoList) {
                if (pInfo.pType == 0 || pInfo.pType == 1) {
                    if (!TextUtils.isEmpty(pInfo.pText)) {
                        builder.append(pInfo.pText + "\n");
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Not synchronized; the first caller creates the instance.
     */
    public static ReadTextCoreManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReadTextCoreManager();
        }
        return mInstance;
    }

    /**
     * Registering with EventBus is what routes SpeechResultEvent to onSpeechResultEvent. The
     * constructor also sets the music player volume to 1 and starts the speech service before any
     * reading begins.
     */
    private ReadTextCoreManager() {
        //注册当前对象
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        /*初始化mp3的播放音量*/
        DiscoPlayerManager.getInstance().setVolume(1);
        /*初始化语音服务 流程和参数*/
        FloatServiceManager.getInstance().startSpeechService();
    }

    /**
     * Does not check for duplicates.
     */
    public void setReadTextCoreListener(ReadTextCoreManagerListener listener) {
        if (listenerList != null) {
            listenerList.add(listener);
        }
    }

    /**
     * List.remove drops only the first occurrence of the listener, so a listener added twice needs
     * to be removed twice.
     */
    public void removeReadTextCoreListener(ReadTextCoreManagerListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    /**
     * 语音合成监听
     *
     * @param speechResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent speechResultEvent) {
        // Runs on the main thread in posting order because of MAIN_ORDERED. Events that arrive
        // while not speaking are ignored, so speech stopped by a pause does not move reading
        // forward.
        if (speechResultEvent != null && isSpeeking) {
            if (speechResultEvent.getSpeechEventType() == SpeechEventType.SpeechFinish) {
                /*判断是否需要逐句重复*/
                if (mReadTextInfo != null &&
                        mReadTextInfo.getReadTextType() == 64 &&
                        ReadListMode.getReadingMode() == ReadListMode.READING_MODE_PARAGRAPH_REREAD) {
                    // In paragraph reread mode the counter starts at 2. The first finish lowers it
                    // to 1 and keeps the same item, so it is spoken again. The second finish
                    // lowers it to 0, resets it to 2 and moves to the next item. Each paragraph is
                    // therefore spoken twice.
                    mTheParaReadTimes--;
                    if (mTheParaReadTimes <= 0) {
                        mTheParaReadTimes = 2;
                        readingItemId = readingNextItemId;
                    }
                } else {
                    readingItemId = readingNextItemId;
                }
                //获取语音合成的播放间隔
                Float paraIntervalDurationMillis = (SpeechManager.getInstance().getParaIntervalDuration()) * 1000.0F;
                // The interval is in seconds and is converted to milliseconds; for example 0.5
                // becomes a 500 ms delay before message 1 speaks the new current item.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, paraIntervalDurationMillis.intValue());
            } else if (speechResultEvent.getSpeechEventType() == SpeechEventType.Error) {
                //如果出现异常就直接下一个
                readingItemId = readingNextItemId;
                // After an error the next item is spoken at once, without the paragraph interval.
                // If the next id is -1, speakOneItem completes the text.
                speakOneItemCheckNet("error");
            }
        }
    }

    /**
     * 开始阅读
     */
    public void startReading(ReadTextInfo readTextInfo) {
        // The flag is set before loading, so the speech events and handler messages that follow
        // are not ignored.
        isSpeeking = true;
        // This is a reference comparison. Only the very object already loaded resumes at the
        // current item; any other instance, even one for the same text, is loaded again as new
        // content.
        if (readTextInfo != null && readTextInfo == mReadTextInfo) {
            speakOneItemCheckNet("startReading()");
        } else {
            startReadReadTextInfo(readTextInfo, true);
        }
        if (listenerList != null && listenerList.size() > 0) {
            for (ReadTextCoreManagerListener listener : listenerList) {
                if (listener != null) {
                    listener.onPlayBegin();
                }
            }
        }
        /*当前mp3对象*/
        MusicInfo currentMusicInfo = SpeechManager.getInstance().getCurrentMusicInfo();
        /*当前是否播放音乐*/
        if (currentMusicInfo != null && SpeechManager.getInstance().isCurrentMusicOn()) {
            // The music volume is stored as a percent with 35 as the default and is scaled to 0 to
            // 1; for example 35 becomes 0.35. Music is started only when it is not already
            // playing, so a resume does not restart the track.
            int musicFileVoice = SpeechManager.getInstance().getCurrentMusicVoice(35);
            float musicFileVolume = ((float) musicFileVoice) / 100f;
            if (!DiscoPlayerManager.getInstance().isPlaying()) {
                DiscoPlayerManager.getInstance().play(currentMusicInfo.musicFileUrl, musicFileVolume, true);
            }
        }
        // Sends the start broadcast on every call, including resumes.
        Intent intent = new Intent("com.disco.speech.action.start");
        SpeechApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Seeks to a paragraph. It rebuilds the load array from the paragraph texts and picks the
     * first index whose value is greater than currentIndex. For example, with [10, 25, 40] and
     * currentIndex 30 the index is 2. If no value is greater, the index stays 0.
     */
    public void setProgress(int currentIndex) {
        if (mReadTextInfo != null
                && mContentPInfoList != null && mContentPInfoList.size() > 0) {
            List<String> contentArray = new ArrayList<>();
            for (PInfo pInfo : mContentPInfoList) {
                contentArray.add(pInfo.pText);
            }
            int[] mIntArray100 = PageReadManager.getInstance().calculateIntArray100(contentArray);
            int seekIndex = 0;
            if (mIntArray100 != null && mIntArray100.length > 0) {
                for (int i = 0; i < mIntArray100.length; i++) {
                    int value = mIntArray100[i];
                    if (currentIndex < value) {
                        seekIndex = i;
                        break;
                    }
                }
            }
            // The array index found above is used directly as an index into the paragraph list.
            PInfo pInfo = mContentPInfoList.get(seekIndex);
            readingItemId = pInfo.pId;
            // Setting the flag first makes speakItemById skip the stop call; it then starts the
            // chosen item.
            isSpeeking = true;
            speakItemById(readingItemId);
        }
    }

    /**
     * Moves back to the first item and clears the next id and the percent. isSpeeking is not
     * changed, so the delayed step in onPlayCompleted can still continue reading.
     */
    public void resetStatus() {
        LogUtils.e(TAG, "resetStatus(1) ");
        /*当前阅读的item的id*/
        readingItemId = readingItemIdOfFirst;
        /*下一个阅读的item的id*/
        readingNextItemId = 0;
        /*当前阅读的百分比*/
        mCurrentPercent = 0;
    }

    /**
     * 暂停阅读
     */
    public void pauseReading() {
        // Stops speech and music and clears the flag, so pending message 1 and later speech events
        // are ignored. It then notifies listeners and broadcasts a UI refresh.
        SpeechManager.getInstance().stop();
        DiscoPlayerManager.getInstance().pause();
        isSpeeking = false;
        if (listenerList != null && listenerList.size() > 0) {
            for (ReadTextCoreManagerListener listener : listenerList) {
                if (listener != null) {
                    listener.onPlayPause(mReadTextInfo);
                }
            }
        }
        /*广播 通知刷新播放状态*/
        Intent intentUpStatus = new Intent("com.disco.speech.action.refresh_ui");
        SpeechApplication.getInstance().sendBroadcast(intentUpStatus);
    }

    /**
     * 暂停阅读
     */
    public void pauseOnly() {
        // Same as pauseReading except that it sends no refresh broadcast.
        SpeechManager.getInstance().stop();
        DiscoPlayerManager.getInstance().pause();
        isSpeeking = false;
        if (listenerList != null && listenerList.size() > 0) {
            for (ReadTextCoreManagerListener listener : listenerList) {
                if (listener != null) {
                    listener.onPlayPause(mReadTextInfo);
                }
            }
        }
    }

    /**
     * When already speaking, the current speech is stopped first, then the chosen item is spoken
     * after listeners get onPlayBegin. The network and timer checks in speakOneItemCheckNet still
     * apply.
     */
    public void speakItemById(int itemId) {
        if (isSpeeking) {
            SpeechManager.getInstance().stop();
        }
        readingItemId = itemId;
        isSpeeking = true;
        if (listenerList != null && listenerList.size() > 0) {
            for (ReadTextCoreManagerListener listener : listenerList) {
                if (listener != null) {
                    listener.onPlayBegin();
                }
            }
        }
        speakOneItemCheckNet("speakItemById");
    }

    /**
     * Gate in front of every spoken item. With no network it shows an error and retries through
     * message 1 after 2000 ms; the retry only speaks if reading has not been paused in the
     * meantime.
     */
    private void speakOneItemCheckNet(String msg) {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            //审查是否需要挂起后台阅读
            boolean isBackstageReadOn = WDReadManager.getInstance().isBackstageReadOn();
            boolean isBackstageReadTimeOn = WDReadManager.getInstance().isBackstageReadTimedOn();
            long startBackstageReadTimeMilli = WDReadManager.getInstance().getBackstageReadTimedMillis();
            int timeLimited = WDReadManager.getInstance().getBackstageReadTimedNum();
            long curTime = System.currentTimeMillis();
            // The timer expires when start time plus limit minutes times 60000 is earlier than
            // now; for example, a 30 minute limit expires 1,800,000 ms after the start. Expiry
            // turns off background reading and pauses.
            if (isBackstageReadOn && isBackstageReadTimeOn && ((startBackstageReadTimeMilli + timeLimited * 60 * 1000L) < curTime)) {
                /*关闭定时后台*/
                WDReadManager.getInstance().setBackstageReadOn(false);
                pauseReading();
            } else {
                // While a timed background session is running, each item also sends a refresh
                // broadcast before it is spoken.
                if (isBackstageReadOn && isBackstageReadTimeOn) {
                    Intent intent = new Intent("com.disco.speech.action.refresh_ui");
                    SpeechApplication.getInstance().sendBroadcast(intent);
                }
                speakOneItem();
            }
        } else {
            ToastUtil.showNetError();
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }


    /**
     * 播放  音频播放完毕，处理后续逻辑
     */
    public void onPlayCompleted() {
        // Resets to the first item and notifies listeners right away. The decision on what to read
        // next waits 2200 ms when the interval sound is on, or 1800 ms otherwise.
        LogUtils.e(TAG, "onPlayCompleted(1) ");
        resetStatus();
        if (listenerList != null && listenerList.size() > 0) {
            for (ReadTextCoreManagerListener listener : listenerList) {
                if (listener != null) {
                    listener.onPlayCompleted(mReadTextInfo);
                }
            }
        }
        /*间隔读下一章*/
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pause during the delay stops any continuation.
                if (isSpeeking) {
                    if (mReadTextInfo != null &&
                            (mReadTextInfo.getReadTextType() == 8192
                                    || mReadTextInfo.getReadTextType() == 262144
                                    || mReadTextInfo.getReadTextType() == 524288
                                    || mReadTextInfo.getReadTextType() == 2048
                                    || mReadTextInfo.getReadTextType() == 4096
                                    || mReadTextInfo.getReadTextType() == 65536
                                    || mReadTextInfo.getReadTextType() == 16384
                                    || mReadTextInfo.getReadTextType() == 131072
                            )) {
                        /*判断是否是本地文件*/
                        String originPath = mReadTextInfo.getReadTextMp3OriginPath();
                        // If no file record exists for the origin path, neither branch runs. The
                        // flag stays set but nothing more is spoken.
                        DiscoFileInfo mWdFileInfo = DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(originPath);
                        if (mWdFileInfo != null) {
                            int maxPageNum = mWdFileInfo.getWdPageTotal();
                            int currentPageNum = mWdFileInfo.getWdPageCurrent();
                            LogUtils.e(TAG, "onPlayCompleted(2) " + " maxPageNum=" + maxPageNum + " currentPageNum=" + currentPageNum);
                            /*pdf、epub、chm 或 txt*/
                            if (mReadTextInfo.getReadTextType() == 8192
                                    || mReadTextInfo.getReadTextType() == 2048
                                    || mReadTextInfo.getReadTextType() == 524288
                                    || mReadTextInfo.getReadTextType() == 262144) {
                                // For these types the page number is incremented before the check.
                                // With a total of 10, page 8 moves to 9 and continues, while page
                                // 9 moves to 10 and pauses.
                                currentPageNum++;
                                if (maxPageNum > currentPageNum) {
                                    LogUtils.e(TAG, "onPlayCompleted(3) ");
                                    mWdFileInfo.setWdPageCurrent(currentPageNum);
                                    mWdFileInfo.setWdPageTotal(maxPageNum);
                                    mWdFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
                                    // The new page is saved before reloading because
                                    // startReadReadTextInfo reads the current page from this
                                    // stored record.
                                    DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mWdFileInfo);
                                    startReadReadTextInfo(mReadTextInfo, true);
                                } else {
                                    pauseReading();
                                    LogUtils.e(TAG, "onPlayCompleted(4) ");
                                }
                            } else {
                                LogUtils.e(TAG, "onPlayCompleted(7) maxPageNum=" + maxPageNum + " currentPageNum=" + currentPageNum);
                                // For these types the check comes before the increment. With a
                                // total of 10, page 9 becomes 10 and is read, and page 10 pauses.
                                // Their cache lookup uses page minus 1, so the numbering starts at
                                // 1.
                                if (maxPageNum > currentPageNum) {
                                    currentPageNum++;
                                    LogUtils.e(TAG, "onPlayCompleted(8) ");
                                    mWdFileInfo.setWdPageCurrent(currentPageNum);
                                    mWdFileInfo.setWdPageTotal(maxPageNum);
                                    mWdFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
                                    DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mWdFileInfo);
                                    startReadReadTextInfo(mReadTextInfo, true);
                                } else {
                                    LogUtils.e(TAG, "onPlayCompleted(9) ");
                                    pauseReading();
                                }
                            }
                        }
                        /*判断是否是网络列表循环播放*/
                    } else {
                        LogUtils.e(TAG, "onPlayCompleted(2) ");
                        // For other texts, loop-one mode reloads the same object with
                        // isNewReadTextInfo false. The list is kept, and because resetStatus set
                        // the first item id, the replay starts from the top.
                        int readingMode = ReadListMode.getReadingMode();
                        if (readingMode == ReadListMode.READING_MODE_LOOP_ONE) {
                            LogUtils.e(TAG, "onPlayCompleted(3) ");
                            startReadReadTextInfo(mReadTextInfo, false);
                        } else {
                            pauseReading();
                        }
                    }
                }
            }
        }, ReadListMode.isIntervalMp3On() ? 2200 : 1800);
    }

    /**
     * Asks the server for another text relative to the current one, using the action type. A
     * result loads as new content, and a null result pauses. An error only shows a message and
     * leaves the reading state unchanged.
     */
    public void startReadTextInfoByActionType(int mActionType) {
        if (mReadTextInfo != null) {
            TextNetController.getInstance().executeGetReadTextById(mReadTextInfo.getReadTextId(), mActionType, new TextNetController.GetReadTextByIdListener() {
                @Override
                public void onGetReadTextByIdSuccess(ReadTextInfo readTextInfo) {
                    if (readTextInfo != null) {
                        startReadReadTextInfo(readTextInfo, true);
                    } else {
                        pauseReading();
                    }
                }

                @Override
                public void onGetReadTextByIdError(String message) {
                    ToastUtil.show(message);
                }
            });
        }
    }

    /**
     * 通过ReadTextInfo对象去list中播放
     *
     * @param readTextInfo
     */
    public void startReadReadTextInfoBack(ReadTextInfo readTextInfo, boolean isNewReadTextInfo) {
        // Same as startReadReadTextInfo, but run on the main thread 200 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startReadReadTextInfo(readTextInfo, isNewReadTextInfo);
            }
        }, 200);
    }

    /**
     * 通过ReadTextInfo对象去list中播放
     *
     * @param readTextInfo
     */
    public void startReadReadTextInfo(ReadTextInfo readTextInfo, boolean isNewReadTextInfo) {
        /*赋值对象*/
        mReadTextInfo = readTextInfo;
        // The speech service is started again on every load.
        FloatServiceManager.getInstance().startSpeechService();
        // Does this even when readTextInfo is null, in which case mReadTextInfo also becomes null
        // and nothing is read.
        ReadTextListManager.getInstance().setCurrentReadTextInfo(readTextInfo);
        if (readTextInfo != null) {
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setNewsTitle(readTextInfo.getReadTextTitle());
            // When an HTML label exists, the text is extracted from the JSON content right away,
            // and the local file record is not consulted.
            if (!TextUtils.isEmpty(readTextInfo.getReadTextContentHtmlLabel())) {
                String readTextContentHtmlLabel = JsonParserManager.getContentFromJson(readTextInfo.getReadTextContent());
                NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, readTextInfo.getReadTextTitle(), readTextContentHtmlLabel);
                newsInfo.setNewsHtmlLabel(readTextInfo.getReadTextContentHtmlLabel());
                newsInfo.setNewsHtmlJson(readTextInfo.getReadTextContentHtmlJson());
                startReadReadTextInfoFinish(readTextInfo, isNewReadTextInfo, newsInfo);
            } else {
                /*判断该来自于WD的文件获取content*/
                DiscoFileInfo mWdFileInfo = DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(readTextInfo.getReadTextMp3OriginPath());
                // PDF pages load asynchronously. This method returns before reading starts, and
                // reading continues from the success callback.
                if (readTextInfo.getReadTextType() == 8192) {
                    if (mWdFileInfo != null) {
                        int maxPageNum = mWdFileInfo.getWdPageTotal();
                        int currentPageNum = mWdFileInfo.getWdPageCurrent();
                        int pageParaIndex = mWdFileInfo.getWdParaIndex();
                        // The PDF page content arrives in this callback, and paraIndex becomes the
                        // start paragraph. The loading callback does nothing; an error shows a
                        // message and pauses reading.
                        ReadPdfCatch.getInstance().executeGetPageContent(null, PageReadManager.PageActionId.PDF_ACTION_READ_AUTO, readTextInfo.getReadTextMp3OriginPath(), maxPageNum, currentPageNum, pageParaIndex, new ReadPdfCatch.ReadPdfCatchListener() {
                            @Override
                            public void onGetPageContentSuccess(boolean isGetOne, int totalNum, int currentPage, int chapterIndex, String title, String content, int paraIndex) {
                                newsInfo.setNewsContents(content);
                                readTextInfo.setReadTextLastPosition(paraIndex);
                                NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, title, content);
                                startReadReadTextInfoFinish(readTextInfo, isNewReadTextInfo, newsInfo);
                            }

                            @Override
                            public void onGetPageContentError(boolean isGetOne, final String error) {
                                // Errors may arrive on a worker thread; the pause notifies listeners
                                // that touch views, so it runs on the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(error);
                                        pauseReading();
                                    }
                                });
                            }

                            @Override
                            public void onGetPageContentLoading(boolean isGetOne, int totalNum, int pageIndex, int percent) {

                            }
                        });
                    }
                } else if (readTextInfo.getReadTextType() == 262144) {
                    // The listener is installed before checkBookInfoInit so that the init result
                    // reaches it. If init fails, only a message is shown; isSpeeking is left as it
                    // was and nothing is spoken.
                    if (mWdFileInfo != null) {
                        int currentPageNum = mWdFileInfo.getWdPageCurrent();
                        int pageParaIndex = mWdFileInfo.getWdParaIndex();
                        EpubManager.getInstance().setEpubManagerListener(new EpubManager.EpubManagerListener() {
                            @Override
                            public void onEpubInitResult(boolean isSuc) {
                                if (isSuc) {
                                    // Requests the stored current page, starting at the stored
                                    // paragraph index.
                                    EpubManager.getInstance().executePage(currentPageNum, false, 0, pageParaIndex);
                                } else {
                                    ToastUtil.show("初始化epub文件错误");
                                }
                            }

                            @Override
                            public void onEpubPageChange(int maxPageNum, int currentPageNum) {

                            }

                            @Override
                            public void onEpubPageParagraphClick(String paragraphContent) {

                            }

                            @Override
                            public void onEpubPageContent(int chapterIndex, int percent, int totalNum, String title, String contentString, int paraIndex) {
                                LogUtils.e(TAG, "onEpubPageContent(2) paraIndex=" + paraIndex);
                                newsInfo.setNewsContents(contentString);
                                // This becomes the last position, so parseNewsInfoContent starts
                                // at that paragraph when the text is loaded as new.
                                readTextInfo.setReadTextLastPosition(paraIndex);
                                NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, title, contentString);
                                startReadReadTextInfoFinish(readTextInfo, isNewReadTextInfo, newsInfo);
                            }

                        });
                        EpubManager.getInstance().checkBookInfoInit(mWdFileInfo.getFilePath(), mWdFileInfo.getFileName());
                    }
                } else if (readTextInfo.getReadTextType() == 524288) {
                    // Follows the same pattern as the EPUB branch, through ChmManager: the
                    // listener is set first, the stored page is requested after a successful init,
                    // and reading starts from the page-content callback.
                    if (mWdFileInfo != null) {
                        int pageParaIndex = mWdFileInfo.getWdParaIndex();
                        int currentPageNum = mWdFileInfo.getWdPageCurrent();
                        ChmManager.getInstance().setChmManagerListener(new ChmManager.ChmManagerListener() {
                            @Override
                            public void onChmInitResult(boolean isSuc) {
                                if (isSuc) {
                                    ChmManager.getInstance().executePage(currentPageNum, false, 0, pageParaIndex);
                                } else {
                                    ToastUtil.show("初始化epub文件错误");
                                }
                            }

                            @Override
                            public void onChmPageChange(int maxPageNum, int currentPageNum) {

                            }

                            @Override
                            public void onChmPageParagraphClick(String paragraphContent) {

                            }

                            @Override
                            public void onChmPageContent(int chapterIndex, int percent, int totalNum, String title, String pageContentString, int paraIndex) {
                                newsInfo.setNewsContents(pageContentString);
                                readTextInfo.setReadTextLastPosition(paraIndex);
                                NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, title, pageContentString);
                                startReadReadTextInfoFinish(readTextInfo, isNewReadTextInfo, newsInfo);
                            }
                        });
                        ChmManager.getInstance().checkBookInfoInit(mWdFileInfo.getFilePath(), mWdFileInfo.getFileName());
                    }
                } else if (readTextInfo.getReadTextType() == 2048) {
                    // The paragraph index is not used for text files, so reading starts from
                    // whatever last position readTextInfo already holds.
                    if (mWdFileInfo != null) {
                        int currentPageNum = mWdFileInfo.getWdPageCurrent();
                        DiscoTxtManager.getInstance().setDiscoTxtListener(new DiscoTxtManager.DiscoTxtListener() {

                            @Override
                            public void onDiscoTxtResult(boolean isSuc, List<TxtChapter> mTxtChapterList) {
                                // isSuc is not checked; the stored page is always requested.
                                DiscoTxtManager.getInstance().executePage(currentPageNum, 0);
                            }

                            @Override
                            public void onDiscoTxtPageChange(int currentPage, int totalPage) {

                            }

                            @Override
                            public void onDiscoTxtPageParagraphClick(String paraString) {

                            }

                            @Override
                            public void onDiscoTxtPageContent(int chapterIndex, int percent, int totalNum, String title, String pageContentString) {
                                newsInfo.setNewsContents(pageContentString);
                                NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, title, pageContentString);
                                startReadReadTextInfoFinish(readTextInfo, isNewReadTextInfo, newsInfo);
                            }

                        });
                        DiscoTxtManager.getInstance().discoTxtStartInit(mWdFileInfo.getFilePath());
                    }
                } else if (readTextInfo.getReadTextType() == 4096
                        || readTextInfo.getReadTextType() == 65536
                        || readTextInfo.getReadTextType() == 16384
                        || readTextInfo.getReadTextType() == 131072
                ) {
                    // Page text comes from a cache keyed by file path and page minus 1. An empty
                    // entry calls onPlayCompleted, which moves to the next page. Empty pages are
                    // therefore passed over one by one until the total is reached and reading
                    // pauses.
                    if (mWdFileInfo != null) {
                        int maxPageNum = mWdFileInfo.getWdPageTotal();
                        int currentPageNum = mWdFileInfo.getWdPageCurrent();
                        int pageParaIndex = mWdFileInfo.getWdParaIndex();
                        String pageContentCatch = WDReadWordCatch.getInstance().getPageContentCatch(mWdFileInfo.getFilePath(), (currentPageNum - 1));
                        if (TextUtils.isEmpty(pageContentCatch)) {
                            onPlayCompleted();
                            LogUtils.e(TAG, "startReadReadTextInfo() ->onPlayCompleted(7)");
                        } else {
                            newsInfo.setNewsContents(pageContentCatch);
                            readTextInfo.setReadTextLastPosition(pageParaIndex);
                            NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, "", pageContentCatch);
                            startReadReadTextInfoFinish(readTextInfo, isNewReadTextInfo, newsInfo);
                        }
                    }
                } else {
                    // Any other type reads its own stored content directly.
                    newsInfo.setNewsContents(readTextInfo.getReadTextContent());
                    NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(newsInfo, readTextInfo.getReadTextTitle(), readTextInfo.getReadTextContent());
                    startReadReadTextInfoFinish(readTextInfo, isNewReadTextInfo, newsInfo);
                }
            }

        }
    }

    /**
     * 开始阅读该内容
     *
     * @param readTextInfo
     * @param isNewReadTextInfo
     * @param newsInfo
     */
    private void startReadReadTextInfoFinish(ReadTextInfo readTextInfo, boolean isNewReadTextInfo, NewsInfo newsInfo) {
        // The paragraph list is rebuilt only for new content. With false, the current list and
        // item ids are kept.
        if (isNewReadTextInfo) {
            parseNewsInfoContent(readTextInfo, newsInfo);
        }
        // The load array and the HTML JSON are computed only when there are listeners to receive
        // them.
        if (listenerList != null && listenerList.size() > 0) {
            List<String> pageReadContentArray = new ArrayList<>();
            if (mContentPInfoList != null && mContentPInfoList.size() > 0) {
                for (PInfo pInfo : mContentPInfoList) {
                    pageReadContentArray.add(pInfo.pText);
                }
            }
            int[] mPageReadLoadIntArray100 = PageReadManager.getInstance().calculateIntArray100(pageReadContentArray);
            String articleHtmlWithString = ArticleHtmlManager.getInstance().getNewsInfoLocalJson(newsInfo);
            for (ReadTextCoreManagerListener listener : listenerList) {
                if (listener != null) {
                    listener.onStartReadTextInfo(mReadTextInfo, articleHtmlWithString);
                    listener.onPageReadLoad(mPageReadLoadIntArray100);
                }
            }
        }
        // mReadTextInfo already refers to this object, so startReading takes its resume path and
        // speaks instead of loading the content again.
        startReading(readTextInfo);
    }

    /**
     * Speaks the item at readingItemId and works out the next readable id for the finish handler.
     * The id -1, produced when no readable item is left, completes the text. An id missing from
     * the list also completes it.
     */
    private void speakOneItem() {
        if (mContentPInfoList != null) {
            if (readingItemId == -1) {
                onPlayCompleted();
                LogUtils.e(TAG, "onPlayCompleted(132) ");
                return;
            }
            PInfo pInfoChecked = null;
            int mProgressValue = 0;
            for (int i = 0; i < mContentPInfoList.size(); i++) {
                PInfo pInfo = mContentPInfoList.get(i);
                if (pInfo != null) {
                    if (readingItemId == pInfo.pId) {
                        pInfoChecked = pInfo;
                        mProgressValue = i;
                        int readingNextItem = i + 1;
                        readingNextItemId = getReadingNextHasTextItemId(mContentPInfoList, readingNextItem);
                        break;
                    }
                }
            }
            if (pInfoChecked != null) {
                /*获取当前播放的进度*/
                int progressPercent = (mProgressValue * 100) / mContentPInfoList.size();
                if (progressPercent == 0) {
                    progressPercent = 1;
                }
                mCurrentPercent = progressPercent;
                /*广播 通知刷新播放状态*/
                Intent intentUpStatus = new Intent("com.disco.speech.action.refresh_ui");
                SpeechApplication.getInstance().sendBroadcast(intentUpStatus);
                if (listenerList != null && listenerList.size() > 0) {
                    for (ReadTextCoreManagerListener listener : listenerList) {
                        if (listener != null) {
                            listener.onPlayProgress(mReadTextInfo, pInfoChecked.pId, pInfoChecked.pText, progressPercent, mProgressValue);
                        }
                    }
                }
                String enginContentString = pInfoChecked.pText;
                // An empty or URL item is not spoken. Reading jumps to the next readable id
                // through the network gate without waiting for the interval.
                if ((CMStringFormat.isEmpty(enginContentString) || UrlUtils.isHttpUrl(enginContentString))) {
                    readingItemId = readingNextItemId;
                    speakOneItemCheckNet("is null. go to next");
                    return;
                }
                LogUtils.e(TAG, "speakNormal() pInfoChecked.pText=" + pInfoChecked.pText);
                // Completion arrives later as a SpeechResultEvent, which drives
                // onSpeechResultEvent.
                FloatServiceManager.getInstance().speakNormal(enginContentString);
                int nextPosition = mProgressValue + 1;
                // The preload uses the raw next list item, which may differ from readingNextItemId
                // when empty or URL items were skipped.
                if (nextPosition < mContentPInfoList.size()) {
                    PInfo nextPInfo = mContentPInfoList.get(nextPosition);
                    SpeechManager.getInstance().preLoad(nextPInfo.pText);
                    LogUtils.e(TAG, "preLoad() pInfoChecked.pText=" + nextPInfo.pText);

                }
            } else {
                onPlayCompleted();
                LogUtils.e(TAG, "onPlayCompleted(4) ");
            }
        }
    }

    /**
     * Scans forward from index i, recursing past empty and URL texts, and returns the pId of the
     * first readable item, or -1 once past the end. For example, with items [A, "", url, B] a call
     * with i = 1 returns B's pId.
     */
    private int getReadingNextHasTextItemId(List<PInfo> mContentPInfoList, int i) {
        if (mContentPInfoList.size() > i) {
            PInfo pInfo = mContentPInfoList.get(i);
            if (TextUtils.isEmpty(pInfo.pText) || (UrlUtils.isHttpUrl(pInfo.pText))) {
                return getReadingNextHasTextItemId(mContentPInfoList, i + 1);
            } else {
                return pInfo.pId;
            }
        }
        return -1;
    }

    /**
     * Stored as a persisted boolean under the key "HideNotification", with false as the default.
     */
    public boolean isHideNotification() {
        return PersistTool.getBoolean("HideNotification", false);
    }

    public void setHideNotification(boolean hideNotification) {
        PersistTool.saveBoolean("HideNotification", hideNotification);
    }

}
