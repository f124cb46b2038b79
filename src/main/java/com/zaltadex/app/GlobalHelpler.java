/*
 * Decides whether the splash screen should appear again when the app returns to the foreground.
 * Two flags record that the app went to the background, for example during a phone call, and that
 * the splash should be skipped. isNeedShowSplash reads and clears both flags, and a delayed
 * Handler message 1 also clears them. PhoneTopAppChange and setIsNoNeedSplash set the flags, and
 * the singleton is created lazily.
 */
package com.zaltadex.app;

import android.os.Handler;
import android.os.Message;

public class GlobalHelpler {
    private boolean isMyAppBacked = false; //我的app是否被切到后台（如打电话时），闪屏漏洞
    private boolean isNoNeedSplash = false;//是否不需要显示启动页 闪屏漏洞
    private static GlobalHelpler mInstance;
    public static GlobalHelpler getInstance() {
        if (mInstance == null) {
            synchronized (GlobalHelpler.class) {
                if (mInstance == null) {
                    mInstance = new GlobalHelpler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Message 1 resets both flags. The delayed sends are never cancelled, so every queued message
     * fires and clears whatever is set at that moment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    isMyAppBacked = false;
                    isNoNeedSplash = false;
                    break;
            }
        }
    };

    /**
     *是否需要打开启动页
     */
    public boolean isNeedShowSplash() {

        // The splash shows only when the app was backgrounded and not suppressed, and clearing
        // both flags afterwards makes the answer one-shot. For example, a call sends the app to
        // the background, so backed becomes true; the first check after returning gives true and a
        // second check gives false.
        boolean result;
        if(isMyAppBacked && !isNoNeedSplash){
            result = true;
        }else{
            result = false;
        }
        isMyAppBacked=false;
        isNoNeedSplash=false;
        return result;
    }

    /**
     *电话和我的APP 是否在前台
     *
     * @param isMyApp 我的APP是否在前台
     */
    public void PhoneTopAppChange(boolean isMyApp) {
        // On return to the front, the backed flag stays set for 3 seconds, which gives the splash
        // check that window before message 1 clears it.
        if (isMyApp) {//我的APP在前台
            mHandler.sendEmptyMessageDelayed(1, 3000);
        } else {//我的APP挂在后台。电话还在前台
            isMyAppBacked = true;
        }
    }

    public void setIsMyAppBacked(boolean isMyAppBacked) {
        this.isMyAppBacked = isMyAppBacked;
    }

    public void setIsNoNeedSplash(boolean isNoNeedSplash) {
        this.isNoNeedSplash = isNoNeedSplash;
        // A suppression lasts 10 seconds unless isNeedShowSplash or an earlier message 1 clears it
        // first. Passing false clears the flag without scheduling anything.
        if(isNoNeedSplash){
            mHandler.sendEmptyMessageDelayed(1, 1000*10);
        }
    }
}
