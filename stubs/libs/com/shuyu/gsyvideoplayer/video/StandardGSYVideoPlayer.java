/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry.
 * Working replacement: a FrameLayout with a SurfaceView, thumb, title, back and fullscreen buttons and
 * a bottom progress bar; it plays the url through android.media.MediaPlayer, reports progress to the
 * GSYVideoProgressListener, toggles play/pause on a single tap and reports double taps.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final String TAG = "StandardGSYVideoPlayer";
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    public interface DoubleClickListener {
        void onDoubleClick(MotionEvent e);
    }

    private final FrameLayout thumb;
    private final TextView title;
    private final ImageView back;
    private final ImageView fullscreen;
    private final ProgressBar bottomProgress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };
    private MediaPlayer player;
    private SurfaceHolder holder;
    private String url;
    private boolean looping;
    private boolean touchWidget = true;
    private boolean prepared;
    private boolean pausedByLifecycle;
    private int buffered;
    private GSYVideoProgressListener progressListener;
    private DoubleClickListener doubleClickListener;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(MATCH, MATCH));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                holder = h;
                if (player != null) {
                    player.setDisplay(h);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                holder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(MATCH, MATCH));
        title = new TextView(context);
        addView(title, new LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        back = new ImageView(context);
        addView(back, new LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.START));
        fullscreen = new ImageView(context);
        addView(fullscreen, new LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.END));
        bottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bottomProgress, new LayoutParams(MATCH, WRAP, Gravity.BOTTOM));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                singleTapConfirmed();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(e);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (touchWidget && gestures.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    /**
     * cacheWithPlay is ignored and nothing is cached, unlike GSYVideoPlayer, which can cache the
     * video while it plays.
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title.setText(title);
    }

    public void startPlayLogic() {
        release();
        player = new MediaPlayer();
        GSYVideoManager.add(this);
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                thumb.setVisibility(View.GONE);
                mp.start();
                reportProgress();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                buffered = percent;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "can't play " + url + ": " + what + "/" + extra);
                thumb.setVisibility(View.VISIBLE);
                return true;
            }
        });
        if (holder != null) {
            player.setDisplay(holder);
        }
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "can't play " + url, e);
        }
    }

    public void singleTapConfirmed() {
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
            reportProgress();
        }
    }

    public void onVideoPause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            pausedByLifecycle = true;
        }
    }

    public void onVideoResume() {
        if (player != null && pausedByLifecycle) {
            pausedByLifecycle = false;
            player.start();
            reportProgress();
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        thumb.setVisibility(View.VISIBLE);
    }

    private void reportProgress() {
        handler.removeCallbacks(tick);
        if (player == null || !prepared || !player.isPlaying()) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        int progress = duration > 0 ? (int) (100L * position / duration) : 0;
        bottomProgress.setProgress(progress);
        if (progressListener != null) {
            progressListener.onProgress(progress, buffered, position, duration);
        }
        handler.postDelayed(tick, 500);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** A layout mode of the real player; this plain view has one layout. */
    public void setIsDouyinMode(boolean douyinMode) {
    }

    /**
     * The stub has no swipe gestures for volume, brightness or seeking, unlike GSYVideoPlayer.
     * Here the flag only turns single-tap and double-tap handling on or off.
     */
    public void setIsTouchWiget(boolean touch) {
        this.touchWidget = touch;
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view, new LayoutParams(MATCH, MATCH));
    }

    /** No all-events callback is made by the stand-in. */
    public void setVideoAllCallBack(VideoAllCallBack callBack) {
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public TextView getTitleTextView() {
        return title;
    }

    public ImageView getBackButton() {
        return back;
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    public ProgressBar getBottomProgressBar() {
        return bottomProgress;
    }
}
