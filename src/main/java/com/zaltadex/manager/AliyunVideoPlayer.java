/*
 * Shared instance created lazily by getInstance, which checks for null again inside a lock on the
 * class. The constructor is public, so other instances can also be made.
 */
package com.zaltadex.manager;

public class AliyunVideoPlayer {
    private static final String TAG = "ArticleHtmlManager";
    private static AliyunVideoPlayer mInstance;

    public static AliyunVideoPlayer getInstance() {
        if (mInstance == null) {
            synchronized (AliyunVideoPlayer.class) {
                if (mInstance == null) {
                    mInstance = new AliyunVideoPlayer();
                }
            }
        }
        return mInstance;
    }


    public AliyunVideoPlayer() {

    }


    public void startPlay(String filePath) {
    }
}
