/*
 * Keeps the number-reading preferences in PersistTool and applies them when text is sent to
 * SpeechManager. speakNormal reads the stored mode and two pause lengths, converts purely numeric
 * text to Chinese words, and may interleave pause markers through insertLetterBetweenDigits.
 * speakStop halts speech and posts a finish event on the default EventBus.
 */
package com.zaltadex.activity.main.weixin;

import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.NumberToChineseUtils;
import com.zaltadex.util.PersistTool;

import org.greenrobot.eventbus.EventBus;

public class AppReadManager {
    public static String TAG = "AppReadManager";

    private static AppReadManager instance;

    /**
     * Created on the first call and then shared. The class holds no instance fields, so every
     * setting lives in PersistTool.
     */
    public static AppReadManager getInstance() {
        if (instance == null) {
            instance = new AppReadManager();
        }
        return instance;
    }

    public static class DigitalReadType {
        public static final int DIGITAL_READ_TYPE_SINGLE = 0;
        public static final int DIGITAL_READ_TYPE_INTEGER = 1;
    }

    private static final String CURRENT_DIGITAL_READ_TYPE = "CURRENT_DIGITAL_READ_TYPE";

    public void setCurrentDigitalReadType(int currentDigitalReadType) {
        PersistTool.saveInt(CURRENT_DIGITAL_READ_TYPE, currentDigitalReadType);
    }

    /**
     * 0 单个读  1整数读
     */
    public int getCurrentDigitalReadType() {
        // Defaults to single-digit reading when nothing was saved.
        return PersistTool.getInt(CURRENT_DIGITAL_READ_TYPE, DigitalReadType.DIGITAL_READ_TYPE_SINGLE);
    }

    private static final String CURRENT_DIGITAL_INTERVAL_DURATION = "CURRENT_DIGITAL_INTERVAL_DURATION_v4";
    private static final String CURRENT_DIGITAL_INTERVAL_DURATION2 = "CURRENT_DIGITAL_INTERVAL_DURATION_v4_2";

    public void setCurrentIntervalDuration(float values) {
        PersistTool.saveFloat(CURRENT_DIGITAL_INTERVAL_DURATION, values);
    }

    public void setCurrentIntervalDuration2(float values) {
        PersistTool.saveFloat(CURRENT_DIGITAL_INTERVAL_DURATION2, values);
    }

    /**
     * A stored or default value of 0 means no pause markers are inserted.
     */
    public float getCurrentIntervalDuration() {
        return PersistTool.getFloat(CURRENT_DIGITAL_INTERVAL_DURATION, 0);
    }

    /**
     * Used only at odd positions, and only when it is above 0 and the first interval is also above
     * 0.
     */
    public float getCurrentIntervalDuration2() {
        return PersistTool.getFloat(CURRENT_DIGITAL_INTERVAL_DURATION2, 0);
    }

    public void speakStop() {
        SpeechManager.getInstance().stop();//停止播放
        // Posting a SpeechFinish event right after stopping lets subscribers react as if the
        // speech had ended. Its utterance id and content are fixed strings, not those of the
        // speech that was playing.
        SpeechResultEvent event = new SpeechResultEvent(SpeechEventType.SpeechFinish);
        event.setUtteranceId("utteranceId");
        event.setSpeechContent("text");
        EventBus.getDefault().post(event);
    }

    public void speakNormal(String readText) {
        LogUtils.e(TAG, "speakNormal() in=");
        boolean isNumber = CMStringFormat.isNumber(readText);
        int digitalReadType = AppReadManager.getInstance().getCurrentDigitalReadType();//数字读音的方式
        float digitalIntervalDuration = AppReadManager.getInstance().getCurrentIntervalDuration();
        float digitalIntervalDuration2 = AppReadManager.getInstance().getCurrentIntervalDuration2();//单双数间隔的秒数
        // Only text that CMStringFormat.isNumber accepts is changed. A mode other than 0 or 1
        // leaves the digits as they are, though pauses may still be added. Markers are inserted
        // after conversion, so they fall between the converted characters, units included.
        if (isNumber) {
            if (digitalReadType == DigitalReadType.DIGITAL_READ_TYPE_SINGLE) {
                readText = NumberToChineseUtils.convertToSingleChinese(readText);
            } else if (digitalReadType == DigitalReadType.DIGITAL_READ_TYPE_INTEGER) {
                readText = NumberToChineseUtils.convertToChineseWithUnit(readText);
            }

            if (digitalIntervalDuration > 0) {

                if (CMStringFormat.isNotEmpty(readText)) {
                    readText = insertLetterBetweenDigits(readText, digitalIntervalDuration, digitalIntervalDuration2);
                }
            }
        }
        SpeechManager.getInstance().speakNormal(readText);
    }

    /**
     * Appends a "<N秒>" marker after every character but the last. N is the second time at odd
     * indices when that time is above 0, and otherwise the first. For "一二三" with 0.5 and 1.0, the
     * result is "一<0.5秒>二<1.0秒>三". Null and one-character input come back unchanged.
     */
    public String insertLetterBetweenDigits(String input, float seperateDigitalTime, float seperateDigitalTime2) {
        if (input != null && input.length() > 1) { // 忽略单个字符和 null
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                result.append(input.charAt(i)); // 添加当前字符
                boolean isOddIndex = (i % 2 == 1); // 判断是否为奇数下标（从0开始）
                float waitTime = (isOddIndex && seperateDigitalTime2 > 0) ? seperateDigitalTime2 : seperateDigitalTime;
                String insertStr = "<" + waitTime + "秒>";
                if (i != input.length() - 1) {
                    result.append(insertStr);
                }
            }
            return result.toString();
        }
        return input; // 原样返回
    }

}
