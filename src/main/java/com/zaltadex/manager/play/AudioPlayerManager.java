/*
 * Wraps a private MediaPlayerManager and passes its controls straight through, forwarding playback
 * events to one listener. Only start, pause, finish and error events are passed on, and an error
 * arrives as onPlayStop. Preparation, seek, loading and progress events are dropped. Each
 * setAudioPlayerListener call replaces the one listener.
 */
package com.zaltadex.manager.play;

/**
 * A second player beside {@link MediaPlayerManager}'s shared one, so a recording can play over its
 * background music. Same controls and status values.
 */
public class AudioPlayerManager {

    private static AudioPlayerManager mInstance;

    public interface AudioPlayerListener {
        void onPlayStart();

        void onPlayFinish();

        void onPlayPause();

        void onPlayStop();
    }

    /**
     * Created with the singleton and never replaced. Its own listener is installed once, in the
     * constructor.
     */
    private final MediaPlayerManager mPlayer = new MediaPlayerManager();
    private AudioPlayerListener mListener;

    public static AudioPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The inner listener reads mListener at each event, so a listener set later still receives
     * events.
     */
    private AudioPlayerManager() {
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
            public void onPlayFinish() {
                if (mListener != null) {
                    mListener.onPlayFinish();
                }
            }

            @Override
            public void onPlayError() {
                // Callers see an error only as onPlayStop; there is no separate error event.
                if (mListener != null) {
                    mListener.onPlayStop();
                }
            }

            @Override
            public void onPlayPrepared(boolean isPrepared) {
            }

            @Override
            public void OnSeekComplete() {
            }

            @Override
            public void onPlayLoading() {
            }

            @Override
            public void onProgress(long currentPosition, long duration, int bufferPercent) {
            }
        });
    }

    public void setAudioPlayerListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    public void start(AudioInfo audioInfo) {
        mPlayer.start(audioInfo);
    }

    public void pause() {
        mPlayer.pause();
    }

    public void restart() {
        mPlayer.restart();
    }

    public void stop() {
        // No forwarded player event maps to stop, so stop calls onPlayStop itself right after
        // stopping the player.
        mPlayer.stop();
        if (mListener != null) {
            mListener.onPlayStop();
        }
    }

    public void seekTo(long position) {
        mPlayer.seekTo(position);
    }

    public void setVolume(float volume) {
        mPlayer.setVolume(volume);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getPlayStatus() {
        return mPlayer.getPlayStatus();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }
}
