/*
 * Reads a scoring result from a JSON string and copies its numeric scores into the OralInfo the
 * caller passes in, then returns that same object. The scores are found under data, then payload.
 */
package com.zaltadex.activity.main.input;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaltadex.bean.OralInfo;

public class InputTextJsonUtil {

    public static OralInfo getOralInfoByTaskJson(String jsonStr, OralInfo oralInfo) {
        // Each guard returns the incoming oralInfo untouched. A null string, or a missing data or
        // payload object, leaves its fields as they were.
        if (jsonStr == null || oralInfo == null) {
            return oralInfo;
        }
        JSONObject dataAllJsonObject = JSON.parseObject(jsonStr);
        if (dataAllJsonObject == null) {
            return oralInfo;
        }
        JSONObject dataJsonObject = dataAllJsonObject.getJSONObject("data");
        if (dataJsonObject == null) {
            return oralInfo;
        }
        JSONObject paylaodbJsonObject = dataJsonObject.getJSONObject("payload");
        if (paylaodbJsonObject == null) {
            return oralInfo;
        }

        // fastjson's getIntValue yields 0 for a missing key, so a payload without "phn" overwrites
        // the old phn with 0.
        int phn = paylaodbJsonObject.getIntValue("phn");
        int tone = paylaodbJsonObject.getIntValue("tone");
        int integrity = paylaodbJsonObject.getIntValue("integrity");
        int accuracy = paylaodbJsonObject.getIntValue("accuracy");
        int fluency = paylaodbJsonObject.getIntValue("fluency");

        oralInfo.setPhn(phn);
        oralInfo.setTone(tone);
        oralInfo.setIntegrity(integrity);
        oralInfo.setFluency(fluency);

        JSONArray detailsJSONArray = paylaodbJsonObject.getJSONArray("details");

        if (detailsJSONArray != null) {

        }


        return oralInfo;
    }
}
