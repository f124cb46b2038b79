/*
 * Static helpers built on fastjson that turn JSON text into beans, lists or single values and
 * back. Most of them return null, zero or an empty list when the input is null or empty instead of
 * parsing it. The keyed overloads parse the whole document, pull one nested object or array out by
 * name, turn it back into text and parse that text again into the target class. Two domain parsers
 * walk fixed nested paths: one digs a product list out of a wrapper object, and one copies scores
 * and per-word details from a speech evaluation reply into a caller-supplied OralInfo. Every
 * method is static and no state is shared between calls.
 */
package com.zaltadex.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaltadex.activity.oral.play.info.OralWordInfo;
import com.zaltadex.activity.oral.play.info.OralWordPinyinInfo;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.TaobaoInfo;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson 解析工具类
 */
public class FastJsonHelper {

    private static final String TAG = "FastJsonHelper";

    /**
     * 是否是json字符串
     * @param data
     * @return
     */
    public static boolean isJsonString(String data) {
        // Only the first character is checked, so text with leading whitespace such as " {}"
        // counts as not JSON, and "[abc" counts as JSON even though it would not parse.
        boolean result = !TextUtils.isEmpty(data)
                && (data.startsWith("{") |data.startsWith("["));
        if(!result){
            // Rejected input is logged in full at error level.
            LogUtils.e(TAG,"is not json="+data);
        }
        return result;

    }
    /**
     * 解析json 成Object
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T parserJsonToObject(String json, Class<T> clazz) {
        // Null or empty text gives null; any other text goes straight to fastjson, which throws on
        // malformed JSON.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /**
     * 解析json 成Object
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T parserJsonToObject(String json, Class<T> clazz, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The nested object is turned back into text and parsed again into clazz; for
        // {"user":{"id":3}} with key "user" the bean is built from {"id":3}.
        JSONObject root = JSON.parseObject(json);
        JSONObject jsonObject = root == null ? null : root.getJSONObject(key);
        // A missing key gives null, the same result as empty input.
        if (jsonObject == null) {
            return null;
        }
        return JSONObject.parseObject(jsonObject.toJSONString(), clazz);
    }

    /**
     * 解析json 成list
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> parserJsonToList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The text must hold a JSON array at its root; for an array nested under a key use the
        // keyed overload.
        return JSONObject.parseArray(json, clazz);
    }

    /**
     * 解析json 成list
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> parserJsonToList(String json, Class<T> clazz, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root = JSON.parseObject(json);
        JSONArray jsonArray = root == null ? null : root.getJSONArray(key);
        // A missing key and an empty array both give null rather than an empty list, so callers
        // must null-check before iterating.
        if(jsonArray != null && jsonArray.size()>0){
            return JSONObject.parseArray(jsonArray.toJSONString(), clazz);
        }
        return null;
    }

    /**
     * 解析object 成json字符串
     *
     * @param object
     * @return
     */
    public static String parserObjectToJson(Object object) {
        // Null in gives null out rather than the text "null".
        if (object == null) {
            return null;
        }
        return JSON.toJSONString(object);
    }

    /**
     * 从jsonObject 拿基本数据
     *
     * @param jsonObjectStr
     * @param key
     * @return
     */
    public static String getContentFromJson(String jsonObjectStr, String key) {
        if (jsonObjectStr == null || key==null) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(jsonObjectStr);
        // A null parse result is handled the same way as missing input.
        if (jsonObject == null) {
            return null;
        }
        // getString turns non-string values into their text, so {"n":5} with key "n" yields "5"; a
        // missing key yields null.
        String value = jsonObject.getString(key);
        return value;
    }

    /**
     * 从jsonObject 拿基本数据
     *
     * @param jsonObjectStr
     * @param key
     * @return
     */
    public static int getContentIntFromJson(String jsonObjectStr, String key) {
        if (jsonObjectStr == null || key==null) {
            return 0;
        }
        JSONObject jsonObject = JSON.parseObject(jsonObjectStr);
        if (jsonObject == null) {
            return 0;
        }
        // getIntValue gives 0 for a missing or null key, so a real 0 and an absent field look the
        // same to callers.
        int value = jsonObject.getIntValue(key);
        return value;
    }

