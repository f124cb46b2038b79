/*
 * Plays streamed works on a private MediaPlayerManager and turns its events into ExoPlayerListener
 * callbacks. prepare only records the address. start uses the recorded address once and clears it,
 * so a later start with no new prepare resumes through restart. Progress is passed on both raw and
 * as whole percentages. The loading flag goes up on the player's loading event and down when
 * preparation ends.
 */
package com.zaltadex.manager.play;

/**
 * The player of works streamed from the server (through the video cache proxy). No ExoPlayer is
 * at hand, so it hands on to a {@link MediaPlayerManager} of its own. prepare names the address;
 * start plays it, or goes on with what the player holds when nothing new was prepared.
 */
public class ExoPlayerManager {

    private static ExoPlayerManager mInstance;

    public interface ExoPlayerListener {
        void onProgress(long currentPosition, long duration, int bufferPercent);

        void onPlayPrepared(boolean isPrepared);

        void onPlayError();

        void onPlayFinish();

        void OnSeekComplete();

        /** true while the audio is being loaded, false once it can play. */
        void onLoadingFile(boolean isLoading);

        void onPlayStart();

        void onPlayPause();

        /** Play position and buffered part, both in percent of the length. */
        void onPlayChangeProgress(int currentPercent, int bufferPercent);
    }

    /**
     * Owned by this singleton alone and separate from the other managers' players.
     */
    private final MediaPlayerManager mPlayer = new MediaPlayerManager();
    private ExoPlayerListener mListener;
    /**
     * The address waiting for the next start. It is null before any prepare and after start has
     * used it.
     */
    private AudioInfo mPrepared;

    public static ExoPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (ExoPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new ExoPlayerManager();
                }
            }
        }
        return mInstance;
    }

    private ExoPlayerManager() {
        mPlayer.setAudioPlayerListener(new MediaPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayStart() {
                if (mListener != null) {
                    mListener.onPlayStart();
                }
            }

            @Override
            public void onPlayPause() {
                if (mListener != null) {
                    mListener.onPlayPause();
                }
            }

            @Override
            public void onPlayPrepared(boolean isPrepared) {
                if (mListener != null) {
                    // Preparation, successful or not, ends loading, so onLoadingFile(false) comes
                    // before onPlayPrepared.
                    mListener.onLoadingFile(false);
                    mListener.onPlayPrepared(isPrepared);
                }
            }

            @Override
            public void OnSeekComplete() {
                if (mListener != null) {
                    mListener.OnSeekComplete();
                }
            }

            @Override
            public void onPlayLoading() {
                if (mListener != null) {
                    // Only raises the flag; onPlayPrepared lowers it again.
                    mListener.onLoadingFile(true);
                }
            }

            @Override
            public void onPlayFinish() {
                if (mListener != null) {
                    mListener.onPlayFinish();
                }
            }

            @Override
            public void onPlayError() {
                if (mListener != null) {
                    mListener.onPlayError();
                }
            }

            @Override
            public void onProgress(long currentPosition, long duration, int bufferPercent) {
                if (mListener != null) {
                    mListener.onProgress(currentPosition, duration, bufferPercent);
                    // Gives a whole percent of the length, rounded down. For example, position
                    // 45000 of duration 180000 gives 4500000 / 180000 = 25. A zero or negative
                    // duration gives 0 instead of dividing by zero, and the multiply is done in
                    // long.
                    int percent = duration > 0 ? (int) (currentPosition * 100 / duration) : 0;
                    mListener.onPlayChangeProgress(percent, bufferPercent);
                }
            }
        });
    }

    public void setExoPlayerListener(ExoPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Nothing plays until start. A second prepare before start replaces the first address.
     */
    public void prepare(String url) {
        mPrepared = new AudioInfo();
        mPrepared.setDownloadUrl(url);
    }

    public void start() {
        if (mPrepared != null) {
            mPlayer.start(mPrepared);
            // Clearing it makes the next start without a new prepare resume playback instead of
            // starting the same address again.
            mPrepared = null;
        } else {
            // With nothing prepared, start resumes whatever the player holds.
            mPlayer.restart();
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void restart() {
        mPlayer.restart();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void seekTo(long position) {
        mPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }
}
