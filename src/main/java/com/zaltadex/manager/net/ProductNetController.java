/*
 * Fetches one product by id and hands it to the caller's listener. The id goes into the base
 * request JSON from OKHttpManager, which is encrypted by RequRespUtil and posted as a form body
 * through Retrofit's enqueue. The reply is sorted into a network error, a server error or a
 * success. On success the decoded data's productInfo member is parsed into a ProductUserInfo.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One product (an audio or video work) with its author's name and head image, by its id.
 */
public class ProductNetController {
    private static ProductNetController mInstance;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each making one.
     */
    public static ProductNetController getInstance() {
        if (mInstance == null) {
            synchronized (ProductNetController.class) {
                if (mInstance == null) {
                    mInstance = new ProductNetController();
                }
            }
        }
        return mInstance;
    }

    public interface ProductGetOneListener {
        void onProductGetOneSuccess(ProductUserInfo productUserInfo);

        void onProductGetOneError(String netErrorString);
    }

    public void excuteGetProductUserInfoById(int productId, final ProductGetOneListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            // A JSONException here is only printed, so the request still goes out, without
            // productId.
            jsonobj.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Encryption must follow every put. The encrypted object replaces jsonobj and is what gets
        // sent.
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getProductInfoById(manager.buildRequestFormBody(jsonobj.toString()));
        // When the service returns no Call, nothing is sent and the listener is never called.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    // A non-2xx status or an empty body is reported with the fixed network-error
                    // text, not a server message.
                    if (!response.isSuccessful() || bean == null) {
                        listener.onProductGetOneError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onProductGetOneError(bean.retMsg);
                    } else {
                        // RequRespUtil decodes the data part. Only the productInfo member of the
                        // decoded JSON is turned into the ProductUserInfo.
                        String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        listener.onProductGetOneSuccess(JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "productInfo"), ProductUserInfo.class));
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure gets the same text as a bad HTTP answer, so the listener
                    // cannot tell the two apart.
                    listener.onProductGetOneError("网络错误");
                }
            });
        }
    }
}