    /**
     * 获取数据json 数据类型，根据是否为官方接口
     *
     * @param dataJsonStr
     * @param isTaobao
     * @return
     */
    public static List<TaobaoInfo> getTaobaoContentFromJson(String dataJsonStr, boolean isTaobao) {
        // Null input gives null, while a missing level further down gives an empty list, so
        // callers can see two different empty results.
        if (dataJsonStr == null) {
            return null;
        }
        List<TaobaoInfo> taobaoInfoList = new ArrayList<TaobaoInfo>();

        JSONObject jsonObjectTemp = null;
        /**
         *"taobaoList": {
         *      "tbk_dg_material_optional_response": {
         *          "result_list": {
         *              "map_data": [
         *
         *         "extensionData": null,
         *         "taobaoList": {
         *             "tbk_dg_material_optional_response": {
         *                 "result_list": {
         *                     "map_data": [
         *         "extensionData": {},
         *         "taobaoList": {
         *             "tbk_dg_optimus_material_response": {
         *                 "result_list": {
         *                     "map_data": [
         *
         */
        jsonObjectTemp = JSON.parseObject(dataJsonStr);
        // The path walked is taobaoList, then the response object chosen by isTaobao, then
        // result_list, then map_data; the sample above shows both response shapes.
        JSONObject jsonTaobaoList = jsonObjectTemp.getJSONObject("taobaoList");
        if(jsonTaobaoList==null){
            return taobaoInfoList;
        }
        //获取 tbk_dg_material_optional_response
        jsonObjectTemp = jsonTaobaoList.getJSONObject(
                isTaobao ? "tbk_dg_material_optional_response" : "tbk_dg_optimus_material_response");
        if(jsonObjectTemp==null){
            return taobaoInfoList;
        }
        jsonObjectTemp = jsonObjectTemp.getJSONObject("result_list");
        if(jsonObjectTemp==null){
            return taobaoInfoList;
        }
        JSONArray jsonArrayMapData = jsonObjectTemp.getJSONArray("map_data");
        // A missing or empty map_data returns the empty list before any element is parsed;
        // otherwise the array is serialized and each element is mapped onto TaobaoInfo fields by
        // name.
        if (jsonArrayMapData == null|| jsonArrayMapData.size()==0) {
            return taobaoInfoList;
        }
        //将json 数组转为 list
        List<TaobaoInfo> taobaoInfos = parserJsonToList(jsonArrayMapData.toJSONString(),TaobaoInfo.class);
        return taobaoInfos;

    }

