/*
 * Plays voice messages through one shared MediaPlayer slot, so starting a new one first releases
 * the previous one. start prefers the download address over the local path and begins playing once
 * preparation ends. Completion, a player error or a failure to set the source all go through
 * finish, which clears the slot before calling the listener once. stop releases the player without
 * calling anyone.
 */
package com.zaltadex.activity.main.mi.core;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.util.LogUtils;

/**
 * Plays one voice message at a time (its address, else its local file) and says when it has played
 * through or failed; stop() ends it silently.
 */
public class MiChatVoicePlayer {
    private static final String TAG = "MiChatVoicePlayer";
    private static MiChatVoicePlayer mInstance;
    private MediaPlayer mPlayer;
    private MiChatVoicePlayListener mListener;

    public interface MiChatVoicePlayListener {
        void onPlayFinish();
    }

    public static MiChatVoicePlayer getInstance() {
        if (mInstance == null) {
            synchronized (MiChatVoicePlayer.class) {
                if (mInstance == null) {
                    mInstance = new MiChatVoicePlayer();
                }
            }
        }
        return mInstance;
    }

    public boolean isPlaying() {
        // True from start until completion, error or stop, including while still preparing.
        return mPlayer != null;
    }

    public void start(AudioInfo audioInfo, MiChatVoicePlayListener listener) {
        stop();
        mListener = listener;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ignores callbacks from a player that has since been replaced or stopped, so an
                // old voice cannot end the current voice's listener.
                if (mp == mPlayer) {
                    finish();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) {
                    finish();
                }
                // Returning true marks the error as handled, so no completion callback follows it.
                return true;
            }
        });
        try {
            player.setDataSource(TextUtils.isEmpty(audioInfo.getDownloadUrl()) ? audioInfo.getFilePath() : audioInfo.getDownloadUrl());
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG, "start() " + e);
            finish();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        mListener = null;
    }

    private void finish() {
        // The listener is read before stop clears it and called afterwards, so a listener that
        // starts another voice keeps its new player.
        MiChatVoicePlayListener listener = mListener;
        stop();
        if (listener != null) {
            listener.onPlayFinish();
        }
    }
}
