/*
 * Sends VIP service requests, text recognition of an uploaded file, media-to-text, the promoter
 * code and a content check, and returns each answer through a small listener interface. Every
 * request is a base parameter JSON from OKHttpManager plus its own fields, passed through
 * RequRespUtil.encryptReqJson and posted as a form body. The private enqueue helper serves the
 * recognition calls by pulling one named field out of the decoded response text. Replies are
 * sorted the same way throughout: HTTP failure or null body, then a retCode other than "0000"
 * carrying retMsg, then decoding of data. The older excuteGetOcrResult path goes through a
 * listener field; the newer methods capture their listener in the callback.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.VipPromoterInfo;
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

public class VipNetController {
    private static final String TAG = "VipNetController";


    private static VipNetController mInstance;

    /**
     * Lazy creation; the second null check inside the class lock stops racing threads from
     * building two instances.
     */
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


    /**
     * onGetVipSuccess receives the text of one extracted field, which is recognised text, a PDF
     * address or media text depending on the caller.
     */
    public interface VipNetControllerListener {
        void onGetVipSuccess(String ocrResult);

        void onGetVipError(String msg);
    }

    /**
     * The text recognised in an audio or video file.
     */
    public interface VipNetMediaToTextListener extends VipNetControllerListener {
    }

    /**
     * Receives the VipPromoterInfo parsed from the promoterInfo field, or an error text.
     */
    public interface GetPromoterListener {
        void onGetPromoterSuccess(VipPromoterInfo vipPromoterInfo);

        void onGetPromoterError(String error);
    }

    /**
     * The boolean is true only when the server's isContentOk field reads "true".
     */
    public interface CheckContentOKListener {
        void onCheckContentOKSuccess(boolean isContentOk);

        void onCheckContentOKError(String errorinfo);
    }

    /**
     * Each excuteGetOcrResult call overwrites this field. A pending response reports to the
     * listener that was set when its request was sent.
     */
    private VipNetControllerListener vipNetControllerListener;

    public void excuteGetOcrResult(String vipTargetUrl, VipNetControllerListener vipNetControllerListener) {
        // The field is set first because the private method takes its final copy from the field.
        this.vipNetControllerListener = vipNetControllerListener;
        excuteGetOcrResultInfo(vipTargetUrl);
    }

    private void excuteGetOcrResultInfo(String vipTargetUrl) {
        // The anonymous callback captures this local, so a later excuteGetOcrResult call cannot
        // redirect this request's answer.
        final VipNetControllerListener vipNetControllerListener = this.vipNetControllerListener;
        //1、准备参数
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            // Only vipTargetUrl is added here; unlike ocrCall, no vipOcrType is sent.
            jsonObject.put("vipTargetUrl", vipTargetUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //2、设置回调
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // HTTP errors and empty bodies are logged and reported to the listener.
                AppBean<AppData> appBean = response.body();
                if (!response.isSuccessful() || appBean == null) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (vipNetControllerListener != null) {
                        vipNetControllerListener.onGetVipError("\u7f51\u7edc\u9519\u8bef");
                    }
                    return;
                }
                if ("0000".equals(appBean.retCode)) {
                    // The decoded text is used without reading app_service_sign_check.
                    AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                    // Only the vipOcrResult field of the decoded JSON is passed on, as text.
                    final String contentFromJson = FastJsonHelper.getContentFromJson(appResponse.app_service_resp_de, "vipOcrResult");
                    LogUtils.e(TAG, "onResponse ocrResult=" + contentFromJson);
                    if (vipNetControllerListener != null) {
                        vipNetControllerListener.onGetVipSuccess(contentFromJson);
                    }
                } else {
                    //返回错误信息
                    if (vipNetControllerListener != null) {
                        vipNetControllerListener.onGetVipError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure shows a toast and also reports the exception text to the
                // listener.
                ToastUtil.show("\u7f51\u7edc\u51fa\u9519" + t.toString());
                if (vipNetControllerListener != null) {
                    vipNetControllerListener.onGetVipError(t.toString());
                }
            }
        };


        //3、加密
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getOcrResult(manager.buildRequestFormBody(jsonRQTarget.toString()));
        if (call != null) {
            // When getOcrResult returns null, nothing is sent and the listener is never called.
            call.enqueue(callback);
        }
    }

    /**
     * Text recognition of an uploaded image or page (vipOcrType: bits 2 long image, 4 handwriting).
     */
    public void executeGetOcrResult(int ocrType, String vipTargetUrl, VipNetControllerListener listener) {
        // Goes through the same getOcrResult endpoint as excuteGetOcrResult, but with vipOcrType
        // set and the listener passed directly rather than stored in the field.
        enqueue(ocrCall(ocrType, vipTargetUrl), "vipOcrResult", listener);
    }

    /**
     * Recognition of a whole uploaded PDF or OCR book (vipOcrType 8); the answer is the address of
     * the recognised PDF.
     */
    public void executeGetOcrResultPDFAndOrcBook(String fileUrl, VipNetControllerListener listener) {
        // The answer is read from the same vipOcrResult key as plain recognition, so the address
        // arrives through onGetVipSuccess.
        enqueue(ocrCall(8, fileUrl), "vipOcrResult", listener);
    }

    /**
     * Sends the file address and media type; the result is read from the vipMediaToTextResult key,
     * and the narrower listener type adds no methods of its own.
     */
    public void executeMediaToTextResultInfo(String fileUrl, String mediaType, VipNetMediaToTextListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("vipTargetUrl", fileUrl);
            jsonObject.put("vipMediaType", mediaType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(manager.getAppBusiness().getMediaToTextResult(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonObject).toString())), "vipMediaToTextResult", listener);
    }

    /**
     * Builds the call but does not enqueue it and may return null; enqueue is the one that checks
     * for null.
     */
    private Call<AppBean<AppData>> ocrCall(int ocrType, String vipTargetUrl) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("vipOcrType", ocrType);
            jsonObject.put("vipTargetUrl", vipTargetUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return manager.getAppBusiness().getOcrResult(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonObject).toString()));
    }

    /**
     * The answer's field key, as text, to the listener; a refusal's retMsg to onGetVipError.
     */
    private void enqueue(Call<AppBean<AppData>> call, final String key, final VipNetControllerListener listener) {
        // A null call returns quietly, so the listener hears nothing.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> appBean = response.body();
                if (!response.isSuccessful() || appBean == null) {
                    // listener must not be null, since every branch calls it without a check.
                    listener.onGetVipError("\u7f51\u7edc\u9519\u8bef");
                } else if (!"0000".equals(appBean.retCode)) {
                    listener.onGetVipError(appBean.retMsg);
                } else {
                    // The data is decoded with excuteRepsAppBean(..., true) and the field named by
                    // key is extracted; app_service_sign_check is not read.
                    listener.onGetVipSuccess(FastJsonHelper.getContentFromJson(RequRespUtil.excuteRepsAppBean(appBean.data, true).app_service_resp_de, key));
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                listener.onGetVipError(t.toString());
            }
        });
    }

    /**
     * The logged-in VIP user's promotion code (the server makes one the first time).
     */
    public void executeGetPromoterCode(final GetPromoterListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        // No extra fields are added; the request carries only the base parameter JSON.
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(manager.buildRequstParamJson());
        Call<AppBean<AppData>> call = manager.getAppBusiness().getPromoterCode(manager.buildRequestFormBody(jsonRQTarget.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> appBean = response.body();
                    if (!response.isSuccessful() || appBean == null) {
                        listener.onGetPromoterError("\u7f51\u7edc\u9519\u8bef");
                    } else if (!"0000".equals(appBean.retCode)) {
                        listener.onGetPromoterError(appBean.retMsg);
                    } else {
                        String json = RequRespUtil.excuteRepsAppBean(appBean.data, true).app_service_resp_de;
                        // The object under the promoterInfo key of the decoded JSON is parsed into
                        // VipPromoterInfo.
                        listener.onGetPromoterSuccess(FastJsonHelper.parserJsonToObject(json, VipPromoterInfo.class, "promoterInfo"));
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    listener.onGetPromoterError(t.toString());
                }
            });
        }
    }

    /**
     * Whether a text may be published (it holds none of the server's forbidden words).
     */
    public void executeCheckContentOK(String content, final CheckContentOKListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content text is sent as-is under the content field to the msgSecCheck endpoint.
        Call<AppBean<AppData>> call = manager.getAppBusiness().msgSecCheck(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(jsonObject).toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> appBean = response.body();
                    if (!response.isSuccessful() || appBean == null) {
                        listener.onCheckContentOKError("\u7f51\u7edc\u9519\u8bef");
                    } else if (!"0000".equals(appBean.retCode)) {
                        listener.onCheckContentOKError(appBean.retMsg);
                    } else {
                        String json = RequRespUtil.excuteRepsAppBean(appBean.data, true).app_service_resp_de;
                        // Only the exact text "true" gives true; any other extracted value gives
                        // false.
                        listener.onCheckContentOKSuccess("true".equals(FastJsonHelper.getContentFromJson(json, "isContentOk")));
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    listener.onCheckContentOKError(t.toString());
                }
            });
        }
    }
}
