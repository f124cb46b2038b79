/*
 * Keeps at most one android MediaPlayer at a time and drives it through loading, playing, paused
 * and stopped, mirroring its state in mStatus and reporting each change to the listener. start and
 * restart go through play, which builds a fresh player and prepares it asynchronously. Its
 * prepared callback seeks to any saved stop position and calls resume, which starts playback and a
 * main-thread progress tick. stop and errors go through release, which frees the player but keeps
 * mAudioInfo and the stop position so restart can rebuild it. The position and duration queries
 * return 0 while nothing is prepared.
 */
package com.zaltadex.manager.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltadex.util.LogUtils;

/**
 * The shared audio player, on android.media.MediaPlayer, reporting to one listener (a new one
 * replaces the old). Status: 0 stopped, 1 paused, 2 playing, 3 loading. After a stop, restart plays
 * the same audio again from where it stopped.
 */
public class MediaPlayerManager {

    private static final String TAG = "MediaPlayerManager";
    public static final int STATUS_STOP = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_LOADING = 3;
    /**
     * Milliseconds between onProgress calls while playing.
     */
    private static final int PROGRESS_INTERVAL = 500;
    private static MediaPlayerManager mInstance;

    public interface AudioPlayerListener {
        void onPlayStart();

        void onPlayPause();

        void onPlayPrepared(boolean isPrepared);

        void OnSeekComplete();

        void onPlayLoading();

        void onPlayFinish();

        void onPlayError();

        void onProgress(long currentPosition, long duration, int bufferPercent);
    }

    /**
     * Main-looper handler that runs the progress ticks and the starts posted by startMain on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    /**
     * Last audio given to play; it is kept after release so restart can load it again.
     */
    private AudioInfo mAudioInfo;
    private AudioPlayerListener mListener;
    private int mStatus = STATUS_STOP;
    private float mVolume = 1f;
    /**
     * Latest buffering percent, passed with each progress tick and reset to 0 for each new audio.
     */
    private int mBufferPercent;
    /**
     * Position in ms saved by stop and sought to when the next player is prepared; 0 plays from
     * the start.
     */
    private int mStopPosition;

    public static MediaPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (MediaPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new MediaPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /** A player of its own, for a second sound beside the shared one. */
    MediaPlayerManager() {
    }

    public void setAudioPlayerListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    /** Stops what plays and plays the audio from its start. */
    public void start(AudioInfo audioInfo) {
        stop();
        // Must come after stop(), which may have just saved the old audio's position; without the
        // reset the new audio would start there.
        mStopPosition = 0;
        play(audioInfo);
    }

    /** {@link #start} from the main thread. */
    public void startMain(final AudioInfo audioInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                start(audioInfo);
            }
        });
    }

    private void play(AudioInfo audioInfo) {
        mAudioInfo = audioInfo;
        // A non-empty download URL is used before the local file path.
        String source = TextUtils.isEmpty(audioInfo.getDownloadUrl()) ? audioInfo.getFilePath() : audioInfo.getDownloadUrl();
        final MediaPlayer player = new MediaPlayer();
        // Becomes the current player before preparing, so callbacks from older players can be told
        // apart.
        mPlayer = player;
        mStatus = STATUS_LOADING;
        mBufferPercent = 0;
        if (mListener != null) {
            mListener.onPlayLoading();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a prepared callback from a player that has been replaced or released
                // since.
                if (mp != mPlayer) {
                    return;
                }
                if (mListener != null) {
                    mListener.onPlayPrepared(true);
                }
                // Resumes where the last stop left off: a stop at 42000 ms followed by restart
                // seeks to 42000 before starting.
                if (mStopPosition > 0) {
                    mp.seekTo(mStopPosition);
                }
                // Applies the stored volume, which setVolume may have changed while loading.
                mp.setVolume(mVolume, mVolume);
                resume();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finished player is kept, so restart plays it again through resume instead of
                // a new load.
                mStatus = STATUS_STOP;
                mStopPosition = 0;
                mHandler.removeCallbacks(mProgressTask);
                if (mListener != null) {
                    mListener.onPlayFinish();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e(TAG, "onError() what=" + what + " extra=" + extra);
                release();
                if (mListener != null) {
                    mListener.onPlayError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion.
                return true;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.OnSeekComplete();
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
            }
        });
        try {
            player.setDataSource(source);
            // Asynchronous; work continues in onPrepared or onError.
            player.prepareAsync();
        } catch (Exception e) {
            // A bad source frees the new player and reports an error; mAudioInfo is kept, so
            // restart tries the same source again.
            LogUtils.e(TAG, "play() " + e);
            release();
            if (mListener != null) {
                mListener.onPlayError();
            }
        }
    }

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // The tick reschedules itself only while playing, so pausing, finishing or releasing
            // ends the chain.
            if (mStatus == STATUS_PLAYING) {
                if (mListener != null) {
                    mListener.onProgress(getCurrentPosition(), getDuration(), mBufferPercent);
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private void resume() {
        mPlayer.start();
        mStatus = STATUS_PLAYING;
        if (mListener != null) {
            mListener.onPlayStart();
        }
        // Removing before posting keeps a single tick chain even when resume runs repeatedly.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    public void pause() {
        // Does nothing unless playing, for example while loading.
        if (mStatus == STATUS_PLAYING) {
            mPlayer.pause();
            mStatus = STATUS_PAUSE;
            mHandler.removeCallbacks(mProgressTask);
            if (mListener != null) {
                mListener.onPlayPause();
            }
        }
    }

    /** Goes on after a pause or the end; after a stop plays the last audio again from where it stopped. */
    public void restart() {
        // With a live player (paused, or finished at the end) playback goes on with it. With none
        // (after stop, an error or before any start) the last audio is loaded again. A call while
        // loading or playing does nothing.
        if (mPlayer != null && (mStatus == STATUS_PAUSE || mStatus == STATUS_STOP)) {
            resume();
        } else if (mPlayer == null && mAudioInfo != null) {
            play(mAudioInfo);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // The position is read only in states where the player holds one; a stop while loading
            // keeps the earlier saved position.
            if (mStatus == STATUS_PLAYING || mStatus == STATUS_PAUSE) {
                mStopPosition = mPlayer.getCurrentPosition();
            }
            release();
        }
    }

    private void release() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Status becomes STOP even when there was no player, so the stop and error paths agree.
        mStatus = STATUS_STOP;
    }

    public void seekTo(long position) {
        // Seeking waits for preparation; during loading or with no player the call is dropped.
        if (mPlayer != null && mStatus != STATUS_LOADING) {
            mPlayer.seekTo((int) position);
        }
    }

    /** Volume of both channels, 0 to 1; kept for the next audio too. */
    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public boolean isPlaying() {
        return mStatus == STATUS_PLAYING;
    }

    public int getPlayStatus() {
        return mStatus;
    }

    public long getDuration() {
        // 0 while loading or with no player, since a MediaPlayer has no duration before it is
        // prepared.
        return mPlayer != null && mStatus != STATUS_LOADING ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPlayer != null && mStatus != STATUS_LOADING ? mPlayer.getCurrentPosition() : 0;
    }
}
