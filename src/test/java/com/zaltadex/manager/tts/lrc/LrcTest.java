/*
 * Checks the lyric (LRC) pipeline in two steps. First, LrcManager parses tagged lyric text into
 * rows sorted by time and writes those rows back as normalized text plus plain content. Second,
 * SpeechLrcManager synthesizes sentences, and the lyric text that RecordLrcCreator then holds is
 * parsed, so that each row's start time can be compared with the length of the generated PCM file.
 * The synthesis test drives the main looper by hand until the listener reports finish or error.
 */
package com.zaltadex.manager.tts.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltadex.activity.record.RecordLrcCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Lyrics of synthesized text: line times come from the speech made for each line. */
@RunWith(RobolectricTestRunner.class)
public class LrcTest {

    @Test
    public void lrcTextIsReadInTimeOrderAndWrittenBack() {
        // The "[ti:t]" tag line has no time and yields no row. The chorus line carries two time
        // tags and so yields two rows. Sorted by time, the three rows are 00:01.20 → 1200 ms,
        // 00:03.5 → 3500 ms and 01:00.05 → 60050 ms.
        List<LrcRow> rows = LrcManager.getInstance().parseAllLrcText("[ti:t]\n[00:03.5][01:00.05]副歌\n[00:01.20]第一行");
        assertEquals(3, rows.size());
        assertEquals(1200, rows.get(0).getCurrentRowTime());
        assertEquals(3500, rows.get(1).getCurrentRowTime());
        assertEquals(60050, rows.get(2).getCurrentRowTime());
        LrcManager.LrcManagerInfo info = LrcManager.getInstance().excuteCreateLrcAllByLrcRow(rows);
        // Writing back gives one line per row, with two-digit hundredths, so 3.5 seconds comes out
        // as 00:03.50. Repeated text is kept once per time. The content text joins row texts with
        // no separator.
        assertEquals("[00:01.20]第一行\n[00:03.50]副歌\n[01:00.05]副歌\n", info.lrcText);
        assertEquals("第一行副歌副歌", info.contentText);
    }

    @Test
    public void synthesizedLinesGetTheTimeTheirSpeechStartsAt() throws InterruptedException {
        final String[] done = new String[1];
        SpeechLrcManager manager = SpeechLrcManager.getInstance();
        manager.setSpeechLrcManagerListner(new SpeechLrcManager.SpeechLrcManagerListner() {
            @Override public void onSpeechStart() { }
            @Override public void onSpeechPause() { }
            @Override public void onSpeechError() { done[0] = "error"; }
            @Override public void onSynthesizeFinish(String utteranceId) { done[0] = "finish"; }
        });
        manager.synthesize("第一句，还是第一句。第二句", 2);
        // Each round idles the main looper for 50 ms of virtual time, so anything posted to it
        // runs, and sleeps 20 ms of real time so other threads can progress. The wait gives up
        // after 20 s.
        long end = System.currentTimeMillis() + 20_000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The manager is destroyed before the assertion, so a failed or timed-out wait still
        // releases it.
        manager.destroy();
        assertEquals("finish", done[0]);

        // The text is cut after "。" but not at the comma, which gives exactly two rows; the first
        // one starts at 0.
        List<LrcRow> rows = LrcManager.getInstance().parseAllLrcText(RecordLrcCreator.getInstance().getCurrentAllLrcText(0));
        assertEquals(2, rows.size());
        assertEquals("第一句，还是第一句。", rows.get(0).getRowData());
        assertEquals(0, rows.get(0).getCurrentRowTime());
        // The second line starts after the first one's speech and its half-second pause.
        long pcmMillis = new File(manager.getTargetPcmFilePath()).length() / 32;
        // Dividing the byte length by 32 counts 32 bytes per millisecond, so a 64000-byte file is
        // 2000 ms. The second row must start after 500 ms and at least 500 ms before the audio
        // ends.
        assertTrue(rows.get(1).getCurrentRowTime() > 500);
        assertTrue(rows.get(1).getCurrentRowTime() < pcmMillis - 500);
    }
}
