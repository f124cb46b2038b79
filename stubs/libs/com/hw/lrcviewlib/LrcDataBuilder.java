/*
 * Stand-in for the lyric view library com.hw.lrcviewlib, not served by any registry. Working
 * replacement: parses LRC text ("[mm:ss.xx]text" lines, several time tags allowed per line,
 * other tags skipped) into rows sorted by time, and writes rows back as LRC text.
 */
package com.hw.lrcviewlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcDataBuilder {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    public List<LrcRow> Build(String lrcText) {
        return Build(lrcText, 1f);
    }

    /** Every time is multiplied by speedFactor, e.g. 1.5 stretches a 10 s line to 15 s. */
    public List<LrcRow> Build(String lrcText, float speedFactor) {
        List<LrcRow> rows = new ArrayList<>();
        if (lrcText == null) {
            return rows;
        }
        for (String line : lrcText.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                long millis = Long.parseLong(fraction) * (long) Math.pow(10, 3 - Math.min(3, fraction.length()));
                times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + millis);
                end = matcher.end();
            }
            String text = line.substring(end).trim();
            if (text.isEmpty()) {
                continue;
            }
            for (long time : times) {
                rows.add(new LrcRow((long) (time * speedFactor), text));
            }
        }
        Collections.sort(rows, new Comparator<LrcRow>() {
            @Override
            public int compare(LrcRow a, LrcRow b) {
                return Long.compare(a.CurrentRowTime, b.CurrentRowTime);
            }
        });
        return rows;
    }

    public String getLrcText(List<LrcRow> rows) {
        StringBuilder builder = new StringBuilder();
        for (LrcRow row : rows) {
            long time = row.CurrentRowTime;
            builder.append(String.format(Locale.US, "[%02d:%02d.%02d]", time / 60000, time / 1000 % 60, time % 1000 / 10))
                    .append(row.CurrentRowText).append('\n');
        }
        return builder.toString();
    }
}
