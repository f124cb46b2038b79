package com.zaltadex.manager;

import android.text.TextUtils;

import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 解析新闻内容
 */
public class NewsContentParser {
    private static final String TAG = "NewsContentParser";
    private static NewsContentParser mSpeechManager;

    private List<String> mListContent = new ArrayList<>();
    private Map<String, Integer> mListImage =new HashMap<>();
    private NewsContentParser() {
    }

    public List<String> getListContent() {
        return mListContent;
    }

    public Map<String, Integer> getListImage() {
        return mListImage;
    }
    public static NewsContentParser getInstance() {
        if (mSpeechManager == null) {
            mSpeechManager = new NewsContentParser();
        }
        return mSpeechManager;
    }

    /**
     * Splits content on "\n" into one entry per line and keeps blank lines as "". String.split
     * drops trailing empty strings, so "a\n\nb\n" gives ["a", "", "b"]. Null or empty content
     * returns an empty list. Each call returns a new list.
     */
    public ArrayList<String> parseContentToReview(String content) {
        LogUtils.d(TAG, "parseContent()");
        ArrayList<String> listContent = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            String[] arrayContent = content.split("\n");
            if (arrayContent != null && arrayContent.length > 0) {
                int length = arrayContent.length;
                for (int i = 0; i < length; i++) {
                    String str = arrayContent[i];
                    if (str != null) {
                        listContent.add(str);
                    } else {
                        listContent.add("");
                    }
                }

            }else {
                mListContent.add(content);
            }
        }
        return listContent;
    }
}
