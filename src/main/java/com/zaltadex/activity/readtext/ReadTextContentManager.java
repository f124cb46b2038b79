/*
 * Reads an article aloud one paragraph at a time. parseNewsInfoContent parses the article's JSON
 * into a paragraph list, puts the title first as pId 0 and sets the position to the first pId.
 * speakOneItem speaks the paragraph at that position, reports progress and finds the next
 * paragraph with readable text. Each SpeechFinish event delivered over EventBus while speaking
 * moves the position there and repeats. A next pId of -1, or a pId not in the list, ends playback,
 * resets the position and reports completion.
 */
package com.zaltadex.activity.readtext;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zaltadex.activity.play.util.info.NewsHtmlJsonInfo;
import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义的文章阅读
 */
public class ReadTextContentManager {
    private static final String TAG = "ReadTextContentManager";
    public boolean isSpeeking() {
        return isSpeeking;
    }

    /**
     * 新闻文字内容
     */
    private List<PInfo> mContentPInfoList = new ArrayList<>();


    public interface SpeachNewsContentManagerListener {
        void onPlayBegin(String mPlayId, String mPlayName);

        void onPlayPause(String mPlayId);

        void onPlayCompleted(String mPlayId);

        void onPlayProgress(String mPlayId, int pId, int progress);
    }

    private static ReadTextContentManager mInstance;
    private SpeachNewsContentManagerListener mContentManagerListener;
    /**
     * readingItemIdOfFirst is the first paragraph's pId, readingItemId the one being read, and
     * readingNextItemId the one to read after it, with -1 meaning none is left.
     */
    private int readingItemIdOfFirst;
    private int readingItemId;
    private int readingNextItemId;
    private boolean isSpeeking;
    private String mPlayId;


    private ReadTextContentManager() {
    }


    public void parseNewsInfoContent(String mPlayId, NewsInfo mNewsInfo) {
        if (mNewsInfo == null || mNewsInfo.getNewsHtmlJson() == null) {
            return;
        }
        this.mPlayId = mPlayId;
        // resetStatus runs before the new first pId is known, so it restores the previous
        // article's first pId; the end of this method sets the position for this article.
        resetStatus();//重置阅读状态
        mContentPInfoList.clear();
        // If parsing yields no content list, the list stays empty, and a later speakOneItem finds
        // nothing and reports completion.
        NewsHtmlJsonInfo newsHtmlJsonInfo = JSON.parseObject(mNewsInfo.getNewsHtmlJson(), NewsHtmlJsonInfo.class);
        if (newsHtmlJsonInfo == null || newsHtmlJsonInfo.contentList == null) {
            return;
        }
        if (!TextUtils.isEmpty(mNewsInfo.getNewsTitle())) {
            PInfo pInfo = new PInfo();
            pInfo.pHtml = mNewsInfo.getNewsTitle();
            pInfo.pText = mNewsInfo.getNewsTitle();
            // The title gets pId 0 and is spoken before the first paragraph.
            pInfo.pId = 0;
            pInfo.pType = 0;
            newsHtmlJsonInfo.contentList.add(0, pInfo);
        }
        mContentPInfoList.addAll(newsHtmlJsonInfo.contentList);
        if (mContentPInfoList != null && mContentPInfoList.size() > 0) {
            this.readingItemIdOfFirst = mContentPInfoList.get(0).pId;
            this.readingItemId = this.readingItemIdOfFirst;//记录阅读位置
        }
    }

