/*
 * Requests the pay information for a VIP order and the status of the newest order, and both answer
 * through one listener interface. Each request starts from the base parameter JSON, passes through
 * RequRespUtil.encryptReqJson and is enqueued with an OrderCallback. That callback carries the int
 * to echo back and the name of the response field to extract. The extracted field reaches the
 * listener as a raw string, not parsed, and only when the decoded response passes its sign check.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VIP orders: the server makes the unified order the pay SDK needs (type 1 WeChat Pay, otherwise
 * Alipay) and tells an order's status afterwards. Whether an order is paid is the server's word only.
 */
public class OrderPayController {
    private static final String TAG = "OrderPayController";

    private static OrderPayController mInstance;

    public static OrderPayController getInstance() {
        if (mInstance == null) {
            synchronized (OrderPayController.class) {
                if (mInstance == null) {
                    mInstance = new OrderPayController();
                }
            }
        }
        return mInstance;
    }

    public interface PayUnifiedOrderInfoListener {
        void onGetPayUnifiedOrderInfoSuccess(int actionType, String payUnifiedOrderInfoStr);

        void onGetPayUnifiedOrderInfoError(String error);
    }

    /**
     * Answers the pay information: for WeChat Pay the JSON of a PayWXUnifiedOrderInfo, for Alipay
     * the order string.
     */
    public void excuteGetPayUnifiedorder(final int actionType, int vipType, int cost, String buyCommodityName, final PayUnifiedOrderInfoListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            // actionType is sent as orderType and also comes back as the first argument of the
            // success callback, so a caller can tell which pay SDK the string is for.
            jsonObject.put("orderType", actionType);
            jsonObject.put("orderOutTradeTargetType", vipType);
            // cost is sent as given in orderTotalAmount, with no unit conversion or range check
            // here.
            jsonObject.put("orderTotalAmount", cost);
            jsonObject.put("orderBody", buyCommodityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        manager.getAppBusiness().getPayUnifiedOrder(manager.buildRequestFormBody(jsonRQTarget.toString()))
                .enqueue(new OrderCallback(actionType, "payUnifiedOrderInfo", listener));
    }

    /**
     * Answers the JSON of the logged-in user's newest order (OrderInfo), whose orderStatus tells
     * whether it is paid.
     */
    public void excuteQueryPayUOrderStatus(int intentCode, PayUnifiedOrderInfoListener listener) {
        // Only the base parameters are sent; intentCode never reaches the server and only comes
        // back as actionType on success.
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        manager.getAppBusiness().queryPayOrderStatus(manager.buildRequestFormBody(jsonRQTarget.toString()))
                .enqueue(new OrderCallback(intentCode, "orderInfo", listener));
    }

    /**
     * One callback serves both requests: type is echoed to the listener, and key names the field
     * taken from the decoded JSON, either payUnifiedOrderInfo or orderInfo.
     */
    private static class OrderCallback implements Callback<AppBean<AppData>> {
        private final int type;
        private final String key;
        private final PayUnifiedOrderInfoListener listener;

        OrderCallback(int type, String key, PayUnifiedOrderInfoListener listener) {
            this.type = type;
            this.key = key;
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
            AppBean<AppData> bean = response.body();
            if (!response.isSuccessful() || bean == null) {
                // HTTP failures report the status code, such as "error=500", and transport
                // failures report the throwable's text rather than a fixed message.
                listener.onGetPayUnifiedOrderInfoError("error=" + response.code());
            } else if (!"0000".equals(bean.retCode)) {
                listener.onGetPayUnifiedOrderInfoError(bean.retMsg);
            } else {
                AppData data = RequRespUtil.excuteRepsAppBean(bean.data, true);
                // A response with retCode "0000" still fails with "sign check failed" when the
                // decoded data's app_service_sign_check is false.
                if (data.app_service_sign_check) {
                    listener.onGetPayUnifiedOrderInfoSuccess(type, JsonParserManager.getContentFromJson(data.app_service_resp_de, key));
                } else {
                    listener.onGetPayUnifiedOrderInfoError("sign check failed");
                }
            }
        }

        @Override
        public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
            LogUtils.e(TAG, "onFailure() " + t);
            listener.onGetPayUnifiedOrderInfoError(t.toString());
        }
    }
}
