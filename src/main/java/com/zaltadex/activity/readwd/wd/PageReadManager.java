/*
 * Reads one page aloud paragraph by paragraph through SpeechManager and reports progress to a
 * single listener. parserInitContent first turns the page text into a list of paragraphs with
 * text. executeStartRead, executeSeek and executeParagraphRead then choose a paragraph index and
 * call speakOneItemCheckNet. Each SpeechFinish event received over EventBus advances the index and
 * schedules the next paragraph after the paragraph interval, using handler message 1. The
 * isSpeaking flag gates both the events and the handler, so pauseReading breaks the chain, and
 * reaching the end reports finish and rewinds to the first paragraph.
 */
package com.zaltadex.activity.readwd.wd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.manager.NewsContentParser;
import com.zaltadex.manager.play.DiscoPlayerManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PageReadManager {
    private static final String PARAM_FONT_SIZE = "PARAM_FONT_SIZE";

    /**
     * Persisted so the size survives restarts. getFontSize returns 18 until a value is saved.
     */
    public void setFontSize(int fontSize) {
        PersistTool.saveInt(PARAM_FONT_SIZE, fontSize);
    }

    public int getFontSize() {
        return PersistTool.getInt(PARAM_FONT_SIZE, 18);
    }

    public interface PageReadListener {
        void onPageReadStart(int documentTotal, int pageCurrent);

        void onPageReadProgress(String pageContent, int progress, int pageCurrent, int paragraphId, PInfo pInfo);

        void onPageReadFinish();

        void onPageReadLoad(int[] charProgresses);

        void onPageReadError(String msg);

        void onPageReadPause();
    }

    private static final String TAG = "PageReadManager";

    private static PageReadManager mInstance;

    private PageReadListener mPageReadListener;

    private String mPageContent;
    private int mPageItemIndex;
    private int mPageCurrent;
    private int mPageCount;

    /**
     * While false, speech events and handler messages are ignored, which is how a pause stops the
     * paragraph loop.
     */
    private boolean isSpeaking;

    /**
     * Paragraphs of the current page with non-empty text. mPageItemIndex indexes this list.
     */
    private List<PInfo> mContentInfoList = new ArrayList<>();

    /**
     * Clears isSpeaking so events left over from earlier reading are ignored until reading starts
     * again.
     */
    public void setPageWDReadListener(PageReadListener pageReadListener) {
        this.isSpeaking = false;
        this.mPageReadListener = pageReadListener;
    }

    /**
     * The argument is not compared, so whichever listener is set gets removed. Background music
     * volume is restored to full.
     */
    public void removePageWDReadListener(PageReadListener pageReadListener) {
        this.isSpeaking = false;
        this.mPageReadListener = null;
        DiscoPlayerManager.getInstance().setVolume(1f);
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * Created on first use, and construction registers the instance with EventBus.
     */
    public static PageReadManager getInstance() {
        if (null == mInstance) {
            mInstance = new PageReadManager();
        }
        return mInstance;
    }

    private PageReadManager() {
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so index updates happen on the same thread
     * as mHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent speechResultEvent) {
        if (null == speechResultEvent || !isSpeaking) {
            return;
        }
        if (speechResultEvent.getSpeechEventType() == SpeechEventType.SpeechFinish) {
            mPageItemIndex++;
            // The interval is scaled by 1000 and used as the delay in milliseconds. For example,
            // 0.5 gives 500 ms.
            Float paraIntervalDuration = SpeechManager.getInstance().getParaIntervalDuration() * 1000;
            // Clearing any pending message keeps at most one next-paragraph trigger queued.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, paraIntervalDuration.intValue());
        } else if (speechResultEvent.getSpeechEventType() == SpeechEventType.Error) {
            // The failed paragraph is skipped, so reading goes on with the next one.
            mPageItemIndex++;
            speakOneItemCheckNet();
        }
    }

    public void resetStatus() {
        mPageItemIndex = 0;
    }

    public int getPageParaIndex() {
        return mPageItemIndex;
    }

    /**
     * The stored list is replaced only when the parser produced a content list. Paragraphs with
     * null or empty text are dropped, so indices here can differ from the returned NewsInfo list.
     */
    public NewsInfo parserInitContent(String pageContent) {
        NewsInfo contentInfo = new NewsInfo();
        NewsContentParser.getInstance().addNewsInfoOfPInfoLabel(contentInfo, "", pageContent);
        if (null != mContentInfoList && null != contentInfo.getContentList()) {
            mContentInfoList.clear();
            for (PInfo pInfo : contentInfo.getContentList()) {
                if (null == pInfo || TextUtils.isEmpty(pInfo.pText)) {
                    continue;
                }
                mContentInfoList.add(pInfo);
            }
        }
        return contentInfo;
    }

    /**
     * parserInitContent must already have run for this page text, because the paragraph list is
     * read, not rebuilt, here. isSpeaking turns true even when the content is empty.
     */
    public void executeStartRead(int documentTotal, int pageCurrent, String pageContent, int pageParaIndex) {
        this.isSpeaking = true;
        if (TextUtils.isEmpty(pageContent)) {
            if (null != mPageReadListener) {
                mPageReadListener.onPageReadFinish();
            }
        } else if (documentTotal == mPageCount && pageCurrent == mPageCurrent && pageContent.equals(mPageContent)) {
            if (null != mPageReadListener) {
                mPageReadListener.onPageReadStart(documentTotal, pageCurrent);
            }
            speakOneItemCheckNet();
        } else {
            List<String> contentByRTSize = new ArrayList<>();
            if (null != mContentInfoList && mContentInfoList.size() > 0) {
                for (PInfo pInfo : mContentInfoList) {
                    contentByRTSize.add(pInfo.pText);
                }
            }
            int[] charProgresses = calculateIntArray100(contentByRTSize);
            // For a new page, the cached page details are replaced and reading starts at the given
            // paragraph.
            mPageItemIndex = pageParaIndex;
            mPageCount = documentTotal;
            mPageCurrent = pageCurrent;
            mPageContent = pageContent;
            if (null != mPageReadListener) {
                mPageReadListener.onPageReadLoad(charProgresses);
            }
            if (null != mPageReadListener) {
                mPageReadListener.onPageReadStart(documentTotal, pageCurrent);
            }
            speakOneItemCheckNet();
        }
    }

    /**
     * Returns the cumulative percentage of characters through the end of each entry. For example,
     * lengths 10, 30 and 60 give 10, 40 and 100.
     */
    public int[] calculateIntArray100(List<String> contentByRTSize) {
        if (contentByRTSize == null || contentByRTSize.size() == 0) {
            return new int[0];
        }
        int fileTotalCharCount = 0;
        for (String line : contentByRTSize) {
            fileTotalCharCount += line.length();
        }
        // When all entries are empty, one 0 per entry is returned, which also avoids dividing by
        // zero below.
        if (fileTotalCharCount == 0) {
            return new int[contentByRTSize.size()];
        }
        int[] charProgresses = new int[contentByRTSize.size()];
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contentByRTSize.size(); i++) {
            String line = contentByRTSize.get(i);
            builder.append(line);
            int val = builder.length() * 100 / fileTotalCharCount;
            if (val > 100) {
                val = 100;
            }
            charProgresses[i] = val;
        }
        return charProgresses;
    }

    /**
     * Stops current speech and picks the first paragraph whose cumulative percentage exceeds
     * progress. With 10, 40 and 100, a progress of 25 picks index 1.
     */
    public void executeSeek(int progress) {
        SpeechManager.getInstance().stop();
        List<String> contentByRTSize = new ArrayList<>();
        if (null != mContentInfoList && mContentInfoList.size() > 0) {
            for (PInfo pInfo : mContentInfoList) {
                contentByRTSize.add(pInfo.pText);
            }
        }
        int[] charProgresses = calculateIntArray100(contentByRTSize);
        if (null != charProgresses && charProgresses.length > 0) {
            for (int i = 0; i < charProgresses.length; i++) {
                // A progress of 100 or more matches nothing, so the index stays where it was.
                if (progress < charProgresses[i]) {
                    mPageItemIndex = i;
                    break;
                }
            }
        }
        if (null != mPageReadListener) {
            mPageReadListener.onPageReadStart(mPageCount, mPageCurrent);
        }
        speakOneItemCheckNet();
    }

    /**
     * pageContent is only checked for emptiness. The last paragraph whose pId matches wins, and
     * with no match the index is unchanged.
     */
    public void executeParagraphRead(String pageContent, int paragraphId) {
        if (TextUtils.isEmpty(pageContent)) {
            return;
        }
        if (null != mContentInfoList && mContentInfoList.size() > 0) {
            SpeechManager.getInstance().stop();
            for (int i = 0; i < mContentInfoList.size(); i++) {
                if (paragraphId == mContentInfoList.get(i).pId) {
                    mPageItemIndex = i;
                }
            }
            if (null != mPageReadListener) {
                mPageReadListener.onPageReadStart(mPageCount, mPageCurrent);
            }
            speakOneItemCheckNet();
        }
    }

    /**
     * When offline, shows a toast and retries after 2000 ms through message 1. This repeats until
     * the network returns or reading is paused.
     */
    private void speakOneItemCheckNet() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            isSpeaking = true;
            speakOneItem();
        } else {
            ToastUtil.showNetError();
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * Every message first gets normal handling and then, only while isSpeaking, another speak
     * attempt. Both the paragraph interval and the offline retry go through here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (isSpeaking) {
                speakOneItemCheckNet();
            }
        }
    };

    private void speakOneItem() {
        LogUtils.e(TAG, "speakOneItem(0) ");
        if (null != mContentInfoList) {
            // Past the last paragraph, finish is reported and the index rewinds to 0, so the next
            // resume starts from the first paragraph.
            if (mPageItemIndex >= mContentInfoList.size()) {
                if (null != mPageReadListener) {
                    mPageReadListener.onPageReadFinish();
                }
                mPageItemIndex = 0;
            } else {
                PInfo pInfo = mContentInfoList.get(mPageItemIndex);
                if (null != pInfo) {
                    String pText = pInfo.pText;
                    SpeechManager.getInstance().speakNormal(pText);
                    // The next paragraph is preloaded while the current one is spoken.
                    if ((mPageItemIndex + 1) < mContentInfoList.size()) {
                        PInfo pInfoNext = mContentInfoList.get(mPageItemIndex + 1);
                        SpeechManager.getInstance().preLoad(pInfoNext.pText);
                    }
                    //检测背景声音声音同步
                    MusicInfo currentMusicInfo = SpeechManager.getInstance().getCurrentMusicInfo();
                    if (currentMusicInfo != null && SpeechManager.getInstance().isCurrentMusicOn()) {
                        // The background volume is given as a percentage and scaled to 0 to 1. For
                        // example, 35 gives 0.35.
                        float musicVolume = SpeechManager.getInstance().getCurrentMusicVoice(35) / 100.0f;
                        if (!DiscoPlayerManager.getInstance().isPlaying()) {
                            DiscoPlayerManager.getInstance().play(currentMusicInfo.musicFileUrl, musicVolume, true);
                        }
                    }
                    if (null != mPageReadListener) {
                        // Progress is measured at the start of the paragraph. For example, index 2
                        // of 8 gives 25, so the last paragraph reports less than 100.
                        int progress = mPageItemIndex * 100 / mContentInfoList.size();
                        mPageReadListener.onPageReadProgress(pText, progress, mPageCurrent, mPageItemIndex, pInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns null once the index is at or past the end of the list.
     */
    public PInfo getCurrentPInfo() {
        if (null != mContentInfoList && mContentInfoList.size() > mPageItemIndex) {
            return mContentInfoList.get(mPageItemIndex);
        }
        return null;
    }

    public void pauseReading() {
        LogUtils.e(TAG, "pauseReading() ");
        SpeechManager.getInstance().stop();
        DiscoPlayerManager.getInstance().pause();
        // Once this is false, the pending handler message and any late speech event do nothing.
        this.isSpeaking = false;
        if (null != mPageReadListener) {
            mPageReadListener.onPageReadPause();
        }
    }

    /**
     * Action codes where, apart from 0, each value is a distinct power of two, so several can be
     * OR-ed into one int.
     */
    public class PageActionId {
        public static final int PDF_ACTION_READ_NO = 0;// 停止阅读、停止朗读
        public static final int PDF_ACTION_READ_AUTO = 1;// 自动阅读
        public static final int PDF_ACTION_PAGE_LOAD = 4;// 解析文件
        public static final int PDF_ACTION_PAGE_COPY = 8;// 拷贝文件
        public static final int PDF_ACTION_PAGE_SHARE = 16;// 分享文件
        public static final int PDF_ACTION_PAGE_READ = 32;// 进入阅读模式
        public static final int PDF_ACTION_PAGE_TEXT_2_MP3 = 64;// 文本转mp3音频
        public static final int PDF_ACTION_PAGE_RECORD = 128;// 录音模式
        public static final int PDF_ACTION_PAGE_EDIT = 256;// 编辑模式
        public static final int PDF_ACTION_READ_ALL = 1024;// 阅读整文件
        public static final int PDF_ACTION_TEXT_TO_MP3 = 2048; //文本转音频
    }
}