    /**
     * 单例模式
     */
    public static ReadTextContentManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReadTextContentManager();
        }
        return mInstance;
    }


    /**
     * 设置回调并注册事件
     */
    public void setSpeachNewsContentManagerListener(SpeachNewsContentManagerListener listener) {
        this.mContentManagerListener = listener;
        if (!EventBus.getDefault().isRegistered(this)) {
            // Events arrive only while registered, so a listener must be set before the reading
            // chain can advance.
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 移除回调并注销事件
     */
    public void removeSpeachNewsContentManagerListener(SpeachNewsContentManagerListener listener) {
        // Clears the listener whatever argument is passed, and stops event delivery until the next
        // set.
        this.mContentManagerListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event == null) {
            return;
        }
        if (event.getSpeechEventType() == SpeechEventType.SpeechFinish) {
            // Only a finish while speaking advances, so a finish event after pauseReading does not
            // move on.
            if (isSpeeking) {//当前播放自然播放完成
                this.readingItemId = this.readingNextItemId;//记录pid
                speakOneItem();
            }
        }
    }

    /**
     * 开始阅读
     */
    public void startReading(String mPlayId) {
        SpeechManager.getInstance().forceRefreshTokenKey();
        // Speech starts only for the article parsed last. For another id, this updates the current
        // id and speaking state and notifies the listener without speaking.
        if (!TextUtils.isEmpty(mPlayId) && mPlayId.equals(this.mPlayId)) {
            speakOneItem();
        }
        this.mPlayId = mPlayId;
        this.isSpeeking = true;
        if (mContentManagerListener != null) {
            mContentManagerListener.onPlayBegin(mPlayId, null);
        }
    }

    /**
     * 重置阅读状态
     */
    private void resetStatus() {
        this.readingItemId = this.readingItemIdOfFirst;//记录pid
        this.readingNextItemId = 0;
    }

    /**
     * 暂停播放
     */
    public void pauseReading() {
        SpeechManager.getInstance().stop();
        this.isSpeeking = false;
        if (mContentManagerListener != null)
            mContentManagerListener.onPlayPause(this.mPlayId);
    }

    /**
     * 点击直接阅读
     * 根据id去读相应的item
     */
    public void speakItemById(int itemId) {
        if (isSpeeking) {
            // Stops the current utterance first so the chosen paragraph replaces it.
            SpeechManager.getInstance().stop();
        }
        this.readingItemId = itemId;
        this.isSpeeking = true;
        if (mContentManagerListener != null) {
            mContentManagerListener.onPlayBegin(this.mPlayId, null);
        }
        speakOneItem();
    }

    /**
     * 根据阅读Id获取相应的item
     */
    public PInfo findPInfoByItemId(int itemId) {
        for (int i = 0; i < mContentPInfoList.size(); i++) {
            PInfo pInfo = mContentPInfoList.get(i);
            if (pInfo != null && itemId == pInfo.pId) {
                return pInfo;
            }
        }
        return null;
    }

    /**
     * 播放一个item的内容
     */
    private void speakOneItem() {
        if (mContentPInfoList == null) {
            return;
        }
        // -1 is what getReadingNextHasTextItemId returns past the end, so this is the normal end
        // of the article.
        if (this.readingItemId == -1) {
            resetStatus();
            isSpeeking = false;
            if (mContentManagerListener != null) {
                mContentManagerListener.onPlayCompleted(this.mPlayId);
                LogUtils.e(TAG, "speakOneItem() onPlayCompleted()=" + 1);
            }
            return;
        }
        //如果当前id的文字存在，则播放这个
        int readPinfoPosition = 0;
        PInfo readPInfo = null;
        for (int i = 0; i < mContentPInfoList.size(); i++) {
            PInfo pInfo = mContentPInfoList.get(i);
            LogUtils.e(TAG, "speakOneItem() pInfo.pId=" + pInfo.pId + "  readingItemId=" + readingItemId);
            if (pInfo != null && this.readingItemId == pInfo.pId) {
                // Worked out now from the position after this paragraph, so the SpeechFinish
                // handler only has to copy it.
                readingNextItemId = getReadingNextHasTextItemId(mContentPInfoList, i + 1);
                readPInfo = pInfo;
                readPinfoPosition = i;
                break;
            }
        }
        if (readPInfo != null) {
            // Percentage of paragraphs before this one: position 3 of 8 gives 300 / 8 = 37;
            // position 0 gives 0, which is shown as 1.
            int progress = (readPinfoPosition) * 100 / mContentPInfoList.size();
            progress = progress == 0 ? 1 : progress;
            if (mContentManagerListener != null)
                mContentManagerListener.onPlayProgress(this.mPlayId, readPInfo.pId, progress);
            SpeechManager.getInstance().speakNormal(readPInfo.pText);
        } else {
            // A pId not in the list ends playback the same way as reaching the end.
            resetStatus();
            isSpeeking = false;
            if (mContentManagerListener != null)
                mContentManagerListener.onPlayCompleted(this.mPlayId);
        }
    }

    /**
     * 获取下一个有文字内容的位置，用于文字阅读
     */
    private int getReadingNextHasTextItemId(List<PInfo> pInfos, int index) {
        // Skips paragraphs whose text is empty or an http URL. With pIds 0 (title), 1 (a URL) and
        // 2 (text) and index 1, it returns 2. Each skipped paragraph adds one level of recursion.
        if (pInfos.size() > index) {
            PInfo pInfo = pInfos.get(index);
            if (!TextUtils.isEmpty(pInfo.pText) && !UrlUtils.isHttpUrl(pInfo.pText)) {
                return pInfo.pId;
            } else {
                return getReadingNextHasTextItemId(pInfos, index + 1);
            }
        } else {
            return -1;//文章已经阅读完，
        }
    }

}
