/*
 * Asks the server for the newest update record of one app and hands it to a caller's listener,
 * parsed into UpdateInfo by Gson. The request is a base parameter JSON from OKHttpManager with
 * four update fields added, passed through RequRespUtil.encryptReqJson, sent as a form body and
 * enqueued. The single shared instance keeps the caller's listener in mOnListener, and the
 * callback reads that field when the response arrives. A reply is checked in a fixed order: HTTP
 * status, then a null body, then retCode "0000", then the decoded data and its
 * app_service_sign_check flag.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.updatefile.UpdateInfo;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadDownController {
    private static final String TAG = "UploadDownController";
    /**
     * Set by each excuteGetUpdateInfo call and read by the callback only when the response
     * arrives, so a later call changes where any still pending response is reported.
     */
    private UploadDownListener mOnListener;

    private static UploadDownController mInstance;

    /**
     * Lazy creation; the second null check inside the class lock stops two threads that both saw
     * null from each building an instance.
     */
    public static UploadDownController getInstance() {
        if (mInstance == null) {
            synchronized (UploadDownController.class) {
                if (mInstance == null) {
                    mInstance = new UploadDownController();
                }
            }
        }
        return mInstance;
    }

    /**
     * onUploadOK receives the parsed update record; onUploadError receives either a fixed message
     * or the server's retMsg.
     */
    public interface UploadDownListener {
        void onUploadOK(UpdateInfo resultBean);

        void onUploadError(String errorMsg);
    }


    /**
     * 获取最新升级信息
     */
    public void excuteGetUpdateInfo(int appType, String appName, String packageName, UploadDownListener listener) {
        // Stored before the request is built, because the callback below reads the field rather
        // than the parameter.
        mOnListener = listener;
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            // appName is sent as updateFilePath and packageName as updateFileExtension;
            // updateYunType is 1 for every request from this method.
            jsonObject.put("updateType", appType);
            jsonObject.put("updateFilePath", appName);
            jsonObject.put("updateFileExtension", packageName);
            jsonObject.put("updateYunType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx HTTP status reports a fixed error message and logs the status code
                // with the error body.
                if (!response.isSuccessful()) {
                    if (mOnListener != null) {
                        mOnListener.onUploadError("\u7f51\u7edc\u9519\u8bef");
                    }
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean == null) {
                    if (mOnListener != null) {
                        mOnListener.onUploadError("\u670d\u52a1\u8fd4\u56de\u4e3a\u7a7a");
                    }
                    return;
                }
                // Only retCode "0000" takes the success path; any other code forwards the server's
                // retMsg to onUploadError.
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        // excuteRepsAppBean turns data into AppDataDe; the decoded JSON text is
                        // parsed into UpdateInfo only when app_service_sign_check is true.
                        AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        if (appResponse.app_service_sign_check) {
                            UpdateInfo updateInfo = JsonParserManager.parserByGson(appResponse.app_service_resp_de, UpdateInfo.class);
                            if (mOnListener != null) {
                                mOnListener.onUploadOK(updateInfo);
                            }
                        }
                    }
                } else {
                    if (mOnListener != null) {
                        mOnListener.onUploadError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // A transport failure both shows a toast and reports the same text, a fixed prefix
                // plus the exception's toString().
                ToastUtil.show("\u7f51\u7edc\u51fa\u9519" + t.toString());
                if (mOnListener != null) {
                    mOnListener.onUploadError("\u7f51\u7edc\u51fa\u9519" + t.toString());
                }
            }
        };


        //加密
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getUpdateInfoByType(manager.buildRequestFormBody(jsonRQTarget.toString()));
        // When getUpdateInfoByType returns null, no request is sent and the listener is not
        // called.
        if (call != null) {
            call.enqueue(callback);
        }

    }
}
