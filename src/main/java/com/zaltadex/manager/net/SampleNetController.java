/*
 * Sends the two sample requests, adding a text and looking one up by id, through one shared reply
 * path. Each public method puts its single field into the base request JSON, encrypts it, builds
 * the form body and hands the Retrofit Call to enqueue. enqueue sorts the answer into a network
 * error with code "0", a server error carrying retCode, or a SampleInfo parsed from the decoded
 * sampleInfo member. Both requests report to the same listener type, so a lookup's result also
 * arrives through onAddSampleSuccess.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sample texts to read aloud: the sample for a text (the server adds it, waiting for review, when
 * it has none yet), or a sample by its id.
 */
public class SampleNetController {
    private static SampleNetController mInstance;

    public static SampleNetController getInstance() {
        if (mInstance == null) {
            synchronized (SampleNetController.class) {
                if (mInstance == null) {
                    mInstance = new SampleNetController();
                }
            }
        }
        return mInstance;
    }

    public interface SampleAddListener {
        void onAddSampleSuccess(SampleInfo sampleInfo);

        /**
         * errorCode is the server's retCode, or "0" for a network error.
         */
        void onAddSampleError(String errorCode, String errorMsg);
    }

    /**
     * If the put fails, the exception is only printed and the request is sent without
     * sampleContent.
     */
    public void excuteAddSample(String sampleContent, SampleAddListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("sampleContent", sampleContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is encrypted inline before the body is built, so what travels is the encrypted
        // copy.
        enqueue(manager.getAppBusiness().addOneSample(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonobj).toString())), listener);
    }

    /**
     * A lookup reuses SampleAddListener, so its result arrives through onAddSampleSuccess just
     * like an add.
     */
    public void excuteGetSampleInfoById(int sampleId, SampleAddListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("sampleId", sampleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(manager.getAppBusiness().getSampleInfoById(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonobj).toString())), listener);
    }

    /**
     * Reply handling shared by both requests. With no Call, nothing is sent and the listener hears
     * nothing.
     */
    private void enqueue(Call<AppBean<AppData>> call, final SampleAddListener listener) {
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    // An HTTP failure or an empty body is reported with code "0" and the fixed
                    // network-error text.
                    listener.onAddSampleError("0", "网络错误");
                } else if (!"0000".equals(bean.retCode)) {
                    // The server's own retCode and retMsg pass through unchanged, so callers can
                    // branch on the code.
                    listener.onAddSampleError(bean.retCode, bean.retMsg);
                } else {
                    String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                    // Only the sampleInfo member of the decoded JSON becomes the SampleInfo.
                    listener.onAddSampleSuccess(JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "sampleInfo"), SampleInfo.class));
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                listener.onAddSampleError("0", "网络错误");
            }
        });
    }
}
