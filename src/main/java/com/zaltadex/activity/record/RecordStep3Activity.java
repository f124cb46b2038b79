package com.zaltadex.activity.record;

import android.app.Activity;

import com.zaltadex.activity.salead.SaleAdPublishActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.MusicInfo;

/**
 * Step 3 of a recording: publishing it. That screen stands in the code as SaleAdPublishActivity
 * (a RecordStepInfo in; once published it opens the send result and answers RESULT_OK).
 */
public class RecordStep3Activity {

    /**
     * The background music, when there is one, is published as the product's music.
     */
    public static void startActivityForOK(Activity activity, RecordStepInfo recordStepInfo, MusicInfo musicInfo, int requestCode) {
        if (musicInfo != null) {
            recordStepInfo.setMusicId(musicInfo.musicId);
            recordStepInfo.setMusicName(musicInfo.musicName);
        }
        ProxyActivityManager.startActivityForResult(activity, SaleAdPublishActivity.class, requestCode, recordStepInfo);
    }
}
