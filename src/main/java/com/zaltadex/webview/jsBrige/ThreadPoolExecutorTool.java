/*
 * Holds one fixed-size executor for the whole process, created on the first getInstance call and
 * shared by every caller.
 */
package com.zaltadex.webview.jsBrige;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool of worker threads for page fetching and parsing.
 */
public class ThreadPoolExecutorTool {
    private static volatile ThreadPoolExecutorTool mInstance;
    /**
     * At least two threads, otherwise one per available processor: 8 cores give 8 threads, and a
     * single core gives 2.
     */
    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static ThreadPoolExecutorTool getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolExecutorTool.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolExecutorTool();
                }
            }
        }
        return mInstance;
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }
}
