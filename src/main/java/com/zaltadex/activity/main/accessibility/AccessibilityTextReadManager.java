/*
 * Keeps one process-wide reader that speaks accessibility text and reports progress to a single
 * registered listener. Callers pass text into tryReadText, tryReadLiveText or readTextContent, and
 * all three end in readTextContent. That method speaks through AppReadManager, fires the start
 * callback and records the text in mLastTextContent. That last text is shared state: the try
 * methods skip text equal to it, and resumeRead replays it. Finish and error outcomes arrive later
 * as EventBus SpeechResultEvents, which are passed on to the listener.
 */
package com.zaltadex.activity.main.accessibility;

import android.text.TextUtils;

import com.zaltadex.activity.main.weixin.AppReadManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccessibilityTextReadManager {

    private static final String TAG = "AccessibilityTextReadManager";
    /**
     * Created lazily by getInstance; the constructor registers it with EventBus, so it receives
     * speech events for the rest of the process.
     */
    private static AccessibilityTextReadManager mInstance;
    private AccessibilityTextReadListener mAccessibilityTextReadListener;
    /**
     * Set only by readTextContent after a non-empty text is handed to the speaker; null until
     * then.
     */
    private String mLastTextContent;

    public static AccessibilityTextReadManager getInstance() {
        if (mInstance == null) {
            synchronized (AccessibilityTextReadManager.class) {
                if (mInstance == null) {
                    mInstance = new AccessibilityTextReadManager();
                }
            }
        }
        return mInstance;
    }

    private AccessibilityTextReadManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setAccessibilityTextReadListener(AccessibilityTextReadListener accessibilityTextReadListener) {
        mAccessibilityTextReadListener = accessibilityTextReadListener;
    }

    public interface AccessibilityTextReadListener {
        // 开始朗读无障碍中的文字
        void onAccessibilityTextReadStart(String text);

        // 朗读出来的矩阵文字朗读完成
        void onAccessibilityTextReadFinish();

        // 停止朗读出来的矩阵文字
        void onAccessibilityTextReadStop();

        // 朗读出来的矩阵文字发生错误
        void onAccessibilityTextReadError(String msg);
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued behind the poster, so listener callbacks
     * run on the UI thread. Only SpeechFinish and Error are passed on; other event types are
     * ignored, and nothing is sent while no listener is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent speechStatusEvent) {
        if (speechStatusEvent != null) {
            if (speechStatusEvent.getSpeechEventType() == SpeechEventType.SpeechFinish) {
                if (mAccessibilityTextReadListener != null) {
                    mAccessibilityTextReadListener.onAccessibilityTextReadFinish();
                }
            } else if (speechStatusEvent.getSpeechEventType() == SpeechEventType.Error) {
                if (mAccessibilityTextReadListener != null) {
                    mAccessibilityTextReadListener.onAccessibilityTextReadError(speechStatusEvent.getErrorMsg());
                }
            }
        }
    }

    // 是否正在读
    public boolean isSpeaking() {
        return SpeechManager.getInstance().isSpeeking();
    }

    // 停止朗读
    public void stopRead() {
        AppReadManager.getInstance().speakStop();
        if (mAccessibilityTextReadListener != null) {
            // The stop callback fires unconditionally, even when nothing was being read.
            mAccessibilityTextReadListener.onAccessibilityTextReadStop();
        }
    }

    // 重新开始朗读
    public void resumeRead() {
        if (TextUtils.isEmpty(mLastTextContent)) {
            ToastUtil.show("没有想要朗读的文字");
        } else {
            // Replays the whole last text from the start through SpeechManager rather than
            // AppReadManager; mLastTextContent is left as is.
            SpeechManager.getInstance().speakNormal(mLastTextContent);
            if (mAccessibilityTextReadListener != null) {
                mAccessibilityTextReadListener.onAccessibilityTextReadStart(mLastTextContent);
            }
        }
    }

    public void readTextContent(boolean interrupt, String text) {
        if (interrupt) { // 表示是否要打断当前正在朗读的东西(插队优先)
            // Stopping comes before the empty check, so readTextContent(true, "") only silences
            // current speech without starting anything.
            AppReadManager.getInstance().speakStop();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        AppReadManager.getInstance().speakNormal(text);
        if (mAccessibilityTextReadListener != null) {
            mAccessibilityTextReadListener.onAccessibilityTextReadStart(text);
        }
        // Recorded after speaking so the try methods can treat a repeat of this text as a
        // duplicate.
        mLastTextContent = text;
    }

    // 因为无障碍自管理的方式，内容不是一次性出来，是以界面更新为基础的，一来很有可能界面内容有更新，但内容没变化，就会重复朗读一样的内容
    // 所以需要判断一下，避免重复朗读同样的内容
    // interrupt ： 是否要打断当前正在朗读的东西(插队优先)
    // forceRead ： 不需要判断一样的，直接读
    // text : 朗读的文字
    public void tryReadText(boolean interrupt, boolean forceRead, String text) {
        // Null or empty text returns before readTextContent is called, so here interrupt has no
        // effect on empty input.
        if (!TextUtils.isEmpty(text)) {
            // 主动触发的朗读，不需要判断
            if (forceRead) {
                AccessibilityTextReadManager.getInstance().readTextContent(interrupt, text);
            } else {
                // 如果和上次信息一样，就不读了
                if (!text.equals(mLastTextContent)) {
                    AccessibilityTextReadManager.getInstance().readTextContent(interrupt, text);
                }
            }
        }
    }

    public static final String DOUYIN_PACKAGE_NAME = "com.ss.android.ugc.aweme"; // 抖音
    private static final String KUAISHOU_PACKAGE_NAME = "com.smile.gifmaker"; // 快手
    private static final String WX_LIVE_START_TEXT = "通知 欢迎来到直播间。"; // 微信直播间开始直播说明

    private static final String XIGUA_PACKAGE_NAME = "com.ss.android.article.video"; // 西瓜
    private static final String JINRITOUTIAO_PACKAGE_NAME = "com.ss.android.article.news"; // 今日头条
    private static final String BITE_LIVE_START_TEXT = "欢迎来到直播间！"; // 直播间开始直播说明
    private static final String BITE_LIVE_END_TEXT = " 来了"; // 观众进入直播间提示
    private static final String DUANXIN_PACKAGE_NAME = "com.android.mms";

    public void tryReadLiveText(String text1, String text2) {
        // Both candidates are cleaned first, so deduplication compares cleaned strings with the
        // cleaned text stored last time.
        text1 = removeConsecutiveEmojis(text1);
        text2 = removeConsecutiveEmojis(text2);
        boolean text1Available = checkLiveContentTextOK(text1);
        boolean text1Saved = text1Available && !text1.equals(mLastTextContent);
        // text1 wins when it passes the filter and differs from the last text; otherwise text2
        // gets the same test. For example, if text1 is a welcome notice and text2 is "hello", only
        // "hello" is read. At most one text is spoken per call, and current speech is never
        // interrupted.
        if (text1Available && text1Saved) {
            AccessibilityTextReadManager.getInstance().readTextContent(false, text1);
        } else {
            boolean text2Available = checkLiveContentTextOK(text2);
            boolean text2Saved = text2Available && !text2.equals(mLastTextContent);
            if (text2Available && text2Saved) {
                AccessibilityTextReadManager.getInstance().readTextContent(false, text2);
            }
        }
    }

    /**
     * Rejects null or empty content, any text containing the welcome phrase, and text ending in
     * BITE_LIVE_END_TEXT. For example, "abc 来了" returns false, while "abc 来了吗" returns true.
     */
    private boolean checkLiveContentTextOK(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("欢迎来到直播间")) {
                return false;
            } else if (content.endsWith(BITE_LIVE_END_TEXT)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 移除连续重复的表情，保留一份
     */
    private String removeConsecutiveEmojis(String input) {
        if (input == null) {
            return null;
        }
        // 移除所有星号
        input = input.replaceAll("\\*", "");

        // 定义正则表达式，匹配连续出现的相同中文内容
        String regex = "(\\[\\p{InCJKUnifiedIdeographs}+\\])\\1{2,}";

        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);

        // 创建匹配器
        Matcher matcher = pattern.matcher(input);

        // 使用StringBuffer来构建结果
        StringBuffer result = new StringBuffer();

        // 循环遍历匹配到的部分
        while (matcher.find()) {
            // 将匹配到的内容的第一个表情符号替换进去
            matcher.appendReplacement(result, matcher.group(1));
        }

        // 将剩余的部分添加到结果中
        matcher.appendTail(result);

        return result.toString();
    }

}
