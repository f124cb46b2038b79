/*
 * Drives MediaPlayerManager on Robolectric's media player over a sixty-second file, advancing the
 * main looper by set amounts so playback moves on. It checks the listener's event order on start,
 * the reported duration, that pause gives STATUS_PAUSE and restart resumes play, and that restart
 * after stop resumes at or past the stopped position instead of from zero.
 */
package com.zaltadex.manager.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {

    /**
     * Filled by the listener in call order. Only loading, prepared, start, pause, finish and error
     * are recorded.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void pausedIsStatusOneAndRestartAfterStopGoesOnWhereItStopped() {
        String path = "/music/bg.mp3";
        // Registers the path with the shadow player as 60,000 ms long with no preparation delay,
        // so prepare completes on the first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MediaPlayerManager player = new MediaPlayerManager();
        player.setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override public void onPlayStart() { events.add("start"); }
            @Override public void onPlayPause() { events.add("pause"); }
            @Override public void onPlayPrepared(boolean isPrepared) { events.add("prepared"); }
            @Override public void OnSeekComplete() { }
            @Override public void onPlayLoading() { events.add("loading"); }
            @Override public void onPlayFinish() { events.add("finish"); }
            @Override public void onPlayError() { events.add("error"); }
            @Override public void onProgress(long currentPosition, long duration, int bufferPercent) { }
        });
        AudioInfo info = new AudioInfo();
        info.setFilePath(path);

        player.start(info);
        idle(Duration.ofMillis(10));
        assertEquals("[loading, prepared, start]", events.toString());
        assertEquals(60_000, player.getDuration());

        // Three seconds of play, then pause and restart. Two more seconds bring the position to at
        // least 5,000 ms.
        idle(Duration.ofSeconds(3));
        player.pause();
        assertEquals(MediaPlayerManager.STATUS_PAUSE, player.getPlayStatus());
        player.restart();
        assertTrue(player.isPlaying());

        idle(Duration.ofSeconds(2));
        long stoppedAt = player.getCurrentPosition();
        assertTrue(stoppedAt >= 5_000);
        player.stop();
        assertEquals(MediaPlayerManager.STATUS_STOP, player.getPlayStatus());

        // After stop, restart must resume at or past the stopped position, not from zero.
        player.restart();
        idle(Duration.ofMillis(10));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= stoppedAt);
    }

    /**
     * Advances the main looper's clock by the given time, running the callbacks posted in that
     * span and moving the shadow player's position forward.
     */
    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
