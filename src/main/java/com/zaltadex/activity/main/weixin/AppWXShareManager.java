/*
 * Shares the app through ShareUtils with a fixed title, description and launcher image, either to
 * the timeline or to a single friend. It also keeps a per-screen boolean recording whether sharing
 * happened. Both share methods first load the image asynchronously with Glide and share only once
 * it arrives. A failed load shares nothing.
 */
package com.zaltadex.activity.main.weixin;

import android.graphics.Bitmap;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.share.ShareUtils;

public class AppWXShareManager {
    private static AppWXShareManager instance;

    public static AppWXShareManager getInstance() {
        if (instance == null) {
            instance = new AppWXShareManager();
        }
        return instance;
    }

    /**
     * These fields are public and not final, so any assignment changes the text of every later
     * share.
     */
    public static String title = "朗读大师APP：哪里想听读哪里";
    public static String content = "文字朗读，文档朗读，微信朗读，网页朗读，智能读屏，拍书朗读，音频制作，提取文字。";

    public void shareReadMasterAppToWXTimeLine(String shareDownUrl) {
        GlideUtils.loadBitmap(SpeechApplication.getInstance(), R.mipmap.ic_launcher_bg_share, new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap bitmap) {
                ShareUtils.getInstance(SpeechApplication.getInstance()).shareWXTimeLine(title, content, shareDownUrl, bitmap);
            }

            @Override
            public void loadError(String error) {
            }
        });
    }

    public void shareReadMasterAppToWXFriendSend(String shareDownUrl) {
        GlideUtils.loadBitmap(SpeechApplication.getInstance(), R.mipmap.ic_launcher_bg_share, new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap bitmap) {
                ShareUtils.getInstance(SpeechApplication.getInstance()).shareWXSendFriend(title, content, shareDownUrl, bitmap);
            }

            @Override
            public void loadError(String error) {
            }
        });
    }

    //每个功能分别记录分享状态。
    public boolean isShareReadKingAppToWXTimeLine(String activityName) {
        // The key is "WX" plus the given activity name, so each caller needs a distinct name. A
        // key that was never saved reads as false.
        return PersistTool.getBoolean("WX" + activityName, false);
    }

    public void setShareReadKingAppToWXTimeLine(String activityName, boolean successed) {
        PersistTool.saveBoolean("WX" + activityName, successed);
    }

}
