/*
 * Starts the app's third-party SDKs and services once per process. getInstance lazily creates a
 * single instance with double-checked locking. initSdks runs its body only on the first call,
 * starting the X5 web engine, the GDT ad SDK, the chat login check, the speech engine and
 * InitializeService in that order. It also reports whether the default locale's language is
 * Chinese.
 */
package com.zaltadex.app;

import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.smtt.sdk.QbSdk;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.service.InitializeService;
import com.zaltadex.util.LogUtils;

public class AppSdksManager {
    private static final String TAG = "AppSdksManager";
    private static AppSdksManager mInstance;
    /**
     * Being static, this once-only guard holds across instances. It is set before any SDK starts,
     * so an exception partway through is not retried on a later call.
     */
    private static boolean mIsInit;
    public static AppSdksManager getInstance() {
        if (mInstance == null) {
            synchronized (AppSdksManager.class) {
                if (mInstance == null) {
                    mInstance = new AppSdksManager();
                }
            }
        }
        return mInstance;
    }

    public void initSdks(){
        if(mIsInit){ return;}
        mIsInit = true;

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                LogUtils.e(TAG, " onViewInitFinished is "+arg0);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.e(TAG, "onCoreInitFinished()");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(SpeechApplication.getInstance(), cb);
        GDTAdSdk.init(SpeechApplication.getInstance(), "YOUR_GDT_APP_ID");

        MiChatManager.getInstance().checkLogin();//初始化并登陆聊天服务器

        // Calling getInstance is enough to create the speech engine.
        SpeechManager.getInstance();//生成朗读引擎
        InitializeService.start(SpeechApplication.getInstance());

    }

    public boolean isSystemLanguageZh() {
        // Only the language code is compared, so zh-CN and zh-TW both count.
        return "zh".equals(java.util.Locale.getDefault().getLanguage());
    }
}
