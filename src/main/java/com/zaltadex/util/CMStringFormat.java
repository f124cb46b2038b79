package com.zaltadex.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks and the time, size and count formats the screens show.
 */
public class CMStringFormat {

    /** Days a non-VIP user's saved data is kept after it was created. */
    private static final int NO_VIP_KEEP_DAYS = 30;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final Pattern URL_IN_TEXT = Pattern.compile("(?i)https?://[^\\s\\u4e00-\\u9fa5，。！？；、“”‘’（）《》【】]+");
    private static final String TONE_VOWELS = "āáǎàōóǒòēéěèīíǐìūúǔùǖǘǚǜ";
    private static final Pattern PINYIN = Pattern.compile("[a-zA-Zü]*[" + TONE_VOWELS + "][a-zA-Zü" + TONE_VOWELS + "]*");
    private static final String END_MARKS = "。！？!?.;；…";
    private static final String CLOSERS = "”’\"'」』)）】》";

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Only ASCII digits, at least one. */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[0-9]+");
    }

    /** The number in text, or 0 when it is no number. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Every character is a Chinese character. */
    public static boolean isChinese(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[\\u4e00-\\u9fa5]+");
    }

    public static boolean isContainChinese(String text) {
        return text != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    public static boolean isContainEnglish(String text) {
        return text != null && Pattern.compile("[a-zA-Z]").matcher(text).find();
    }

    /** Contains hiragana or katakana. */
    public static boolean isContainJapanese(String text) {
        return text != null && Pattern.compile("[\\u3040-\\u30ff]").matcher(text).find();
    }

    public static boolean isContainHttps(String text) {
        return text != null && URL_IN_TEXT.matcher(text).find();
    }

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isChinaPhoneNo(String text) {
        return text != null && text.trim().matches("1[3-9][0-9]{9}");
    }

    public static boolean isHttpUrl(String text) {
        return UrlUtils.isHttpUrl(text);
    }

    /** An http(s) address that names a host. */
    public static boolean isHostHttp(String url) {
        return isHttpUrl(url) && !TextUtils.isEmpty(UrlUtils.getHost(url));
    }

    public static String getHost(String url) {
        return UrlUtils.getHost(url);
    }

    /** The first http(s) address in the text, or the text itself when it holds none. */
    public static String getUrlByString(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = URL_IN_TEXT.matcher(text);
        return m.find() ? m.group() : text;
    }

    /** The text with every http(s) address removed. */
    public static String deleteHttps(String text) {
        return text == null ? null : URL_IN_TEXT.matcher(text).replaceAll("");
    }

    public static String filterHttpUrl(String text) {
        return deleteHttps(text);
    }

    /** Drops pinyin syllables (words with tone-marked vowels) that documents print over characters. */
    public static String filterPinyinLetters(String text) {
        return text == null ? null : PINYIN.matcher(text).replaceAll("");
    }

    /** "book.pdf" gives "book"; a name without a dot is returned as it is. */
    public static String deleteFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Whether the text ends a sentence: its last mark, after closing quotes or brackets and
     * spaces, is one of 。！？!?.;；….
     */
    public static boolean checkEndWithMarksComplete(String text) {
        if (text == null) {
            return false;
        }
        int i = text.length() - 1;
        while (i >= 0 && (Character.isWhitespace(text.charAt(i)) || CLOSERS.indexOf(text.charAt(i)) >= 0)) {
            i--;
        }
        return i >= 0 && END_MARKS.indexOf(text.charAt(i)) >= 0;
    }

    /** The digits of the text in order, other characters skipped: "a1 23" gives {1, 2, 3}. */
    public static int[] convertStringToIntArray(String text) {
        if (text == null) {
            return null;
        }
        String digits = text.replaceAll("[^0-9]", "");
        int[] numbers = new int[digits.length()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = digits.charAt(i) - '0';
        }
        return numbers;
    }

    /** The paragraphs of the text: its lines, trimmed, empty ones left out. */
    public static ArrayList<String> getContentList(String content) {
        ArrayList<String> list = new ArrayList<>();
        if (content != null) {
            for (String line : content.split("\n")) {
                if (line.trim().length() > 0) {
                    list.add(line.trim());
                }
            }
        }
        return list;
    }

    /** The first line of the content, cut to at most maxLength characters. */
    public static String getTitleByContent(String content, int maxLength) {
        ArrayList<String> lines = getContentList(content);
        if (lines.isEmpty()) {
            return "";
        }
        String title = lines.get(0);
        return title.length() > maxLength ? title.substring(0, maxLength) : title;
    }

    /** Fen to yuan with two decimals: 1234 gives "12.34". */
    public static String formatFenToYuan(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    /** Counts as shown under a work: below 10000 as they are, else in 万 with one decimal, e.g. "1.2万". */
    public static String getShowTimes(int times) {
        if (times < 10000) {
            return String.valueOf(times);
        }
        return String.format(Locale.US, "%.1f万", times / 10000.0);
    }

    /** Date of a list row: "2024-05-01". */
    public static String getShortTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Date and time of a list row: "2024-05-01 08:30". */
    public static String getLangTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** Full date and time: "2024-05-01 08:30:05". */
    public static String getLangTimeShow(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getBirthday(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Whole years from the birthday to today. */
    public static int getBirthdayAge(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The settlement month id of this month: "202405". */
    public static String getCurrentMonth() {
        return getLastMonth(0);
    }

    /** The month id monthsBack months before this one: with May 2024, 1 gives "202404". */
    public static String getLastMonth(int monthsBack) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        return format("yyyyMM", c.getTimeInMillis());
    }

    /** Days left before a non-VIP user's data created at createTime is dropped, never below 0. */
    public static int getLastDaysNum(long createTime) {
        long passedDays = (System.currentTimeMillis() - createTime) / DAY_MS;
        return (int) Math.max(NO_VIP_KEEP_DAYS - passedDays, 0);
    }

    /** Play length of a work, from milliseconds: "03:25". */
    public static String getProductTimeLength(long timeMs) {
        return getVoiceSignTime(timeMs);
    }

    /** Recording clock, from milliseconds: 65000 gives "01:05". */
    public static String getVoiceSignTime(long timeMs) {
        long seconds = Math.max(timeMs, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A duration in words, from milliseconds: "1小时5分", "3分20秒", "45秒". */
    public static String getShortTimeLength(long timeMs) {
        long seconds = Math.max(timeMs, 0) / 1000;
        if (seconds >= 3600) {
            return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分";
        }
        if (seconds >= 60) {
            return seconds / 60 + "分" + seconds % 60 + "秒";
        }
        return seconds + "秒";
    }

    /** The part of day of a 24-hour hour, as the time report speaks it. */
    public static String getShikeString(int hour) {
        if (hour < 6) {
            return "凌晨";
        } else if (hour < 9) {
            return "早上";
        } else if (hour < 12) {
            return "上午";
        } else if (hour < 13) {
            return "中午";
        } else if (hour < 18) {
            return "下午";
        }
        return "晚上";
    }

    /**
     * The saved reading speed (0-100, 50 normal) as the factor lyric times are scaled by: 50 gives
     * 1.0, 0 gives 1.5 (slower, longer) and 100 gives 0.5.
     */
    public static float persentSpeedToCurrentSpeed(float speed) {
        return 1.5f - speed / 100f;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
