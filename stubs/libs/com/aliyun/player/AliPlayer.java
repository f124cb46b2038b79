/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player), not served by any registry.
 * Working replacement: hands on to android.media.MediaPlayer and reports prepared, state changes,
 * buffering, completion and errors through the IPlayer listeners, as the SDK's player does.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private UrlSource source;
    private boolean autoPlay;
    private IPlayer.OnPreparedListener onPrepared;
    private IPlayer.OnStateChangedListener onStateChanged;
    private IPlayer.OnLoadingStatusListener onLoadingStatus;
    private IPlayer.OnCompletionListener onCompletion;
    private IPlayer.OnErrorListener onError;

    AliPlayer(Context context) {
        this.context = context.getApplicationContext();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state(IPlayer.prepared);
                if (onPrepared != null) {
                    onPrepared.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state(IPlayer.completion);
                if (onCompletion != null) {
                    onCompletion.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(what, "MediaPlayer error " + what + "/" + extra);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only buffering start and end are passed on here. onLoadingProgress is never
                // called, whereas the SDK's player also reports loading percent and speed between
                // begin and end.
                if (onLoadingStatus != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    onLoadingStatus.onLoadingBegin();
                } else if (onLoadingStatus != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    onLoadingStatus.onLoadingEnd();
                }
                return false;
            }
        });
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        player.setLooping(loop);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    /** MediaPlayer follows the surface by itself. */
    public void surfaceChanged() {
    }

    /**
     * No idle or initialized state is reported before preparing. The SDK's player passes through
     * both before prepared.
     */
    public void prepare() {
        try {
            player.reset();
            player.setDataSource(context, Uri.parse(source.getUri()));
            player.prepareAsync();
        } catch (Exception e) {
            fail(IPlayer.error, String.valueOf(e.getMessage()));
        }
    }

    public void start() {
        try {
            player.start();
            state(IPlayer.started);
        } catch (IllegalStateException e) {
            fail(IPlayer.error, "start before prepared");
        }
    }

    public void pause() {
        try {
            player.pause();
            state(IPlayer.paused);
        } catch (IllegalStateException e) {
            fail(IPlayer.error, "pause before prepared");
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // never prepared: nothing to stop
        }
        state(IPlayer.stopped);
    }

    /** Frees the player; it can't be used after. */
    public void release() {
        player.release();
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener l) {
        onStateChanged = l;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener l) {
        onLoadingStatus = l;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener l) {
        onError = l;
    }

    private void state(int newState) {
        if (onStateChanged != null) {
            onStateChanged.onStateChanged(newState);
        }
    }

    private void fail(int code, String msg) {
        state(IPlayer.error);
        if (onError != null) {
            onError.onError(new ErrorInfo(code, msg));
        }
    }
}
