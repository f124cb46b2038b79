/*
 * Wraps the StarrySky player in a lazily created singleton that forwards playback events to at
 * most one listener. The constructor calls AppSdksManager, prepares and configures the player,
 * then registers a stage listener and a progress listener. The stage listener turns the stage
 * strings into listener callbacks and, on IDLE, seeks to 0 when looping is on. The three-argument
 * play sets the loop flag, stop clears it, and the one-argument play leaves it unchanged.
 */
package com.zaltadex.manager.play;

import android.text.TextUtils;

import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;
import com.zaltadex.app.AppSdksManager;
import com.zaltadex.util.LogUtils;

public class DiscoPlayerManager {
    private static final String TAG = "DiscoPlayerManager";
    private static DiscoPlayerManager mInstance;
    public interface DiscoPlayerManagerListener{
        void onPlayStart();
        void onPlayFinish();
        void onPlayError();
        void onPlayPause();
        void onPlayLoading();
        void onPlayProgress(long currentPosition, long duration);

    }
    /**
     * Only one listener is held, and a new call replaces the old one. With null, stages and
     * progress are only logged.
     */
    private DiscoPlayerManagerListener mListener;
    public void setListener(DiscoPlayerManagerListener listener){
        mListener = listener;
    }
    /**
     * Written only by the three-argument play and by stop, and read only by the IDLE branch of the
     * stage listener.
     */
    private boolean mIsPlayLoop;
    public static DiscoPlayerManager getInstance(){
        if(mInstance == null){
            mInstance = new DiscoPlayerManager();
        }
        return mInstance;
    }

    /**
     * Runs once per instance. SDK setup happens before any StarrySky.with() call, and both
     * listeners stay attached for the singleton's lifetime.
     */
    private DiscoPlayerManager(){
        LogUtils.e(TAG,"StarrySkyInstall.init())");
        // 全局只需初始化一次
        AppSdksManager.getInstance().initSdks();
        //预准备
        StarrySky.with()
                .prepare();
        // 全局修改默认的播放模式
        StarrySky.with().setRepeatMode(200, false);
        StarrySky.with().addPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlaybackStageChange(PlaybackStage stage) {
                // Stages are matched by their string value. Any stage other than the five below is
                // logged and otherwise ignored.
                String status = stage.getStage();
                LogUtils.e(TAG,"status=" + status + "");
                if ("PLAYING".equals(status)) {
                   if(mListener != null){
                       mListener.onPlayStart();
                   }
                } else if ("PAUSE".equals(status)) {
                   if(mListener != null){
                       mListener.onPlayPause();
                   }
                //加载中
                } else if ("BUFFERING".equals(status)) {
                    if(mListener != null){
                        mListener.onPlayLoading();
                    }
                } else if ("IDLE".equals(status)) {//播放结束
                    if(mListener != null){
                        mListener.onPlayFinish();
                    }
                    // Looping depends on the flag set by the last three-argument play call and
                    // cleared by stop().
                    if(mIsPlayLoop){
                        seek(0);
                        LogUtils.e(TAG,"seek(0)");
                    }
                } else if ("ERROR".equals(status)) {
                    if(mListener != null){
                        mListener.onPlayError();
                    }
                }
            }

        },"TAg");
        StarrySky.with().setOnPlayProgressListener(new OnPlayProgressListener() {
            @Override
            public void onPlayProgress(long currentPosition, long duration) {
                LogUtils.e(TAG,"onPlayProgress() l=" + currentPosition );
                if(mListener != null){
                    mListener.onPlayProgress(currentPosition,duration);
                }
            }
        },"TAG2");

    }

    /**
     * Forwards to StarrySky. Both play methods call it before starting a URL.
     */
    public void setVolume(float volume){
        StarrySky.with().setVolume(volume);
    }
    public float getVolume(){
        return StarrySky.with().getVolume();
    }

    public boolean isPlaying(){
        return StarrySky.with().isPlaying();
    }

    /**
     * Volume is reset to full even when url is null or empty; in that case nothing plays. The loop
     * flag is kept, so after play(a, 0.5f, true), a later play(b) still loops.
     */
    public void play(String url){
        setVolume(1.0f);
        if(!TextUtils.isEmpty(url)){
            StarrySky.with().playMusicByUrl(url);
        }


    }

    /**
     * The loop flag and volume are applied before the url check, so an empty url still changes
     * them.
     */
    public void play(String url, float volume, boolean isLoop){
        mIsPlayLoop = isLoop;
        setVolume(volume);
        if(!TextUtils.isEmpty(url)){
            StarrySky.with().playMusicByUrl(url);
        }


    }

    /**
     * Forwards to StarrySky's prepareByUrl; volume and the loop flag are not touched.
     */
    public void prepare(String url){
        StarrySky.with().prepareByUrl(url);
    }

    public void pause(){
        StarrySky.with().pauseMusic();
    }

    public void stop(){
        // Cleared before stopping, so a later IDLE stage does not seek back to the start.
        mIsPlayLoop = false;
        StarrySky.with().stopMusic();
    }

    public void resume(){
        StarrySky.with().restoreMusic();
    }

    /**
     * The IDLE branch also calls this with 0 to restart looped playback.
     */
    public void seek(long position){
        StarrySky.with().seekTo(position,true);
    }

    public long getPlayingPosition(){
        return StarrySky.with().getPlayingPosition();
    }

    public long getDuration(){
        return StarrySky.with().getDuration();
    }


}
