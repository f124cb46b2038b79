package com.zaltadex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Use counters behind the free-trial limits, kept in {@link PersistTool}'s store. An "Add1" call
 * counts one more use and returns the new count; a "Day1" call does the same for today only (the
 * count starts again each day); the plain getters only read.
 */
public class PersistManager {

    private static final String KEY_TIMES = "PERSIST_TIMES_";

    public static int getNormalTimes(String tag) {
        return PersistTool.getInt(KEY_TIMES + tag, 0);
    }

    public static int getNormalAdd1Times(String tag) {
        int times = getNormalTimes(tag) + 1;
        PersistTool.saveInt(KEY_TIMES + tag, times);
        return times;
    }

    public static int getNormalDay1Times(String tag) {
        return getNormalAdd1Times(today() + tag);
    }

    /** Marks that the user confirmed the tag's offer today. */
    public static void setNormalTodayClickOK(String tag) {
        PersistTool.saveBoolean(KEY_TIMES + today() + tag + "_CLICK_OK", true);
    }

    public static int getReadTextAdd1Times() {
        return getNormalAdd1Times("ReadText");
    }

    public static int getReadDocAdd1Times() {
        return getNormalAdd1Times("ReadDoc");
    }

    public static int getReadDocTimes() {
        return getNormalTimes("ReadDoc");
    }

    public static int getReadBaiduOCRAdd1Times() {
        return getNormalAdd1Times("ReadBaiduOCR");
    }

    public static int getReadChatAdd1Times() {
        return getNormalAdd1Times("ReadChat");
    }

    public static int getReadWXAdd1Times() {
        return getNormalAdd1Times("ReadWX");
    }

    public static int getMp3ToTextAdd1Times() {
        return getNormalAdd1Times("Mp3ToText");
    }

    public static int getRecordFileAdd1Times() {
        return getNormalAdd1Times("RecordFile");
    }

    public static int getRecordSendDay1Times() {
        return getNormalDay1Times("RecordSend");
    }

    public static int getWXReadDay1TimesShare() {
        return getNormalDay1Times("WXRead");
    }

    public static int getWXScreenAddTimesShare() {
        return getNormalAdd1Times("WXScreen");
    }

    public static int getWXShotAddTimesShare() {
        return getNormalAdd1Times("WXShot");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
