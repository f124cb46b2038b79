/*
 * Turns plain news text into a title plus a list of paragraph objects on a NewsInfo.
 * parseContentToReview splits the text on newlines into raw lines. addNewsInfoOfPInfoLabel then
 * trims those lines, drops the blank ones and classifies the rest as image addresses or text,
 * building each paragraph's HTML. The singleton keeps two collections that are exposed through
 * getters.
 */
package com.zaltadex.manager;

import android.text.TextUtils;

import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 解析新闻内容
 */
public class NewsContentParser {
    private static final String TAG = "NewsContentParser";
    private static NewsContentParser mInstance;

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
        if (mInstance == null) {
            mInstance = new NewsContentParser();
        }
        return mInstance;
    }

    /**
     * Null or empty content returns an empty list. String.split drops trailing empty strings, so
     * "a\n\nb\n\n" yields ["a", "", "b"], while leading and inner blank lines are kept.
     */
    public ArrayList<String> parseContentToReview(String content) {
        LogUtils.d(TAG, "parseContent()");
        ArrayList<String> listContent = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            // Only "\n" is a separator, so "a\r\nb" gives "a\r" and "b"; the trailing "\r" is
            // later removed by trim in addNewsInfoOfPInfoLabel.
            String[] arrayContent = content.split("\n");
            if (arrayContent != null && arrayContent.length > 0) {
                int length = arrayContent.length;
                for (int i = 0; i < length; i++) {
                    String line = arrayContent[i];
                    if (line != null) {
                        listContent.add(line);
                    } else {
                        listContent.add("");
                    }
                }

            }else {
                // Reached when the content is only newlines: "\n\n" splits to an empty array, so
                // the whole string is kept as one line.
                listContent.add(content);
            }
        }
        return listContent;
    }

    /**
     * Gives newsInfo the title and the content's paragraphs as the readers take them: one PInfo
     * per non-blank line, ids from 1 (0 is the title's), type 2 for an image address and 0 for
     * text, the html a paragraph or an image of it. Null content leaves no paragraphs.
     */
    public void addNewsInfoOfPInfoLabel(NewsInfo newsInfo, String title, String content) {
        newsInfo.setNewsTitle(title);
        // The raw, untrimmed content is stored alongside the parsed paragraphs.
        newsInfo.setNewsContents(content);
        List<PInfo> list = new ArrayList<>();
        for (String line : parseContentToReview(content)) {
            if (!TextUtils.isEmpty(line.trim())) {
                PInfo pInfo = new PInfo();
                // The id comes from the list size rather than the line index, so skipped blank
                // lines leave no gaps: lines "x", "", "y" get ids 1 and 2.
                pInfo.pId = list.size() + 1;
                pInfo.pText = line.trim();
                pInfo.pType = UrlUtils.isImageHttpUrl(pInfo.pText) ? 2 : 0;
                // Text is HTML-encoded, so "a<b" becomes "a&lt;b"; an image address is placed into
                // the src attribute as is.
                pInfo.pHtml = pInfo.pType == 2 ? "<img src=\"" + pInfo.pText + "\"/>" : "<p>" + TextUtils.htmlEncode(pInfo.pText) + "</p>";
                list.add(pInfo);
            }
        }
        newsInfo.setContentList(list);
    }
}
