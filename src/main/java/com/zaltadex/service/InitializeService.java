/*
 * Performs one-time app setup inside an Android service. onCreate sets the pull-to-refresh header
 * captions, initializes the GDT ad SDK with this service as context, and looks up the speech
 * manager singleton, then starts the report timer. Every later start request only calls the
 * timer's start again. Binding returns an empty binder.
 */
package com.zaltadex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.qq.e.comm.managers.GDTADManager;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zaltadex.manager.ReportTimeManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.LogUtils;

public class InitializeService extends Service{

    private static final String ACTION_INIT_WHEN_APP_CREATE = "com.anly.githubapp.service.action.INIT";
    private static final String TAG = "InitializeService";

    private IBinder localBinder = new LocalBinder();
    private static final String JCHAT_CONFIGS = "JChat_configs";

    public InitializeService() {
    }

    class LocalBinder extends Binder {
    }

    /**
     * This starts the service without binding to it. If the service is already running, only
     * onStartCommand runs again, so performInit happens once per service instance.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "onCreate()");
        performInit();
        ReportTimeManager.getInstance().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start request, including the first one right after onCreate, so start
        // is called twice on the first launch.
        ReportTimeManager.getInstance().start();

        return super.onStartCommand(intent, flags, startId);
    }

    private void performInit() {
        LogUtils.e(TAG, "performInit()");
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = "下拉可以推荐";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在推荐...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在推荐...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即推荐";
        ClassicsHeader.REFRESH_HEADER_FINISH = "推荐完成";
        ClassicsHeader.REFRESH_HEADER_FAILED = "推荐失败";
        // This reassigns the loading caption set above, so its final value is empty.
        ClassicsHeader.REFRESH_HEADER_LOADING = "";


        //广点通
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
        // The returned instance is discarded, so this call only performs the lookup.
        SpeechManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same LocalBinder, which declares no methods.
        return localBinder;
    }
}
