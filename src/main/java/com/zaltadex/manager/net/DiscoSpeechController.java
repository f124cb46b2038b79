/*
 * Two asynchronous fetches with the same shape. The base parameters, with no fields added, are
 * encrypted by RequRespUtil and posted as a form body. On a retCode of "0000", the decrypted reply
 * is read field by field with JsonParserManager. The Aliyun fetch parses the discoSpeechInfo field
 * into one DiscoSpeechInfo; the Baidu fetch parses the baiduTokenList field into a list of
 * DiscoBaiduTokenInfo. The class keeps no token, so any caching or renewing is left to callers.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.DiscoSpeechInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.tts.synthesizer.baidu.DiscoBaiduTokenInfo;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The keys the speech engines need, handed out by the server: an Aliyun app key with a token that
 * expires, and the Baidu key sets.
 */
public class DiscoSpeechController {
    private static DiscoSpeechController mInstance;

    /**
     * Builds the one instance lazily; the lock keeps two threads that both saw null from each
     * making one.
     */
    public static DiscoSpeechController getInstance() {
        if (mInstance == null) {
            synchronized (DiscoSpeechController.class) {
                if (mInstance == null) {
                    mInstance = new DiscoSpeechController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives the Aliyun result; error text is the fixed network message or the server's retMsg.
     */
    public interface SpeechGetTokenListener {
        /**
         * msgCode is the server's retCode as a number (0 done).
         */
        void onGetSpeechTokenSuccess(DiscoSpeechInfo discoSpeechInfo, int msgCode);

        void onGetSpeechTokenError(String error);
    }

    /**
     * Receives the Baidu key sets as a list; errors carry the same two kinds of text.
     */
    public interface SpeechGetBaiduTokenListener {
        void onGetSpeechBaiduTokenSuccess(List<DiscoBaiduTokenInfo> discoBaiduTokenInfos);

        void onGetSpeechBaiduTokenError(String message);
    }

    /**
     * Forwards to executeGetAliyunSpeechToken; both spellings lead to the same request.
     */
    public void excuteGetAliyunSpeechToken(SpeechGetTokenListener listener) {
        executeGetAliyunSpeechToken(listener);
    }

    public void executeGetAliyunSpeechToken(final SpeechGetTokenListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        // No fields are added: the request carries only the encrypted base parameters.
        String json = RequRespUtil.encryptReqJson(manager.buildRequstParamJson()).toString();
        Call<AppBean<AppData>> call = manager.getAppBusiness().getAliyunSpeechToken(manager.buildRequestFormBody(json));
        // With no call built, nothing is sent and the listener is never called.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    // A non-2xx reply or an empty body gives the same fixed text as a transport
                    // failure.
                    if (!response.isSuccessful() || bean == null) {
                        listener.onGetSpeechTokenError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        // A business code other than "0000" passes the server's message on.
                        listener.onGetSpeechTokenError(bean.retMsg);
                    } else {
                        String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        // msgCode is parsed from retCode, which this branch has just checked
                        // equals "0000", so it is always 0 here.
                        listener.onGetSpeechTokenSuccess(JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "discoSpeechInfo"), DiscoSpeechInfo.class), Integer.parseInt(bean.retCode));
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure gives the fixed network text.
                    listener.onGetSpeechTokenError("网络错误");
                }
            });
        }
    }

    public void executeGetBaiduSpeechToken(final SpeechGetBaiduTokenListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        // Like the Aliyun request, only the encrypted base parameters are sent.
        String json = RequRespUtil.encryptReqJson(manager.buildRequstParamJson()).toString();
        Call<AppBean<AppData>> call = manager.getAppBusiness().getBaiduSpeechToken(manager.buildRequestFormBody(json));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        // Empty or non-2xx replies share the fixed network text.
                        listener.onGetSpeechBaiduTokenError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onGetSpeechBaiduTokenError(bean.retMsg);
                    } else {
                        String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        // The key sets come from the baiduTokenList field, parsed as a JSON array
                        // of DiscoBaiduTokenInfo.
                        listener.onGetSpeechBaiduTokenSuccess(JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(json, "baiduTokenList"), DiscoBaiduTokenInfo.class));
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure gives the fixed network text.
                    listener.onGetSpeechBaiduTokenError("网络错误");
                }
            });
        }
    }
}
