/*
 * Loads website entries of given types from the server and, at most once per successful day, seeds
 * the local website database with a default set. excuteInitDefaultWebSites builds a per-day
 * preference key and requests the default types through excuteGetWebSitesByTypes. On success it
 * stores the list through DBAllManager and marks that day done in PersistTool.
 * excuteGetWebSitesByTypes posts one page of up to 100 entries and parses the WebSiteInfoList
 * field with Gson.
 */
package com.zaltadex.manager.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebSiteNetController {
    private static final String TAG = "WebSiteNetController";

    private static WebSiteNetController mInstance;

    /**
     * Lazy creation; the null check repeated inside the class lock keeps two threads from both
     * creating an instance.
     */
    public static WebSiteNetController getInstance() {
        if (mInstance == null) {
            synchronized (WebSiteNetController.class) {
                if (mInstance == null) {
                    mInstance = new WebSiteNetController();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化默认网站
     */
    public void excuteInitDefaultWebSites() {
        // Whole days since the epoch (UTC) prefix the key, for example 172800000 ms / 86400000 = 2
        // gives "2initWebSiteOK", so the key changes at each UTC midnight.
        final String nowDaysInitWebSiteOK = System.currentTimeMillis() / 86400000L + "initWebSiteOK";
        // The false default covers a day with no success yet, so a new day or an earlier failure
        // leads to a new request.
        boolean initSuccess = PersistTool.getBoolean(nowDaysInitWebSiteOK, false);
        if (!initSuccess) {
            // This combined type value is sent unchanged as webSiteTypes.
            int webSiteTypes = 65659;
            excuteGetWebSitesByTypes(webSiteTypes, new WebSiteNetListener() {
                @Override
                public void onGetWebSiteSuccess(List<WebSiteInfo> webSiteInfoList) {
                    DBAllManager.getInstance().getWebSiteDatabase().addChannelItemList(webSiteInfoList);
                    // The flag is saved only after the list has been added, so a day whose request
                    // failed is tried again on the next call.
                    PersistTool.saveBoolean(nowDaysInitWebSiteOK, true);
                }

                @Override
                public void onGetWebSiteError(String msgError) {
                    // An error is only logged; the flag stays false, so the next call on the same
                    // day requests again.
                    LogUtils.e(TAG, "onGetWebSiteSuccess msgError=" + msgError);
                }
            });
        }
    }
    public interface WebSiteNetListener {
        void onGetWebSiteSuccess(List<WebSiteInfo> webSiteInfoList);
        void onGetWebSiteError(String msgError);
    }


    /**
     * 网络加载网站信息
     */
    public void excuteGetWebSitesByTypes(int webSiteTypes, final WebSiteNetListener webSiteNetListener) {
        LogUtils.e(TAG, "excuteGetWebSitesByTypes(4)");
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        // A single page is requested (pageIndex 0, up to 100 entries); entries beyond the first
        // 100 are not fetched.
        int pageSize = 100;
        try {
            jsonObject.put("webSiteTypes", webSiteTypes);
            jsonObject.put("pageIndex", 0);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // An HTTP error is only logged, and the listener is not called.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                // Any retCode other than "0000" is only logged, without a listener call.
                if ("0000".equals(appBean.retCode)) {
                    LogUtils.e(TAG, "NET_RESULT_OK=");
                    if (appBean.data != null) {
                        AppDataDe appResponse = RequRespUtil.excuteRepsAppBean(appBean.data, false);
                        // The list is pulled out of the WebSiteInfoList field as text first, then
                        // parsed with a TypeToken so Gson keeps the WebSiteInfo element type of
                        // the List.
                        final String content = JsonParserManager.getContentFromJson(appResponse.app_service_resp_de, "WebSiteInfoList");
                        List<WebSiteInfo> webSiteInfoList = new Gson().fromJson(content, new TypeToken<List<WebSiteInfo>>() {
                        }.getType());
                        if(webSiteNetListener!=null){
                            webSiteNetListener.onGetWebSiteSuccess(webSiteInfoList);
                        }
                    }
                } else {
                    LogUtils.e(TAG, "excuteGetWebSitesByTypes(6) error=" + appBean.retMsg + " code=" + appBean.retCode);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // onFailure is the only path that reaches onGetWebSiteError, and it also shows a
                // toast.
                ToastUtil.show("\u7f51\u7edc\u51fa\u9519" + t.toString());
                LogUtils.e(TAG, "excuteGetWebSitesByTypes(7)");
                if(webSiteNetListener!=null){
                    webSiteNetListener.onGetWebSiteError("\u7f51\u7edc\u51fa\u9519" + t.toString());
                }
            }
        };


        //加密
        JSONObject jsonRQTarget = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getWebSiteInfoListByTypes(manager.buildRequestFormBody(jsonRQTarget.toString()));
        // When getWebSiteInfoListByTypes returns null, no request is sent and neither listener
        // method is called.
        if (call != null) {
            call.enqueue(callback);
        }
    }
}
