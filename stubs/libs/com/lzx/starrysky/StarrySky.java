/*
 * Stand-in for StarrySky (com.lzx.starrysky), not served by any registry.
 * Working replacement: one shared android.media.MediaPlayer plays a url; stage changes (BUFFERING,
 * PLAYING, PAUSE, STOP, IDLE when finished, ERROR) and progress each second go to the listeners on
 * the main looper.
 */
package com.lzx.starrysky;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzx.starrysky.manager.PlaybackStage;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance, made on first use, holds one MediaPlayer that load() rebuilds for each url.
 * The player's callbacks set the prepared flag, and play() starts a progress report that reposts
 * itself each second until playback stops.
 */
public class StarrySky {
    private static final String TAG = "StarrySky";
    private static StarrySky instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPlayerEventListener> eventListeners = new ArrayList<>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };
    private MediaPlayer player;
    private OnPlayProgressListener progressListener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean looping;
    private float volume = 1f;

    public static synchronized StarrySky with() {
        if (instance == null) {
            instance = new StarrySky();
        }
        return instance;
    }

    /** The player is made on first use; there is nothing to set up ahead. */
    public void prepare() {
    }

    /**
     * Only isLoop is used and repeatMode is ignored, unlike StarrySky, which acts on the repeat
     * mode too.
     */
    public void setRepeatMode(int repeatMode, boolean isLoop) {
        looping = isLoop;
        if (player != null) {
            player.setLooping(isLoop);
        }
    }

    /**
     * The tag is ignored, unlike StarrySky, where it names the listener so it can be removed
     * later.
     */
    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        eventListeners.add(listener);
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener, String tag) {
        progressListener = listener;
    }

    public void playMusicByUrl(String url) {
        load(url, true);
    }

    public void prepareByUrl(String url) {
        load(url, false);
    }

    public void pauseMusic() {
        if (prepared && player.isPlaying()) {
            player.pause();
            stage(PlaybackStage.PAUSE);
        }
    }

    public void restoreMusic() {
        if (prepared && !player.isPlaying()) {
            play();
        }
    }

    public void stopMusic() {
        if (player != null) {
            releasePlayer();
            stage(PlaybackStage.STOP);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void seekTo(long position, boolean playWhenPaused) {
        if (!prepared) {
            return;
        }
        player.seekTo((int) position);
        if (playWhenPaused && !player.isPlaying()) {
            play();
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getPlayingPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    private void load(final String url, boolean start) {
        releasePlayer();
        startWhenPrepared = start;
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setVolume(volume, volume);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(tick);
                stage(PlaybackStage.IDLE);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "can't play " + url + ": " + what + "/" + extra);
                handler.removeCallbacks(tick);
                prepared = false;
                stage(PlaybackStage.ERROR);
                return true;
            }
        });
        stage(PlaybackStage.BUFFERING);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "can't play " + url, e);
            releasePlayer();
            stage(PlaybackStage.ERROR);
        }
    }

    private void play() {
        player.start();
        stage(PlaybackStage.PLAYING);
        reportProgress();
    }

    private void reportProgress() {
        handler.removeCallbacks(tick);
        if (!isPlaying()) {
            return;
        }
        if (progressListener != null) {
            progressListener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
        }
        handler.postDelayed(tick, 1000);
    }

    private void stage(final String stage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnPlayerEventListener l : new ArrayList<>(eventListeners)) {
                    l.onPlaybackStageChange(new PlaybackStage(stage));
                }
            }
        });
    }
}
