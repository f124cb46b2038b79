/*
 * Speaks the current time aloud on the hour and half hour during the day when enabled, and saves
 * each announcement to the read-text history. Creating the singleton starts a CountDownTimer that
 * ticks once a minute with no practical end. Each tick checks mReportTimeOn and, for minute 0 or
 * 30 between 08:00 and 22:59, builds a phrase, hands it to SpeechManager and stores it through
 * DBReadTextManager. setReportTimeOn only gates the ticks; the timer keeps running while the flag
 * is off. getInstance uses double-checked locking.
 */
package com.zaltadex.manager;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextConstants;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;

import java.util.Calendar;

/**
 * @Description: 整点报时
 */
public class ReportTimeManager {
    private static final String TAG = "ReportTimeManager";
    private static ReportTimeManager mInstance;
    private CountDownTimer mCountDownTimer;
    /**
     * False by default, so nothing is spoken until setReportTimeOn(true) is called.
     */
    private boolean mReportTimeOn = false;

    private ReportTimeManager() {
        initCountDownTimerStart();
    }

    public void setReportTimeOn(boolean bOn) {
        mReportTimeOn = bOn;
    }

    public boolean ismReportTimeOn() {
        return mReportTimeOn;
    }

    public static ReportTimeManager getInstance() {
        if (mInstance == null) {
            synchronized (ReportTimeManager.class) {
                if (mInstance == null) {
                    mInstance = new ReportTimeManager();
                }
            }
        }
        return mInstance;
    }

    private void initCountDownTimerStart() {
        // CountDownTimer posts its ticks to the Looper of the thread that creates it, so the first
        // getInstance call must happen on a Looper thread. Ticks are 60 s apart from the start
        // time, not aligned to clock minutes, so one may land at 10:00:45; only the minute value
        // is checked, so about one tick matches each half hour.
        mCountDownTimer = new CountDownTimer(Long.MAX_VALUE, 60 * 1000) {
            @Override
            public void onTick(long l) {
                boolean bOn = ReportTimeManager.getInstance().ismReportTimeOn();
                LogUtils.e(TAG, "countDownTimer onTick() isOn=" + bOn);
                if (!bOn) {
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Only hours 8 through 22 pass; getReportTimeStringNow repeats this check and also
                // requires minute 0 or 30.
                if (hour > 7 && hour < 23) {
                    String text = getReportTimeStringNow(hour, min);
                    // 只在整点和半点有报时内容
                    if (!TextUtils.isEmpty(text)) {
                        SpeechManager.getInstance().speakNormal(text);
                        DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_TIME_ALERM, "", text);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }


    /**
     * Returns an empty string for any other minute. Example: hour 14, minute 30 gives the prefix,
     * then CMStringFormat.getShikeString(14), then 14 converted to 2 and written "两", then "点半！".
     */
    private String getReportTimeStringNow(int hour, int min) {
        StringBuilder stringBuilder = new StringBuilder();
        LogUtils.e(TAG, "countDownTimer onTick() hour=" + hour + " min=" + min);
        if (hour > 7 && hour < 23 && (min == 0 || min == 30)) {
            String timeStr = CMStringFormat.getShikeString(hour);
            // Converts to 12-hour form: 13 becomes 1, while 12 stays 12 because only hours above
            // 12 are reduced.
            if (hour > 12) {
                hour = hour - 12;
            }
            String hourHanZi = hour + "";
            if (hour == 2) {
                hourHanZi = "两";
            }
            stringBuilder.append("朗读大师为你报时,现在时刻" + timeStr + hourHanZi);
            if (min == 30) {
                stringBuilder.append("点半！");
            } else if (min == 0) {
                stringBuilder.append("点整！");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The constructor already starts the timer, so on an existing instance this does nothing;
     * calling getInstance is what starts the timer.
     */
    public void start() {
        if (mCountDownTimer == null) {
            initCountDownTimerStart();
        }
    }
}
