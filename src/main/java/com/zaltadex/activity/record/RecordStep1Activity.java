package com.zaltadex.activity.record;

import android.app.Activity;

import com.zaltadex.activity.record.readarticle.ReadArticleActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

/**
 * Step 1 of a recording made from a text: what it is for (0 a real-life reading, 1 a sale ad,
 * 3 text to MP3), with the text's title, content and news id. That screen stands in the code as
 * SaleAdCreateActivity (the same start calls, with a RecordStepInfo); it is started by its name so
 * the screens that offer this step build before it does, and says so while it is not in the app.
 * A real-life reading with no text yet starts by choosing the manuscript to read and record.
 */
public class RecordStep1Activity {
    private static final String TAG = "RecordStep1Activity";
    private static final String CREATE_SCREEN = "com.zaltadex.activity.salead.SaleAdCreateActivity";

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
        try {
            ProxyActivityManager.startActivity(activity, Class.forName(CREATE_SCREEN).asSubclass(BaseProxyActivity.class), recordStepInfo);
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "no " + CREATE_SCREEN);
            ToastUtil.show("暂不支持");
        }
    }
}
