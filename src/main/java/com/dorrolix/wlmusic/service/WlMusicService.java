/*
 * A started service that owns one MediaPlayer for the current stream. A start without ACTION_PAUSE
 * plays WlBaseMusicActivity.liveUrl when it is non-empty and differs from the address already
 * loaded; ACTION_PAUSE toggles between paused and playing. sIsPlaying is static so screens can
 * read it through isPlaying. It records the wanted state even before the player is prepared, and
 * onPrepared starts playback only if playing is still wanted.
 */
package com.dorrolix.wlmusic.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorrolix.wlmusic.base.WlBaseMusicActivity;
import com.zaltadex.util.LogUtils;

import java.io.IOException;

/**
 * Plays the live stream WlBaseMusicActivity.liveUrl names while it runs; started again with an
 * unchanged address it keeps playing, with ACTION_PAUSE it pauses or goes on.
 */
public class WlMusicService extends Service {
    public static final String ACTION_PAUSE = "com.dorrolix.wlmusic.PAUSE";
    private static final String TAG = "WlMusicService";
    private static boolean sIsPlaying;
    private MediaPlayer mPlayer;
    /**
     * pause and start are called only after preparation; before that, only the flag changes.
     */
    private boolean mPrepared;
    private String mUrl;

    public static boolean isPlaying() {
        return sIsPlaying;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PAUSE.equals(intent.getAction())) {
            // A pause before preparation sets the flag to false, so onPrepared later leaves the
            // stream stopped.
            if (mPlayer != null && sIsPlaying) {
                if (mPrepared) {
                    mPlayer.pause();
                }
                sIsPlaying = false;
            } else if (mPlayer != null) {
                if (mPrepared) {
                    mPlayer.start();
                }
                sIsPlaying = true;
            }
        } else if (!TextUtils.isEmpty(WlBaseMusicActivity.liveUrl) && !WlBaseMusicActivity.liveUrl.equals(mUrl)) {
            play(WlBaseMusicActivity.liveUrl);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        // release also clears mUrl and the flag, so both are set again after it.
        release();
        mUrl = url;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (sIsPlaying) {
                    mp.start();
                }
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            // Playing is wanted only once prepareAsync was requested without an exception;
            // preparation finishes later, in onPrepared.
            sIsPlaying = true;
        } catch (IOException e) {
            LogUtils.e(TAG, "play() " + e);
            // mUrl is cleared again here, so a later start with the same liveUrl tries once more.
            release();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        // Clearing mUrl lets the same address be played again after a stop.
        mUrl = null;
        sIsPlaying = false;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
