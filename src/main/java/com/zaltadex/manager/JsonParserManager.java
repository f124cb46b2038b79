/*
 * Parsing helpers that mix two JSON libraries: Gson for whole-bean conversion and generic lists,
 * and the platform's org.json for reading fields one by one for comments, articles, image analysis
 * results and single values. Most org.json readers catch every exception and fall back to an empty
 * object, an empty list, 0 or null, while parserNewsTimes, parserToken and the comment parsers
 * that take a String declare JSONException and let parse failures reach the caller. The list
 * parsers build each element through the matching single-object parser, so a new bean field is
 * read in one place only. No state is shared between calls.
 */
package com.zaltadex.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zaltadex.bean.ImageBaiduInfo;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自动对象类型转换
public class JsonParserManager {

    private static final String TAG = "JsonParserManager";

    /**
     * A new Gson is built on each call; serializeNulls only changes output, so for this read it
     * behaves like a default Gson, and malformed text throws JsonSyntaxException.
     */
    public static <T> T parserByGson(String jsonStr, Class<T> clazz) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(jsonStr,clazz);

    }

    /**
     * Converts between bean types by writing object to JSON and reading it back as clazz, matching
     * fields by name; an object with id and name read into a class with only id keeps just id.
     */
    public static  <T> T parserByGson(Object object, Class<T> clazz) {

        Gson gson = new Gson();
        //先转为json,再转为对象
        String jsonStr = gson.toJson(object);
        return gson.fromJson(jsonStr,clazz);
    }

    //获取对象的json字符串
    public static String getJson(Object object) {
        Gson gson = new Gson();
        return  gson.toJson(object);
    }

    /**
     * Each array element is decoded on its own, because a generic List<T> cannot be read in one
     * call when T is erased at runtime; element order is kept.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        try {

            List<T> datas = new ArrayList<T>();

            JsonParser parser = new JsonParser();
            // getAsJsonArray throws IllegalStateException when the root is not an array; only
            // JsonSyntaxException is turned into null below, so that exception reaches the caller.
            JsonArray array = parser.parse(json).getAsJsonArray();

            for (JsonElement je : array) {
                Gson gson = new Gson();
                T model = gson.fromJson(je, clazz);
                datas.add(model);
            }

            return datas;

        } catch (JsonSyntaxException e) {

            e.printStackTrace();
            return null;

        }
    }

    /**
     * 解析两处播放次数
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static int parserNewsTimes(String json, String key) throws JSONException {
        List<UserCommentInfo> userCommentInfoList = new ArrayList<UserCommentInfo>();
        JSONObject jsonOne = new JSONObject(json);
        // optInt falls back to 1, not 0, when the key is missing or cannot be read as a number;
        // malformed text throws JSONException to the caller.
        int readTimes = jsonOne.optInt(key,1);
        return readTimes ;
    }

    /**
     * Returns 0 both for a missing key and for unparseable text, since every exception is caught.
     */
    public static int getIntFromJson(String jsonData, String key) {
        int value = 0;
        try {
            JSONObject jsonOne = new JSONObject(jsonData);
            value = jsonOne.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value ;
    }

    /**
     * 解析图片分析的结果
     *
     * @param json
     * @return
     */
    public static ImageBaiduInfo parseImageBaiduInfo(String json) {
        // A non-null result is always returned; empty input leaves it at its defaults.
        ImageBaiduInfo newImageBaiduInfo = new ImageBaiduInfo();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject parseInfo = new JSONObject(json);
                // errno and msg are stored whatever their value, but words_result is filled only
                // when errno is 0, so callers need to check errno first.
                int errno = parseInfo.optInt("errno");
                String msg = parseInfo.optString("msg");
                newImageBaiduInfo.errno = errno;
                newImageBaiduInfo.msg = msg;

                if(errno == 0){
                    JSONObject jsonData = parseInfo.optJSONObject("data");
                    // A missing words_result still yields an empty list. A missing data object
                    // throws inside the try, is caught, and leaves words_result unassigned while
                    // errno and msg stay set.
                    JSONArray jsonArray = jsonData.optJSONArray("words_result");
                    //处理结果
                List<ImageBaiduInfo.ImageBaiduSubInfo> imageBaiduSubInfos  = new ArrayList<ImageBaiduInfo.ImageBaiduSubInfo>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObject = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            ImageBaiduInfo.ImageBaiduSubInfo  imageBaiduSubInfo = new ImageBaiduInfo.ImageBaiduSubInfo();
                            String words =  jsonObject.optString("words");
                            imageBaiduSubInfo.words = words;
                            imageBaiduSubInfos.add(imageBaiduSubInfo);
                        }
                    }
                    newImageBaiduInfo.words_result = imageBaiduSubInfos;
                    LogUtils.d(TAG,"list size="+imageBaiduSubInfos.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newImageBaiduInfo;
    }

    /**
     * 解析用户评论列表
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static List<UserCommentInfo> parserUserCommentInfoList(String json) throws JSONException {

        List<UserCommentInfo> userCommentInfoList = new ArrayList<UserCommentInfo>();

        JSONObject jsonOne = new JSONObject(json);
        JSONArray jsonArray = jsonOne.optJSONArray("commentList");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // A non-object element comes back from optJSONObject as null, which
                // parserUserCommentInfo turns into a blank comment, so the list keeps one entry
                // per element.
                UserCommentInfo userCommentInfoTemp = parserUserCommentInfo(jsonObject);
                userCommentInfoList.add(userCommentInfoTemp);
            }
        }
        return userCommentInfoList;
    }

    /**
     * Reads the newsContentMain field.
     */
    public static String getContentFromJson(String json) {
        return getContentFromJson(json,"newsContentMain");
    }
    /**
     * 从jsonObject 拿基本数据
     *
     * @param jsonStr
     * @param key
     * @return
     */
    public static String getContentFromJson(String jsonStr, String key) {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString gives an empty string for a missing key, so null is returned only when the
            // text itself cannot be parsed.
            data = jsonObject.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 从jsonObject 拿基本数据
     *
     * @param jsonStr
     * @param key
     * @return
     */
    public static int getContentIntFromJson(String jsonStr, String key) {
        int data = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Same fallback as getIntFromJson: 0 for a missing key or unreadable text.
            data = jsonObject.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String parserToken(String json) throws JSONException {

        JSONObject jsonOne = new JSONObject(json);
        // An absent upToken gives an empty string, not null.
        String token = jsonOne.optString("upToken");
        return token;
    }

    public static UserCommentInfo parserUserCommentInfoo(String json) throws JSONException {

        // Expects the comment object at the root, while parserUserCommentOneInfo reads it from the
        // nested commentInfo key.
        return parserUserCommentInfo(new JSONObject(json));
    }

    public static UserCommentInfo parserUserCommentOneInfo(String json) throws JSONException {

        JSONObject jsonOne = new JSONObject(json);
        // A missing commentInfo passes null on and yields a blank comment.
        return parserUserCommentInfo(jsonOne.optJSONObject("commentInfo"));
    }

    /**
     * 用户评论的信息
     *
     * @param jsonObject
     * @return
     */
    private static UserCommentInfo parserUserCommentInfo(JSONObject jsonObject) {

        // Every field is read with opt calls, which give 0, 0L or an empty string for absent keys;
        // the catch covers a null jsonObject, in which case the fresh object comes back with every
        // field at its default.
        UserCommentInfo userCommentInfo = new UserCommentInfo();
        try {
            userCommentInfo.setUserId(jsonObject.optInt("userId"));

            userCommentInfo.setCommentId(jsonObject.optInt("commentId"));

            userCommentInfo.setCommentTargetId(jsonObject.optInt("commentTargetId"));
            userCommentInfo.setCommentReplayTimes(jsonObject.optInt("commentReplayTimes"));
            userCommentInfo.setCommentPraiseTimes(jsonObject.optInt("commentPraiseTimes"));

            userCommentInfo.setUserHeadImage(jsonObject.optString("userHeadImage"));
            userCommentInfo.setUserName(jsonObject.optString("userName"));

            userCommentInfo.setCommentDate(jsonObject.optLong("commentDate"));

            userCommentInfo.setCommentContent(jsonObject.optString("commentContent"));
            userCommentInfo.setCommentContentHtml(jsonObject.optString("commentContentHtml"));

            userCommentInfo.setCommentFatherContent(jsonObject.optString("commentFatherContent"));
            userCommentInfo.setCommentFatherContentHtml(jsonObject.optString("commentFatherContentHtml"));

            userCommentInfo.setCommentFatherId(jsonObject.optInt("commentFatherId"));

            userCommentInfo.setCommentUserId(jsonObject.optInt("commentUserId"));

            userCommentInfo.setCommentType(jsonObject.optInt("commentType"));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return userCommentInfo;
    }

    /**
     * 解析新闻列表
     *
     * @param json
     * @return
     */
    public static List<NewsInfo> parserNewsInfoList(String json, String key) {
        // A missing or empty array gives an empty list, and malformed text is caught and also
        // gives an empty list, so the result is never null.
        List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();
        try {
            JSONArray jsonArray = new JSONObject(json).optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    NewsInfo newsInfo = parserNewsInfo(jsonObject);
                    newsInfos.add(newsInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsInfos;
    }

    /**
     * 解析新闻列表
     *
     * @param json
     * @return
     */
    public static List<NewsInfo> parserNewsInfoList(String json) {
        // Reads the newsList array.
        return parserNewsInfoList(json,"newsList");
    }

    /**
     * 解析文章新闻列表
     *
     * @param json
     * @return
     */
    public static List<NewsInfo> parserArticleInfosList(String json) {
        // Reads the articleList array with the same element parser.
        return parserNewsInfoList(json,"articleList");
    }

    /**
     * 解析新闻基本信息
     *
     * @param json
     * @return
     */
    public static NewsInfo parserNewsInfo(String json) {
        // Unlike the JSONObject overload, this returns null when the text cannot be parsed.
        NewsInfo newsInfo = null ;
        try {
            newsInfo = parserNewsInfo(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsInfo;
    }

    /**
     * 解析新闻基本信息
     *
     * @param jsonObject
     * @return
     */
    public static NewsInfo parserNewsInfo(JSONObject jsonObject) {

        // Absent fields keep the opt defaults; a null jsonObject throws on the first read, so the
        // NewsInfo comes back with every field at its default.
        NewsInfo newsInfo = new NewsInfo();
        try {
            newsInfo.setNewsId(jsonObject.optInt("newsId"));
            newsInfo.setNewsItemType(jsonObject.optInt("newsItemType"));

            newsInfo.setNewsTitle(jsonObject.optString("newsTitle"));

            newsInfo.setNewsContents(jsonObject.optString("newsContents"));
            newsInfo.setNewsUrl(jsonObject.optString("newsUrl"));

            newsInfo.setNewsLogoUrl(jsonObject.optString("newsLogoUrl"));
            // newsItemLogos is stored as the array's JSON text, such as ["a.png","b.png"], and
            // only when the array has at least one entry; otherwise that field keeps its default.
            JSONArray newsItemLogoss = jsonObject.optJSONArray("newsItemLogos");
            if (newsItemLogoss != null && newsItemLogoss.length() > 0) {
                List<String> logos = new ArrayList<String>();
                for (int i = 0; i < newsItemLogoss.length(); i++) {
                    String linkAddress = newsItemLogoss.optString(i);
                    logos.add(linkAddress);
                }

                newsInfo.setNewsItemLogos(newsItemLogoss.toString());
            }
            newsInfo.setNewsAuthor(jsonObject.optString("newsAuthor"));
            newsInfo.setNewsAuthorLogo(jsonObject.optString("newsAuthorLogo"));

            newsInfo.setNewsCommenTimes(jsonObject.optInt("newsCommenTimes"));
            newsInfo.setNewsCreateData(jsonObject.optLong("newsCreateData"));

            newsInfo.setNewsLevel(jsonObject.optString("newsLevel"));
            newsInfo.setNewsType(jsonObject.optInt("newsType"));
            newsInfo.setNewsStatus(jsonObject.optInt("newsStatus"));

            newsInfo.setNewsItemType(jsonObject.optInt("newsItemType"));
            newsInfo.setNewsCreateDaystamp(jsonObject.optLong("newsCreateDaystamp"));

            newsInfo.setNewsOrigin(jsonObject.optString("newsOrigin"));
            newsInfo.setNewsHtmlLabel(jsonObject.optString("newsHtmlLabel"));
            newsInfo.setNewsHtmlJson(jsonObject.optString("newsHtmlJson"));

            newsInfo.setNewsPraiseTimes(jsonObject.optInt("newsPraiseTimes"));
            newsInfo.setNewsReadTimes(jsonObject.optInt("newsReadTimes"));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsInfo;
    }
}
