package com.zaltadex.activity.main.mi.core;

/**
 * The app's link to its chat (message) service.
 */
public class MiChatManager {

    private static final String TAG = "MiChatManager";
    private static MiChatManager mInstance;

    public static MiChatManager getInstance() {
        if (mInstance == null) {
            synchronized (MiChatManager.class) {
                if (mInstance == null) {
                    mInstance = new MiChatManager();
                }
            }
        }
        return mInstance;
    }

    private MiChatManager() {
    }

    /**
     * Called once the SDKs start.
     */
    public void checkLogin() {
    }
}
