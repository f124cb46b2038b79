package com.zaltadex.network;

import com.c.a.t;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.net.OKHttpManager;

/**
 * Holds the app's network clients for the screens that fetch from outside hosts, and its image
 * loader. Services are made by OKHttpManager, so an outside base URL is reached through the app
 * server's address setting.
 */
public class ApiClientHolder {

    private static ApiClientHolder mInstance;

    public static ApiClientHolder get() {
        if (mInstance == null) {
            synchronized (ApiClientHolder.class) {
                if (mInstance == null) {
                    mInstance = new ApiClientHolder();
                }
            }
        }
        return mInstance;
    }

    private t mImageLoader;

    public synchronized t getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new t(SpeechApplication.getInstance());
        }
        return mImageLoader;
    }

    public <T> T createService(Class<T> service, String baseUrl) {
        return OKHttpManager.getInstance().getService(service, baseUrl);
    }
}
