/*
 * Both requests follow one pattern. The base parameters from OKHttpManager get the dictionary
 * fields, RequRespUtil encrypts them, and they are sent asynchronously through getAppBusiness. The
 * replies are decrypted and turned into DictionaryInfo objects by Gson. excuteGetDictionaryInfo is
 * a one-type shortcut to excuteGetDictionaryInfoOnes. That method's success callback hands back
 * the status and types that were asked for, so one listener can tell several requests apart.
 * Errors carry the HTTP code, the server's retMsg or the Throwable's text.
 */
package com.zaltadex.manager.net;

import com.google.gson.Gson;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.bean.DictionaryInfoList;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's dictionary: settings kept by type (37 ad switches, 41 app update, 43 VIP coupon, ...),
 * read by type and status, and written by type.
 */
public class DictinonaryController {
    private static final String TAG = "DictinonaryController";

    private static DictinonaryController mInstance;

    /**
     * Builds the one instance lazily; the lock keeps two threads that both saw null from each
     * making one.
     */
    public static DictinonaryController getInstance() {
        if (mInstance == null) {
            synchronized (DictinonaryController.class) {
                if (mInstance == null) {
                    mInstance = new DictinonaryController();
                }
            }
        }
        return mInstance;
    }

    /**
     * dictionaryStatus and dictionaryTypes are the values from the request, passed back unchanged,
     * not read from the reply.
     */
    public interface DictinonaryGetListener {
        void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfos, int dictionaryStatus, int... dictionaryTypes);

        void onGetDictinonaryError(String error);
    }

    /**
     * dictionaryType is the type that was written; dictionaryInfo is the stored entry as the
     * server returns it.
     */
    public interface DictinonaryAddListener {
        void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo);

        void onGetDictinonaryError(String error);
    }

    /**
     * Passes its one type as a one-element varargs array, so the listener gets the types array
     * {dictionaryType}.
     */
    public void excuteGetDictionaryInfo(int dictionaryType, DictinonaryGetListener listener, int dictionaryStatus) {
        excuteGetDictionaryInfoOnes(listener, dictionaryStatus, dictionaryType);
    }

    /**
     * The entries of all the given types in one request.
     */
    public void excuteGetDictionaryInfoOnes(final DictinonaryGetListener listener, final int dictionaryStatus, final int... dictionaryTypes) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            JSONArray types = new JSONArray();
            // Types go as a JSON array in the given order; with no types given the array is empty
            // and the request is still sent.
            for (int type : dictionaryTypes) {
                types.put(type);
            }
            jsonObject.put("dictionaryTypes", types);
            // One status applies to every type in the request.
            jsonObject.put("dictionaryStatus", dictionaryStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    // The HTTP status goes in the text, e.g. "error=500"; a 2xx reply with an
                    // empty body reads "error=200".
                    listener.onGetDictinonaryError("error=" + response.code());
                    return;
                }
                // A business code other than "0000" passes the server's message on.
                if (!"0000".equals(bean.retCode)) {
                    listener.onGetDictinonaryError(bean.retMsg);
                    return;
                }
                // The whole decrypted reply is parsed as a DictionaryInfoList; Gson returns null
                // for empty text.
                DictionaryInfoList list = new Gson().fromJson(RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de, DictionaryInfoList.class);
                // A missing reply or missing list becomes an empty list, so a success callback
                // never gets a null list.
                listener.onGetDictinonaryOK(list == null || list.dictionaryList == null ? new ArrayList<DictionaryInfo>() : list.dictionaryList, dictionaryStatus, dictionaryTypes);
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Only the transport failure is logged; the listener gets the Throwable's text.
                LogUtils.e(TAG, "excuteGetDictionaryInfoOnes() " + t);
                listener.onGetDictinonaryError(t.toString());
            }
        };
        // Every field must be put before this line; later puts on jsonObject would not be in the
        // encrypted request.
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        manager.getAppBusiness().getDictionaryListByTypeStatus(manager.buildRequestFormBody(jsonRQTarget.toString())).enqueue(callback);
    }

    /**
     * Stores content (JSON text, or any text) as the entry of its type, replacing the one before.
     */
    public void AddOrUpdateDictionaryContentByType(final int dictionaryType, String dictionaryContent, final DictinonaryAddListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("dictionaryType", dictionaryType);
            // The content goes as a string field even when it holds JSON, so the server receives
            // it as text, not as a nested object.
            jsonObject.put("dictionaryContent", dictionaryContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    // Same error text as the read request: the HTTP code, e.g. "error=404".
                    listener.onGetDictinonaryError("error=" + response.code());
                    return;
                }
                if (!"0000".equals(bean.retCode)) {
                    listener.onGetDictinonaryError(bean.retMsg);
                    return;
                }
                // The entry is read from the reply's dictionaryInfo field, not from the whole
                // reply as in the list request.
                String info = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de, "dictionaryInfo");
                // The type passed back is the one written, taken from the method argument.
                listener.onGetDictinonaryOK(dictionaryType, new Gson().fromJson(info, DictionaryInfo.class));
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure reports the Throwable's text without logging it.
                listener.onGetDictinonaryError(t.toString());
            }
        };
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        manager.getAppBusiness().addOrUpdateDictionaryByType(manager.buildRequestFormBody(jsonRQTarget.toString())).enqueue(callback);
    }
}
