/*
 * Sends collect and uncollect requests and play-count requests for products and news items to the
 * server through the shared OKHttpManager. Each public pair folds into one private method that
 * differs only by the historyType constant passed in. Every request starts from the manager's base
 * parameter JSON, adds its fields, passes the object through RequRespUtil.encryptReqJson and
 * enqueues the Retrofit call asynchronously. Collection changes report back to an optional
 * listener with a parsed HistoryInfo, while play counts have no listener and are only logged.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.HistoryInfo;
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
 * The logged-in user's collection of products (historyType 1) and news items (2), and the play
 * counts of both.
 */
public class HistoryCollectionNetController {
    private static final String TAG = "HistoryCollectionNetController";
    /**
     * Sent as historyType and handed back as loadType on success, so one listener can tell product
     * results from news results.
     */
    public static final int HISTORY_TYPE_PRODUCT = 1;
    public static final int HISTORY_TYPE_NEWS = 2;
    private static HistoryCollectionNetController mInstance;

    public static HistoryCollectionNetController getInstance() {
        if (mInstance == null) {
            synchronized (HistoryCollectionNetController.class) {
                if (mInstance == null) {
                    mInstance = new HistoryCollectionNetController();
                }
            }
        }
        return mInstance;
    }

    public interface HistoryCollectionListener {
        void onExcuteHistoryCollectionNetOK(int loadType, HistoryInfo historyInfo);

        void onExcuteHistoryCollectionNetError(String errorMsg);
    }

    public void excuteAddCollection(int productId, int productType, boolean isCollect, HistoryCollectionListener listener) {
        excuteCollection(HISTORY_TYPE_PRODUCT, productId, productType, isCollect, listener);
    }

    public void excuteAddNewsInfoCollection(int newsId, boolean isCollect, HistoryCollectionListener listener) {
        // News items have no target type, so 0 is sent as historyTargetType.
        excuteCollection(HISTORY_TYPE_NEWS, newsId, 0, isCollect, listener);
    }

    /**
     * historyStatus 1 is collected, 2 taken out of the collection.
     */
    private void excuteCollection(final int historyType, int targetId, int targetType, boolean isCollect, final HistoryCollectionListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("historyType", historyType);
            jsonobj.put("historyTargetId", targetId);
            jsonobj.put("historyTargetType", targetType);
            // isCollect true sends 1 and false sends 2; for example, removing news 42 sends
            // historyType 2, historyTargetId 42, historyTargetType 0 and historyStatus 2.
            jsonobj.put("historyStatus", isCollect ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned object replaces jsonobj, and its string form is what becomes the form body.
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateHistoryCollection(manager.buildRequestFormBody(jsonobj.toString()));
        // When getAppBusiness yields no call, nothing is sent and the listener is never called.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    // A null listener drops the response without further work.
                    if (listener == null) {
                        return;
                    }
                    // A non-2xx status or an empty body reports the fixed network-error message,
                    // while a retCode other than "0000", such as "1001", reports the server's
                    // retMsg instead.
                    if (!response.isSuccessful() || bean == null) {
                        listener.onExcuteHistoryCollectionNetError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onExcuteHistoryCollectionNetError(bean.retMsg);
                    } else {
                        // The response data is decoded with the flag true, and the historyInfo
                        // field of the resulting JSON is parsed with Gson into HistoryInfo.
                        String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        listener.onExcuteHistoryCollectionNetOK(historyType, JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "historyInfo"), HistoryInfo.class));
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (listener != null) {
                        listener.onExcuteHistoryCollectionNetError("网络错误");
                    }
                }
            });
        }
    }

    public void excuteAdd1PlayNews(int newsId, int newsUserId) {
        excuteAdd1Play(HISTORY_TYPE_NEWS, newsId, newsUserId);
    }

    public void excuteAdd1PlayProduct(int productId, int productUserId) {
        excuteAdd1Play(HISTORY_TYPE_PRODUCT, productId, productUserId);
    }

    /**
     * Records one play of a news item or product, with targetUserId as the target's owner; the
     * caller never learns the outcome.
     */
    private void excuteAdd1Play(final int historyType, int targetId, int targetUserId) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("historyType", historyType);
            jsonobj.put("historyTargetId", targetId);
            jsonobj.put("historyTargetUserId", targetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().addPlayTimes(manager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    // Logs the HTTP status code when the body is empty, otherwise the server's
                    // retCode.
                    LogUtils.d(TAG, "excuteAdd1Play() type=" + historyType + " code=" + (bean == null ? response.code() : bean.retCode));
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    LogUtils.e(TAG, "excuteAdd1Play() " + t);
                }
            });
        }
    }
}
