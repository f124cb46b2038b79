/*
 * Keeps one app-wide binding to SpeechService and sends speech through that service's binder once
 * it is connected. Before the connection arrives, or after unbinding, speech falls back to
 * SpeechManager.speakCenter. startSpeechService binds and marks the manager bound.
 * stopSpeechService undoes that once, and speakNormal picks its route from whether a binder is
 * held.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.service.SpeechServerBinder;
import com.zaltadex.service.SpeechService;

public class FloatServiceManager {
    private static final String TAG = "FloatServiceManager";

    private static FloatServiceManager mInstance;

    public static FloatServiceManager getInstance() {
        if (mInstance == null) {
            synchronized (FloatServiceManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatServiceManager();
                }
            }
        }
        return mInstance;
    }

    private SpeechServerBinder mSpeechServerBinder;
    /**
     * Set at the moment of the bind call, so it can be true while mSpeechServerBinder is still
     * null and the connection is pending.
     */
    private boolean mBound;
    /**
     * 用于连接服务
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 如果连接成功，这里会返回Service中的onBind()方法提供的Binder示例
            // 需要进行向下强转，不然调用方法会报错
            mSpeechServerBinder = (SpeechServerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSpeechServerBinder = null;
        }
    };

    // 启动service
    public void startSpeechService() {
        SpeechApplication.getInstance().bindService(new Intent(SpeechApplication.getInstance(), SpeechService.class),
                connection, Context.BIND_AUTO_CREATE);
        // Marked bound whatever bindService returns.
        mBound = true;
    }

    // 关闭service
    public void stopSpeechService() {
        // unbindService throws if startSpeechService has not bound first, so only unbind when bound.
        if (mBound && connection != null) {
            mBound = false;
            // Cleared by hand because onServiceDisconnected is not called when the client unbinds
            // itself, so speakNormal switches to the fallback at once.
            mSpeechServerBinder = null;
            SpeechApplication.getInstance().unbindService(connection);
        }
    }

    /**
     * Uses the service binder when connected, otherwise SpeechManager.speakCenter, so calls made
     * before binding still produce speech.
     */
    public void speakNormal(String content) {
        if (mSpeechServerBinder != null) {
            mSpeechServerBinder.speakNormal(content);
        } else {
            SpeechManager.getInstance().speakCenter(content);
        }
    }

}
