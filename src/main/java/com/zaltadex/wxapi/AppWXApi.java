/*
 * Handles WeChat sign-in: getWXAPI lazily creates and registers the shared SDK handle, getWXToken
 * exchanges the authorization code for a token through the app's own server, and getUserMesg then
 * fetches the profile. getWXToken encrypts its request with RequRespUtil, expects retCode "0000",
 * decrypts the data and reads access_token and openid from its wx_token_info field; a failure at
 * any step only shows a toast. getUserMesg parses the profile into WXInfo and posts it on the
 * default EventBus, so subscribers receive the sign-in result as an event, not a return value.
 */
package com.zaltadex.wxapi;

import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.ActionFactory;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppWXApi {

    public static final String TAG = "AppWXApi";

    public static final String APP_ID_WX = "WX_APP_ID_PLACEHOLDER";//微信应用id

    /**
     * Created on the first getWXAPI call and reused by every later caller.
     */
    private static IWXAPI api;

    public static IWXAPI getWXAPI(){
        if (api == null) {
            // The application context lets the handle outlive any single activity; true asks the
            // SDK to check the app signature.
            api = WXAPIFactory.createWXAPI(SpeechApplication.getInstance(), APP_ID_WX, true);
            api.registerApp(APP_ID_WX);
        }
        return api;
    }

    public static void getWXToken(String code){

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // The shared base parameters get the authorization code added before encryption.
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> reqCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show("网络错误");
                    return;
                }
                AppBean<AppData> resultBean = response.body();
                if (resultBean == null) {
                    ToastUtil.show("服务返回为空");
                    return;
                }

                if ("0000".equals(resultBean.retCode)) {
                    AppData dataBean = resultBean.data;
                    // Decrypts the response data; app_service_resp_de then holds the decoded JSON
                    // text.
                    dataBean = RequRespUtil.excuteRepsAppBean(dataBean, false);
                    String weChatTokenJson = dataBean.app_service_resp_de;
                    String wxTokenInfoJson = JsonParserManager.getContentFromJson(weChatTokenJson, "wx_token_info");

                    try {
                        //有可 wx_token_info null 或者为""
                        JSONObject wxTokenObj = new JSONObject(wxTokenInfoJson);
                        String access_token  = wxTokenObj.optString("access_token");
                        String openid  = wxTokenObj.optString("openid");

                        // Both values are needed for the profile request; if either is missing,
                        // the flow stops with a toast.
                        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
                            ToastUtil.show("weichat login error:access_token=null");
                            return;
                        }

                        getUserMesg(access_token,openid);

                    }catch (Exception e){
                        // A null or empty wx_token_info ends here with a toast shown.
                        e.printStackTrace();
                        ToastUtil.show("weichat login error:wx_token_info");
                    }

                } else {
                    // retMsg is passed along with a fixed fallback text.
                    ToastUtil.showError(resultBean.retMsg, "服务器错误，请联系客服人员");
                }
            }
            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };


        // The parameter JSON is encrypted, then sent as a form body and enqueued asynchronously; a
        // null call sends nothing and shows nothing.
        JSONObject cmRequestBeanJsonObj = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getLoginAccountApi().getWXToken(okHttpManager.buildRequestFormBody(cmRequestBeanJsonObj.toString()));
        if (null != call) {
            call.enqueue(reqCallback);
        }

    }


    public static void getUserMesg(String access_token ,String openid){
        // Calls the public sns endpoint directly with the token and openid. Non-success responses
        // and empty bodies are dropped silently, and failures are only logged, so no event is
        // posted in those cases.
        OKHttpManager.getInstance().getService(ActionFactory.WeixinSDKAPI.class, "https://api.weixin.qq.com/sns/").getUserInfo(access_token,openid).enqueue(new Callback(){

            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtils.d(TAG, "onFailure() throwable="+t.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    return;
                }
                ResponseBody responseBody =(ResponseBody) response.body();

                try {
                    String userInfoJson = responseBody.string();
                    if (!TextUtils.isEmpty(userInfoJson)){
                        WXInfo wxInfo = FastJsonHelper.parserJsonToObject(userInfoJson, WXInfo.class);
                        EventBus.getDefault().post(wxInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
