package com.zaltadex.cache;

import com.zaltadex.app.SpeechApplication;

import java.io.File;

/**
 * The cache folder of the web screens: made when a web screen opens, emptied when it closes.
 */
public class CacheManager {

    private static CacheManager mInstance;

    public static CacheManager getInstance() {
        if (mInstance == null) {
            synchronized (CacheManager.class) {
                if (mInstance == null) {
                    mInstance = new CacheManager();
                }
            }
        }
        return mInstance;
    }

    private File dir() {
        return new File(SpeechApplication.getInstance().getCacheDir(), "web");
    }

    public void init() {
        dir().mkdirs();
    }

    public void release() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
