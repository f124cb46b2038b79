/*
 * The two public methods only build their parameters. enqueue sends both requests and uses the tag
 * to route the decrypted reply and to pick its parser. Tag 1 reads the taskInfo field into a
 * BaiduTaskCreateInfo; any other tag reads the audioToTextInfo field into an AudioToTextInfo. A
 * caller creates a task first and then asks with its taskId. The class holds no task state, so
 * repeating the request and stopping are up to the caller. Errors from either request go to the
 * one error callback, without the tag.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AudioToTextInfo;
import com.zaltadex.bean.BaiduTaskCreateInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Audio to text on the server: creates a recognition task for an uploaded audio file, then asks
 * for the task's result (errorCode 0 once it is ready). The tag handed on is 1 for a created task,
 * 2 for a result.
 */
public class DiscoAudio2TextController {
    private static DiscoAudio2TextController mInstance;

    /**
     * Builds the one instance lazily; the lock keeps two threads that both saw null from each
     * making one.
     */
    public static DiscoAudio2TextController getInstance() {
        if (mInstance == null) {
            synchronized (DiscoAudio2TextController.class) {
                if (mInstance == null) {
                    mInstance = new DiscoAudio2TextController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Success is split by the kind of reply into two methods; the tag argument repeats which
     * request answered.
     */
    public interface DiscoAudio2TextListener {
        void onGetDiscoAudio2TextSuccess(BaiduTaskCreateInfo baiduTaskCreateInfo, int tag);

        void onGetAudioToTextInfoSuccess(AudioToTextInfo audioToTextInfo, int tag);

        void onGetDiscoAudio2TextError(String message);
    }

    public void excuteCreateAudio2TextTask(boolean isMp3, String fileUrl, DiscoAudio2TextListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            // Sent as a JSON boolean.
            jsonobj.put("audioIsMp3", isMp3);
            jsonobj.put("audioFileUrl", fileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tag 1 makes enqueue parse the reply as a created task.
        enqueue(1, manager.getAppBusiness().createAudio2TextTask(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonobj).toString())), listener);
    }

    public void excuteGetAudio2TextTask(String taskId, DiscoAudio2TextListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            // The id is the only field; it links this request to the task created before.
            jsonobj.put("taskId", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tag 2 makes enqueue parse the reply as a recognition result.
        enqueue(2, manager.getAppBusiness().getAudio2TextTask(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonobj).toString())), listener);
    }

    private void enqueue(final int tag, Call<AppBean<AppData>> call, final DiscoAudio2TextListener listener) {
        // With no call built, nothing is sent and the listener never hears.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                // An empty body or a non-2xx reply gets the same fixed text as a transport
                // failure.
                if (!response.isSuccessful() || bean == null) {
                    listener.onGetDiscoAudio2TextError("网络错误");
                } else if (!"0000".equals(bean.retCode)) {
                    // A business code other than "0000" passes the server's message on.
                    listener.onGetDiscoAudio2TextError(bean.retMsg);
                } else {
                    // One decryption serves both tags; only the field read and the target class
                    // differ below.
                    String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                    // Only 1 takes the task branch; any other tag, not just 2, is read as a
                    // result.
                    if (tag == 1) {
                        listener.onGetDiscoAudio2TextSuccess(JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "taskInfo"), BaiduTaskCreateInfo.class), tag);
                    } else {
                        listener.onGetAudioToTextInfoSuccess(JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "audioToTextInfo"), AudioToTextInfo.class), tag);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure gives the fixed network text, with no detail of the
                // Throwable.
                listener.onGetDiscoAudio2TextError("网络错误");
            }
        });
    }
}
