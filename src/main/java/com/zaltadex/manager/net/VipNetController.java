package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton that sends a target URL and returns the "vipOcrResult" text from the server's reply.
 */
public class VipNetController {
    private static final String TAG = "VipNetController";


    private static VipNetController mInstance;

    public static VipNetController getInstance() {
        if (mInstance == null) {
            synchronized (VipNetController.class) {
                if (mInstance == null) {
                    mInstance = new VipNetController();
                }
            }
        }
        return mInstance;
    }


    public interface VipNetControllerListener {
        void onGetVipSuccess(String ocrResult);

        void onGetVipError(String msg);
    }

    /**
     * Each excuteGetOcrResult call overwrites this field. A pending response reports to whichever
     * listener was set last.
     */
    private VipNetControllerListener musicControllerListener;

    public void excuteGetOcrResult(String vipTargetUrl, VipNetControllerListener musicControllerListener) {
        this.musicControllerListener = musicControllerListener;
        excuteGetOcrResultInfo(vipTargetUrl);
    }

    private void excuteGetOcrResultInfo(String vipTargetUrl) {
        //1、准备参数
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("vipTargetUrl", vipTargetUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //2、设置回调
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // HTTP errors are only logged. The listener gets no callback, so a caller waiting
                // on it never hears back.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if ("0000".equals(appBean.retCode)) {
                    // No signature check is consulted before the decrypted content is used.
                    AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                    // Only the "vipOcrResult" field of the decrypted JSON is passed on, as a
                    // string.
                    final String contentFromJson = FastJsonHelper.getContentFromJson(appResponse.app_service_resp_de, "vipOcrResult");
                    LogUtils.e(TAG, "onResponse ocrResult=" + contentFromJson);
                    if (musicControllerListener != null) {
                        musicControllerListener.onGetVipSuccess(contentFromJson);
                    }
                } else {
                    //返回错误信息
                    if (musicControllerListener != null) {
                        musicControllerListener.onGetVipError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("\u7f51\u7edc\u51fa\u9519" + t.toString());
                if (musicControllerListener != null) {
                    musicControllerListener.onGetVipError(t.toString());
                }
            }
        };


        //3、加密
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getOcrResult(manager.buildRequestFormBody(jsonRQTarget.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }
}
