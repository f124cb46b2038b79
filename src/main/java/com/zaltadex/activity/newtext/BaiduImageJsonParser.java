/*
 * Turns a text-recognition JSON reply into plain text by joining the "words" value of each object
 * in its "words_result" array with newlines, so entries "a" and "b" give "a\nb".
 */
package com.zaltadex.activity.newtext;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduImageJsonParser {

    /**
     * 解析识别结果JSON获取文本
     *
     * @param json 识别结果JSON字符串
     * @return 解析后的字符串
     */
    public static String parserJson(String json) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Null input, or input of two characters or fewer such as "{}", skips parsing and
            // yields an empty string.
            if(!TextUtils.isEmpty(json) && json.length() > 2) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("words_result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject wordsItem = jsonArray.optJSONObject(i);
                        if (wordsItem != null) {
                            String words = wordsItem.optString("words");
                            // Entries that are not objects, or whose "words" is missing or empty,
                            // add nothing.
                            if (!TextUtils.isEmpty(words)) {
                                if (i != 0){
                                    stringBuilder.append("\n");
                                }
                                stringBuilder.append(words);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return stringBuilder.toString();
    }
}
