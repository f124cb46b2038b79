package com.zaltadex.manager.tts.lrc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes LRC text ("[mm:ss.xx]line" per line) and estimates when each line of a plain
 * text would be read, at ONE_CHAR_READ_TIME per character.
 */
public class LrcManager {
    /** Time to read one character aloud, in ms. */
    public static final int ONE_CHAR_READ_TIME = 250;
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final String MARKS = "(?<=[。！？；，、!?;,\\n])";
    private static LrcManager mInstance;

    public static class LrcManagerInfo {
        public String lrcText;
        public String contentText;
    }

    public static LrcManager getInstance() {
        if (mInstance == null) {
            synchronized (LrcManager.class) {
                if (mInstance == null) {
                    mInstance = new LrcManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The timed lines of an LRC text in time order; a line with several time tags appears once
     * per tag. Lines without a time tag (such as [ti:...]) are left out.
     */
    public List<LrcRow> parseAllLrcText(String lrcText) {
        List<LrcRow> rows = new ArrayList<>();
        if (TextUtils.isEmpty(lrcText)) {
            return rows;
        }
        for (String line : lrcText.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<String> tags = new ArrayList<>();
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            while (matcher.find() && matcher.start() == textStart) {
                tags.add(matcher.group());
                times.add(toMillis(matcher));
                textStart = matcher.end();
            }
            String text = line.substring(textStart).trim();
            for (int i = 0; i < times.size(); i++) {
                rows.add(new LrcRow(text, tags.get(i), times.get(i)));
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(a.getCurrentRowTime(), b.getCurrentRowTime()));
        return rows;
    }

    /**
     * Cuts content after each mark (and into pieces of at most lineLength characters) and times
     * the lines one after another by their length. Title and author, when given, become the
     * [ti:] and [ar:] tags.
     */
    public LrcManagerInfo excuteCreateLrcAllByMarks(String title, String author, String content, int lineLength) {
        List<LrcRow> rows = new ArrayList<>();
        long time = 0;
        if (!TextUtils.isEmpty(content)) {
            for (String part : content.split(MARKS)) {
                part = part.trim();
                for (int from = 0; from < part.length(); from += Math.max(1, lineLength)) {
                    String line = part.substring(from, Math.min(part.length(), from + Math.max(1, lineLength)));
                    rows.add(new LrcRow(line, "", time));
                    time += getAllTimeByContent(line);
                }
            }
        }
        LrcManagerInfo info = excuteCreateLrcAllByLrcRow(rows);
        StringBuilder header = new StringBuilder();
        if (title != null) {
            header.append("[ti:").append(title).append("]\n");
        }
        if (author != null) {
            header.append("[ar:").append(author).append("]\n");
        }
        info.lrcText = header + info.lrcText;
        return info;
    }

    /** The LRC text of the rows, and their lines joined as plain text. Null rows are skipped. */
    public LrcManagerInfo excuteCreateLrcAllByLrcRow(List<LrcRow> rows) {
        StringBuilder lrc = new StringBuilder();
        StringBuilder content = new StringBuilder();
        if (rows != null) {
            for (LrcRow row : rows) {
                if (row != null) {
                    lrc.append(toTimeTag(row.getCurrentRowTime())).append(row.getRowData()).append('\n');
                    content.append(row.getRowData());
                }
            }
        }
        LrcManagerInfo info = new LrcManagerInfo();
        info.lrcText = lrc.toString();
        info.contentText = content.toString();
        return info;
    }

    public LrcManagerInfo getLrcManagerInfoFromLrc(String lrcText) {
        LrcManagerInfo info = excuteCreateLrcAllByLrcRow(parseAllLrcText(lrcText));
        info.lrcText = lrcText;
        return info;
    }

    /** How long reading the content aloud takes, in ms (spaces don't count). */
    public long getAllTimeByContent(String content) {
        return content == null ? 0 : (long) content.replaceAll("\\s", "").length() * ONE_CHAR_READ_TIME;
    }

    private static long toMillis(Matcher tag) {
        long millis = Long.parseLong(tag.group(1)) * 60_000 + Long.parseLong(tag.group(2)) * 1000;
        String fraction = tag.group(3);
        if (fraction != null) {
            // "5" is 500 ms, "05" 50 ms, "005" 5 ms.
            millis += Math.round(Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length()));
        }
        return millis;
    }

    private static String toTimeTag(long millis) {
        return String.format(Locale.US, "[%02d:%02d.%02d]", millis / 60_000, millis / 1000 % 60, millis % 1000 / 10);
    }
}
