package com.zaltadex.activity.record;

import android.app.Activity;

import com.zaltadex.activity.record.readarticle.ReadArticleActivity;
import com.zaltadex.activity.salead.SaleAdCreateActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;

/**
 * Step 1 of a recording made from a text: what it is for (0 a real-life reading, 1 a sale ad,
 * 3 text to MP3), with the text's title, content and news id, handed as a RecordStepInfo to
 * SaleAdCreateActivity, which reads the text in a chosen voice over a background into an MP3.
 * A real-life reading with no text yet starts by choosing the manuscript to read and record.
 */
public class RecordStep1Activity {

    public static void startActivity(Activity activity, int recordFor) {
        if (recordFor == 0) {
            ReadArticleActivity.startActivity(activity, 1);
            return;
        }
        startActivity(activity, null, null, recordFor, 0);
    }

    public static void startActivity(Activity activity, String title, String content, int recordFor, int newsId) {
        RecordStepInfo recordStepInfo = new RecordStepInfo();
        recordStepInfo.setRecordTitle(title);
        recordStepInfo.setRecordContent(content);
        recordStepInfo.setRecordFor(recordFor);
        recordStepInfo.setRecordArticleId(newsId);
        ProxyActivityManager.startActivity(activity, SaleAdCreateActivity.class, recordStepInfo);
    }
}
