/*
 * Sends three oral requests, one to add an oral, one to run it by id and one to get it by task id,
 * which differ only in their fields and endpoint. Each starts from the base parameter JSON, passes
 * it through RequRespUtil.encryptReqJson and hands the call to the shared enqueue. All three
 * therefore answer through the same listener, with either an OralInfo parsed from the oralInfo
 * field or an error code and message. No state is kept between calls, and nothing here enforces
 * their order.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user's recording of a sample text (an oral): adds it, starts its scoring task and asks for the
 * task's state. A scored oral has status bit 8.
 */
public class OralNetController {
    private static OralNetController mInstance;

    public static OralNetController getInstance() {
        if (mInstance == null) {
            synchronized (OralNetController.class) {
                if (mInstance == null) {
                    mInstance = new OralNetController();
                }
            }
        }
        return mInstance;
    }

    public interface OralNetListener {
        void onOralSuccess(OralInfo oralInfo);

        /**
         * code is the server's retCode, or "0" for a network error.
         */
        void onOralError(String code, String msg);
    }

    public void excuteAddOral(int sampleType, int sampleId, String sampleContent, String fileUrl, OralNetListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("oralSampleType", sampleType);
            jsonobj.put("oralSampleId", sampleId);
            jsonobj.put("oralRefText", sampleContent);
            // Android's org.json removes a mapping put with null, so a null sampleContent or
            // fileUrl drops that key from the request.
            jsonobj.put("oralFileLink", fileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(manager.getAppBusiness().addOneOral(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonobj).toString())), listener);
    }

    public void excuteRunOralById(int oralId, OralNetListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("oralId", oralId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(manager.getAppBusiness().runOralById(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonobj).toString())), listener);
    }

    public void excuteGetOralByTaskId(String taskId, OralNetListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("oralTaskId", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(manager.getAppBusiness().getOralByTaskId(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonobj).toString())), listener);
    }

    /**
     * Shared by all three requests; a null call returns before anything is enqueued, and the
     * listener is then never called.
     */
    private void enqueue(Call<AppBean<AppData>> call, final OralNetListener listener) {
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                // A non-2xx status, an empty body and a transport failure all report code "0",
                // whereas any retCode other than "0000", such as "2003", is passed on with the
                // server's retMsg so callers can branch on it.
                if (!response.isSuccessful() || bean == null) {
                    listener.onOralError("0", "网络错误");
                } else if (!"0000".equals(bean.retCode)) {
                    listener.onOralError(bean.retCode, bean.retMsg);
                } else {
                    // The data is decoded with the flag true, and its oralInfo field is parsed
                    // with Gson.
                    String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                    listener.onOralSuccess(JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "oralInfo"), OralInfo.class));
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                listener.onOralError("0", "网络错误");
            }
        });
    }
}
