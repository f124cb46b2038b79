/*
 * Asks the server for what it holds on a web address and hands back an OpenWebInfo with the
 * caller's auto-read flag set on it. The request carries only the address; it starts from the base
 * parameter JSON and passes through RequRespUtil.encryptReqJson before it is enqueued. For each
 * call that is sent, the listener hears exactly one of success or error.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the server knows of a web address before it is opened: the site's title, logo and type.
 */
public class OpenWebController {
    private static OpenWebController mInstance;

    public static OpenWebController getInstance() {
        if (mInstance == null) {
            synchronized (OpenWebController.class) {
                if (mInstance == null) {
                    mInstance = new OpenWebController();
                }
            }
        }
        return mInstance;
    }

    public interface OpenWebListener {
        void onOpenWebSuccess(OpenWebInfo bean);

        void onOpenWebError(String code);
    }

    /**
     * isReadAuto goes into the answer: whether the page starts reading aloud once open.
     */
    public void executeGetOpenWebInfo(final boolean isReadAuto, String url, final OpenWebListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            // Android's org.json removes a mapping put with null, so a null url sends the request
            // with no openWebOriginUrl.
            jsonobj.put("openWebOriginUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getOpenWebInfo(manager.buildRequestFormBody(jsonobj.toString()));
        // When no call is returned, nothing is sent and the listener is never called.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        listener.onOpenWebError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onOpenWebError(bean.retMsg);
                    } else {
                        String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        OpenWebInfo info = JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "openWebInfo"), OpenWebInfo.class);
                        // When parsing gives no object, a "0000" retCode still ends in an error,
                        // carrying the service-returned-empty message rather than the network one.
                        if (info == null) {
                            listener.onOpenWebError("服务返回为空");
                            return;
                        }
                        // The flag is set on the client after parsing, so it overrides whatever
                        // value the parsed object held.
                        info.setOpenWebReadAuto(isReadAuto);
                        listener.onOpenWebSuccess(info);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    listener.onOpenWebError("网络错误");
                }
            });
        }
    }
}
