/*
 * Caches per-page text of a document in PersistTool, keyed by the file path with the page number
 * appended. Saving skips an empty path or content, and reading returns null when nothing was saved
 * under the key. One lazily created instance is shared through getInstance.
 */
package com.zaltadex.activity.readwd;

import android.text.TextUtils;

import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

public class WDReadWordCatch {

    private static final String TAG = "WDReadWordCatch";

    /**
     * 缓存某一页的内容
     *
     * @param filePath
     * @param pageNumber
     * @param contentStrings
     */
    public void setPageContentCatch(String filePath, int pageNumber, String contentStrings) {
        LogUtils.e(TAG,"setPageContentCatch() filePath="+filePath+" pageCurrent="+pageNumber+" pageContent="+contentStrings);
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(contentStrings)) {
            PersistTool.saveString(getWDKeyString(filePath, pageNumber), contentStrings);
        }
    }

    public String getPageContentCatch(String filePath, int pageNumber) {
        return PersistTool.getString(getWDKeyString(filePath, pageNumber), null);
    }

    private String getWDKeyString(String filePath, int pageNumber) {
        // Plain concatenation with no separator: path "/sdcard/b.doc" and page 3 give the key
        // "/sdcard/b.doc3".
        return filePath + pageNumber;
    }

    private static WDReadWordCatch mInstance;

    public static WDReadWordCatch getInstance() {
        if (mInstance == null) {
            synchronized (WDReadWordCatch.class) {
                if (mInstance == null) {
                    mInstance = new WDReadWordCatch();
                }
            }
        }
        return mInstance;
    }


    /**
     * Empty or null text is rejected. Text longer than 20 characters passes; shorter text passes
     * only if one of the CMStringFormat checks for Chinese, English or Japanese matches.
     */
    private boolean checkContentEnable(String pageContent) {
        if (TextUtils.isEmpty(pageContent)) {
            return false;
        }
        if (pageContent.length() > 20 || CMStringFormat.isContainChinese(pageContent) || CMStringFormat.isContainEnglish(pageContent) ||
                CMStringFormat.isContainJapanese(pageContent)) {
            return true;
        }
        return false;
    }

}