    /**
     * 通过任务id 请求的返回json 获取评测任务
     * @param dataJsonStr
     * @param oralRusult
     * @return
     */
    public static OralInfo getOralInfoByTaskJson(String dataJsonStr,OralInfo oralRusult) {
        // The passed OralInfo is filled in place and the same instance is returned on every path,
        // so a partly filled object comes back when parsing stops early; a null OralInfo comes
        // back as null.
        if(dataJsonStr==null || oralRusult==null){
            return  oralRusult ;
        }

        JSONObject jsonObjectTemp = null;
        /**
         * {
         *     "code": "0",
         *     "data": {
         *         "content": "<?xml version=\"1.0\" encoding=\"UTF-8\" \n?><xml_result status=\"0\">
         *         <read_chapter
         */
        JSONObject jsonObjetRoot = JSON.parseObject(dataJsonStr);
        if(jsonObjetRoot==null ||jsonObjetRoot==null){
            return oralRusult;
        }
        // Scores sit under data.payload; when either level is missing the object is returned
        // unchanged.
        jsonObjetRoot = jsonObjetRoot.getJSONObject("data");
        if(jsonObjetRoot==null ||jsonObjetRoot==null){
            return oralRusult;
        }
            /**
             *     "data": {
             *         "payload": {
             *             "id": "app_xxxxxxxxxxxx",
             *             "data_type": "read_chapter",
             *             "phn": 50,
             *             "integrity": 100,
             *             "fluency": 67,
             *             "accuracy": 87,
             *             "tone": 54
             *         }
             *     }
             * }
             */
        JSONObject jsonObjetPayload = jsonObjetRoot.getJSONObject("payload");
        if(jsonObjetPayload==null ||jsonObjetPayload==null){
            return oralRusult;
        }
        // getIntValue gives 0 for a missing score field, so a partial payload overwrites an
        // earlier score with 0.
        int phn = jsonObjetPayload.getIntValue("phn");
        int tone = jsonObjetPayload.getIntValue("tone");
        int integrity = jsonObjetPayload.getIntValue("integrity");
        int accuracy = jsonObjetPayload.getIntValue("accuracy");
        int fluency = jsonObjetPayload.getIntValue("fluency");
        oralRusult.setPhn(phn);;
        oralRusult.setTone(tone);;
        oralRusult.setIntegrity(integrity);;
        oralRusult.setFluency(fluency);;

        // If details is absent the object keeps whatever details list it had before; an empty
        // array has the same effect, since setDetails is reached only when there is at least one
        // entry.
        JSONArray jsonArraySntText = jsonObjetPayload.getJSONArray("details");
        if(jsonArraySntText==null){
            return oralRusult;
        }
        if (jsonArraySntText!=null && jsonArraySntText.size()>0){

            List<OralWordInfo> oralWordInfos = new ArrayList<>();

            // count numbers words across all sentence entries together; for two sentences with 2
            // and 3 snt_details the words get No 1 to 5.
            int count =1;
            for (int i = 0; i < jsonArraySntText.size(); i++) {
                jsonObjetRoot = jsonArraySntText.getJSONObject(i);
                String text = jsonObjetRoot.getString("text");
                //有 句子 或者 段落 子内容
                if(!TextUtils.isEmpty(text)){
                    // An entry with non-empty text is a sentence or paragraph; only its
                    // snt_details become words, and for them only score, char and chn_char are
                    // read.
                    JSONArray jsonArrayDetail = jsonObjetRoot.getJSONArray("snt_details");
                    if(jsonArrayDetail!=null && jsonArrayDetail.size()>0){
                        for (int j = 0; j < jsonArrayDetail.size(); j++) {
                            jsonObjetRoot = jsonArrayDetail.getJSONObject(j);
                            OralWordInfo oralWordInfo = new OralWordInfo();
                            oralWordInfo.setNo(count++);
                            oralWordInfo.setScore(jsonObjetRoot.getIntValue("score"));
                            oralWordInfo.setPy_char(jsonObjetRoot.getString("char"));
                            oralWordInfo.setChn_char(jsonObjetRoot.getString("chn_char"));
                            oralWordInfos.add(oralWordInfo);
                        }
                    }
                }else {
                    // An entry without text is itself one word, numbered i+1 by its place in
                    // details rather than by count, and carries its per-phone scores from the
                    // phone array.
                    OralWordInfo oralWordInfo = new OralWordInfo();
                    oralWordInfo.setNo(i+1);
                    oralWordInfo.setScore(jsonObjetRoot.getIntValue("score"));
                    oralWordInfo.setPy_char(jsonObjetRoot.getString("char"));
                    oralWordInfo.setChn_char(jsonObjetRoot.getString("chn_char"));
                    List<OralWordPinyinInfo> phones = new ArrayList<>();
                    JSONArray jsonArraySnts = jsonObjetRoot.getJSONArray("phone");
                    if(jsonArraySnts!=null && jsonArraySnts.size()>0){
                        for (int j = 0; j < jsonArraySnts.size(); j++) {
                            OralWordPinyinInfo info = new OralWordPinyinInfo();
                            JSONObject jsonObjetSnt = jsonArraySnts.getJSONObject(j);
                            String pyChar = jsonObjetSnt.getString("char");
                            int score = jsonObjetSnt.getIntValue("score");
                            info.setPy_char(pyChar);
                            info.setScore(score);
                            phones.add(info);
                        }
                        // phone stays unset when that array is missing or empty.
                        oralWordInfo.setPhone(phones);
                    }
                    oralWordInfos.add(oralWordInfo);
                }
            }
            oralRusult.setDetails(oralWordInfos);
        }
        return oralRusult;
    }
}
