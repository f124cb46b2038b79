/*
 * Sends, in one request, the pieces held as values of an editor's span map, tagged with the text's
 * type, target id and news id. The request starts from the base parameter JSON, passes through
 * RequRespUtil.encryptReqJson and is enqueued; the answer is only logged, so callers get no
 * result.
 */
package com.zaltadex.manager.net;

import android.text.style.ForegroundColorSpan;

import com.mentions.edit.listener.InsertData;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records the pieces (topics and the like) put into a text, e.g. a comment (insertDataType 16), so
 * the server links them to it: the shown text and its link form, with the text's id and its news id.
 */
public class InsertDataController {
    private static final String TAG = "InsertDataController";
    private static InsertDataController mInstance;

    public static InsertDataController getInstance() {
        if (mInstance == null) {
            synchronized (InsertDataController.class) {
                if (mInstance == null) {
                    mInstance = new InsertDataController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Nothing is sent when the map holds nothing.
     */
    public void excuteInsertDataMap(Map<ForegroundColorSpan, InsertData> map, int insertDataType, int targetId, int newsId) {
        // A null or empty map returns before any request is built, so an empty insertDataList is
        // never posted.
        if (map == null || map.isEmpty()) {
            return;
        }
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            JSONArray list = new JSONArray();
            // Only the map's values are sent and the span keys are ignored; entries follow the
            // map's iteration order, and one InsertData stored under two spans is sent twice.
            for (InsertData data : map.values()) {
                // Each entry pairs the piece's shown text with its formatted form, so a map with
                // two spans gives an insertDataList of two objects.
                list.put(new JSONObject().put("insertDataText", data.charSequence().toString())
                        .put("insertDataHtml", data.formatCharSequence().toString()));
            }
            jsonobj.put("insertDataType", insertDataType);
            jsonobj.put("insertDataTargetId", targetId);
            jsonobj.put("insertDataNewsId", newsId);
            jsonobj.put("insertDataList", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().addInsertDataList(manager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    LogUtils.d(TAG, "excuteInsertDataMap() code=" + (bean == null ? response.code() : bean.retCode));
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    LogUtils.e(TAG, "excuteInsertDataMap() " + t);
                }
            });
        }
    }
}
