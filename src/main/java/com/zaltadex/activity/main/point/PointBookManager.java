/*
 * Fetches, caches and updates point-reading pages and reading history over the app's Retrofit
 * service, and keeps the current book, page and position in one process-wide instance. Each
 * request follows the same path. It takes the JSON from buildRequstParamJson, adds the business
 * fields, passes it through RequRespUtil.encryptReqJson and posts it as a form body; the reply is
 * handled asynchronously. HTTP errors are only logged, a retCode of "0000" means success, and any
 * other code shows a toast. Pages are cached in PersistTool under a key built from book id and
 * page number.
 */
package com.zaltadex.activity.main.point;

import com.zaltadex.activity.main.point.box.PageBoxInfo;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointBookManager {

    private static final String TAG = "PointBookManager";
    /**
     * Created lazily by getInstance; its current-state fields last as long as the process and are
     * shared by every caller.
     */
    private static PointBookManager mInstance;
    private PointPageInfo currentPointPageInfo;
    private PointBookInfo currentPointBookInfo;

    /**
     * Defaults to 0 until set; in this class only the getter reads it.
     */
    private int currentPointBookPosition;

    //单例模式
    public static PointBookManager getInstance() {
        // Double-checked: the outer check skips locking once the instance exists, and the inner
        // check stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (PointBookManager.class) {
                if (mInstance == null) {
                    mInstance = new PointBookManager();
                }
            }
        }
        return mInstance;
    }


    //set方法
    public void setCurrentPointPageInfo(PointPageInfo pointPageInfo) {
        this.currentPointPageInfo = pointPageInfo;
    }

    // get方法
    public PointPageInfo getCurrentPointPageInfo() {
        return currentPointPageInfo;
    }

    //set方法
    public void setCurrentPointBookPosition(int pointBookPosition) {
        this.currentPointBookPosition = pointBookPosition;
    }

    public int getCurrentPointBookPosition() {
        return currentPointBookPosition;
    }

    public void setCurrentPointBookInfo(PointBookInfo pointBookInfo) {
        this.currentPointBookInfo = pointBookInfo;
    }

    public PointBookInfo getCurrentPointBookInfo() {
        return currentPointBookInfo;
    }


    /**
     * 保存页面信息到缓存
     */
    public void savePointPageInfoToCatch(PointPageInfo pointPageInfo) {

        if (pointPageInfo != null) {
            // Example key: book 12, page 3 gives "pointBookId12pageNum3".
            // getPointPageInfoFromCatch builds the same string, so both formats must change
            // together. A later save for the same page overwrites the earlier one.
            String cacheKey = "pointBookId" + pointPageInfo.getPointPageBookId() + "pageNum" + pointPageInfo.getPointPageNum();
            String json = FastJsonHelper.parserObjectToJson(pointPageInfo);
            PersistTool.saveString(cacheKey, json);
        }
    }

    /**
     * 从缓存获取页面信息
     */
    private PointPageInfo getPointPageInfoFromCatch(int pointBookId, int pointPageNum) {
        PointPageInfo pointPageInfo = null;
        String cacheKey = "pointBookId" + pointBookId + "pageNum" + pointPageNum;
        // A missing entry yields the default null. Only strings that pass isJsonString are parsed;
        // otherwise the method returns null.
        String json = PersistTool.getString(cacheKey, null);
        if (FastJsonHelper.isJsonString(json)) {
            pointPageInfo = FastJsonHelper.parserJsonToObject(json, PointPageInfo.class);
            // The box list is rebuilt from the page's boxes JSON string on every cache read.
            String boxesJson = pointPageInfo.getPointPageContentBoxs();
            List<PageBoxInfo> pageBoxInfoList = FastJsonHelper.parserJsonToList(boxesJson, PageBoxInfo.class);
            pointPageInfo.setPointPageContentBoxList(pageBoxInfoList);
        }
        return pointPageInfo;
    }

    // 回调接口
    public interface ExecuteGetPointBookPageInfoListener {
        public void onGetPointPageInfoSuccess(int pointBookId, int pointPageNum, PointPageInfo pointPageInfo, boolean isFromCatch);

        public void onGetPointPageInfoError(int pointBookId, int pointPageNum, String msg);
    }

    /**
     * 获取点读页面的信息
     */
    public void executeGetPointBookPageInfo(boolean needFromCatch, int pointBookId, int pointPageNum, final ExecuteGetPointBookPageInfoListener getPointBookPageInfoListener) {

        // The cache is read even when needFromCatch is false; its result is then ignored and the
        // page is fetched from the server.
        PointPageInfo pointPageInfo = getPointPageInfoFromCatch(pointBookId, pointPageNum);
        // A cache hit answers synchronously inside this call, while the network path answers later
        // from the Retrofit callback.
        if (needFromCatch && pointPageInfo != null) {
            if (getPointBookPageInfoListener != null) {
                getPointBookPageInfoListener.onGetPointPageInfoSuccess(pointBookId, pointPageNum, pointPageInfo, true);
            }
        } else {
            OKHttpManager okHttpManager = OKHttpManager.getInstance();
            // 业务参数
            JSONObject appDataJson = okHttpManager.buildRequstParamJson();
            // 添加业务属性
            try {
                // Both ids go into the JSON before encryption. A JSONException here is only
                // printed, and the request is still sent.
                appDataJson.put("pointBookId", pointBookId);
                appDataJson.put("pointPageNum", pointPageNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 回调
            Callback<AppBean<AppData>> appDataCallBack = new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // A non-2xx HTTP status is only logged; neither a toast nor the listener is
                    // triggered.
                    if (!response.isSuccessful()) {// 4xx 5xx
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    } else {
                        AppBean<AppData> appDataAppBean = response.body();
                        String retCode = appDataAppBean.retCode;
                        String retMsg = appDataAppBean.retMsg;
                        if ("0000".equals(retCode)) {// 业务操作成功
                            // The response string from excuteRepsAppBean is parsed for the object
                            // under the "pointPageInfo" key; a null result takes the
                            // page-data-lost toast branch.
                            PointPageInfo pointPageInfo = FastJsonHelper.parserJsonToObject(RequRespUtil.excuteRepsAppBean(appDataAppBean.data, false).app_service_resp_de, PointPageInfo.class, "pointPageInfo");
                            if (pointPageInfo != null) {
                                // OCR 结束的页面才缓存
                                if (pointPageInfo.getPointPageOcrStatus() == 4) {
                                    // Saved before the box list is set, so the cached JSON carries
                                    // the boxes only as their string, which the cache reader
                                    // parses again.
                                    savePointPageInfoToCatch(pointPageInfo);
                                }
                                if (getPointBookPageInfoListener != null) {
                                    String json = pointPageInfo.getPointPageContentBoxs();
                                    // The box list is parsed only when a listener exists, because
                                    // only the success callback uses it.
                                    List<PageBoxInfo> pageBoxInfoList = FastJsonHelper.parserJsonToList(json, PageBoxInfo.class);
                                    pointPageInfo.setPointPageContentBoxList(pageBoxInfoList);
                                    getPointBookPageInfoListener.onGetPointPageInfoSuccess(pointBookId, pointPageNum, pointPageInfo, false);
                                }
                            } else {
                                ToastUtil.show("出错:页面数据丢失");
                            }
                        } else {  // 业务操作 失败
                            // retMsg comes from the server and is shown and passed on unchanged.
                            ToastUtil.show("出错" + retMsg);
                            if (getPointBookPageInfoListener != null) {
                                getPointBookPageInfoListener.onGetPointPageInfoError(pointBookId, pointPageNum, retMsg);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Network and response-conversion failures land here; the throwable's text is
                    // both shown in a toast and passed to the listener.
                    ToastUtil.show("网络出错" + t.toString());
                    if (getPointBookPageInfoListener != null) {
                        getPointBookPageInfoListener.onGetPointPageInfoError(pointBookId, pointPageNum, "网络出错" + t.toString());
                    }
                }
            };
            // 加密业务参数
            JSONObject postParam = RequRespUtil.encryptReqJson(appDataJson);
            // 执行请求
            Call<AppBean<AppData>> appDataCall = okHttpManager.getAppBusiness().getPointPageInfo(okHttpManager.buildRequestFormBody(postParam.toString()));
            // If the service returns a null Call, nothing is sent and the listener is never
            // called.
            if (appDataCall != null) {
                appDataCall.enqueue(appDataCallBack);
            }
        }
    }

    /**
     * 更新用户点读的状态
     *
     * @param pointHistoryId
     * @param pointHistoryStatus
     * @param pointHistoryPageCurrent
     */
    public void executeUpdatePointBooksHistoryStatus(int pointHistoryId, int pointHistoryStatus, int pointHistoryPageCurrent) {

        // Sends the history id, the status and the current page. The reply is parsed for the
        // "pointHistoryInfo" object, but no result reaches the caller, who only sees toasts on
        // failure.
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // 业务参数
        JSONObject appDataJson = okHttpManager.buildRequstParamJson();
        // 添加业务属性
        try {
            appDataJson.put("pointHistoryId", pointHistoryId);
            appDataJson.put("pointHistoryStatus", pointHistoryStatus);
            appDataJson.put("pointHistoryPageCurrent", pointHistoryPageCurrent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> appDataCallBack = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {// 4xx 5xx
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean<AppData> appDataAppBean = response.body();
                    String retCode = appDataAppBean.retCode;
                    String retMsg = appDataAppBean.retMsg;
                    if ("0000".equals(retCode)) {// 业务操作成功
                        PointBookInfo pointBookInfo = FastJsonHelper.parserJsonToObject(RequRespUtil.excuteRepsAppBean(appDataAppBean.data, false).app_service_resp_de, PointBookInfo.class, "pointHistoryInfo");
                    } else {  // 业务操作 失败
                        ToastUtil.show("出错" + retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        // 加密业务参数
        JSONObject postParam = RequRespUtil.encryptReqJson(appDataJson);
        // 执行请求
        Call<AppBean<AppData>> appDataCall = okHttpManager.getAppBusiness().updatePointBooksHistoryStatus(okHttpManager.buildRequestFormBody(postParam.toString()));
        if (appDataCall != null) {
            appDataCall.enqueue(appDataCallBack);
        }
    }

    /**
     * 监听回调接口
     */
    public interface ExecuteUpdatePointBookPageInfoListener {

        /**
         * Success hands back the same PointPageInfo that was sent, not data from the reply.
         */
        public void onExecuteUpdatePointBookPageInfoSuccess(PointPageInfo pointPageInfo);

        public void onExecuteUpdatePointBookPageInfoError(String message);
    }

    /**
     * 更新页面信息
     *
     * @param pointPageInfo
     */
    public void executeUpdatePointBookPageInfo(final PointPageInfo pointPageInfo, final ExecuteUpdatePointBookPageInfoListener pointBookPageInfoListener) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        // 业务参数
        JSONObject appDataJson = okHttpManager.buildRequstParamJson();
        // 添加业务属性
        try {
            // The page is serialised to a JSON string and stored as a string value, so the server
            // receives nested JSON text under "pointPageInfo", not an object.
            String pageJson = FastJsonHelper.parserObjectToJson(pointPageInfo);
            appDataJson.put("pointPageInfo", pageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 回调
        Callback<AppBean<AppData>> appDataCallBack = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // HTTP errors are only logged, and neither listener method runs.
                if (!response.isSuccessful()) {// 4xx 5xx
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean<AppData> appDataAppBean = response.body();
                    String retCode = appDataAppBean.retCode;
                    String retMsg = appDataAppBean.retMsg;
                    if ("0000".equals(retCode)) {// 业务操作成功
                        // 取后续的业务数据
                        PointBookInfo pointHistoryInfo = FastJsonHelper.parserJsonToObject(RequRespUtil.excuteRepsAppBean(appDataAppBean.data, false).app_service_resp_de, PointBookInfo.class, "pointHistoryInfo");

                        if (pointBookPageInfoListener != null) {
                            // Passes the request's own pointPageInfo object; the pointHistoryInfo
                            // parsed above is not forwarded.
                            pointBookPageInfoListener.onExecuteUpdatePointBookPageInfoSuccess(pointPageInfo);
                        }
                    } else {  // 业务操作 失败
                        ToastUtil.show("出错" + retMsg);
                        if (pointBookPageInfoListener != null) {
                            pointBookPageInfoListener.onExecuteUpdatePointBookPageInfoError(retMsg);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (pointBookPageInfoListener != null) {
                    pointBookPageInfoListener.onExecuteUpdatePointBookPageInfoError("网络出错" + t.toString());
                }
            }
        };
        // 加密业务参数
        JSONObject postParam = RequRespUtil.encryptReqJson(appDataJson);
        // 执行请求
        Call<AppBean<AppData>> appDataCall = okHttpManager.getAppBusiness().updatePointBookPageInfoById(okHttpManager.buildRequestFormBody(postParam.toString()));
        // A null Call means no request is sent and no callback runs.
        if (appDataCall != null) {
            appDataCall.enqueue(appDataCallBack);
        }
    }

}
