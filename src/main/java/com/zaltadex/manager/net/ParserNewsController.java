/*
 * Looks up the server's news item for a page; the request carries both newsId and newsUrl, starts
 * from the base parameter JSON and passes through RequRespUtil.encryptReqJson. The answer is split
 * three ways: a parsed NewsUserInfo, the server's retMsg for a refused request, or a no-argument
 * exception callback for everything else.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The news item the server holds for a web page: by its id when one is given (above 0), else by
 * the page's address.
 */
public class ParserNewsController {
    private static ParserNewsController mInstance;

    public static ParserNewsController getInstance() {
        if (mInstance == null) {
            synchronized (ParserNewsController.class) {
                if (mInstance == null) {
                    mInstance = new ParserNewsController();
                }
            }
        }
        return mInstance;
    }

    public interface ParserNewsListener {
        void onParserNewsSuccess(NewsUserInfo newsUserInfo);

        /**
         * The server's refusal, e.g. no news item for the page.
         */
        void onParserNewsError(String msg);

        /**
         * No answer: the network failed or the answer could not be read.
         */
        void onParserNewsException();
    }

    public void getWebSiteInfoByUrl(int newsId, String url, final ParserNewsListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            // Both fields are always put, whatever newsId holds, and no choice between them is
            // made on this side.
            jsonobj.put("newsId", newsId);
            jsonobj.put("newsUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getNewsInfoByUrl(manager.buildRequestFormBody(jsonobj.toString()));
        // A null call sends nothing, and no callback fires.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        // A non-2xx status or an empty body goes to onParserNewsException rather
                        // than onParserNewsError, so the listener gets no message for it, while a
                        // retCode other than "0000" carries retMsg.
                        listener.onParserNewsException();
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onParserNewsError(bean.retMsg);
                    } else {
                        String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        // The newsInfo field is parsed with FastJsonHelper rather than Gson, and a
                        // null result is reported the same way as a failed request.
                        NewsUserInfo info = FastJsonHelper.parserJsonToObject(JsonParserManager.getContentFromJson(json, "newsInfo"), NewsUserInfo.class);
                        if (info == null) {
                            listener.onParserNewsException();
                        } else {
                            listener.onParserNewsSuccess(info);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    listener.onParserNewsException();
                }
            });
        }
    }
}
