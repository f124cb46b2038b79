/*
 * Builds the search parameters, encrypts them with RequRespUtil and posts them through the app's
 * Retrofit service. The outcome becomes exactly one ISearchView call: the hits with the page
 * number they belong to, or an error text. The page number is captured as a final value for the
 * callback, so the view can tell which page arrived even when requests overlap.
 */
package com.zaltadex.activity.search.gloable.presenter;

import com.zaltadex.activity.search.gloable.SearchInfo;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for search hits (getSearchInfoList) and hands them, or the error, to the view.
 */
public class SearchInfoPresenterCompl implements ISearchPresenter {
    private static final String TAG = "SearchInfoPresenterCompl";
    private final ISearchView mSearchView;

    public SearchInfoPresenterCompl(ISearchView searchView) {
        mSearchView = searchView;
    }

    @Override
    public void doGetSearchInfoList(String keyWords, final int pageIndex, int pageSize, int searchType) {
        // With no network the view hears the error at once on the calling thread, and no request
        // is made.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            mSearchView.onNetworkError("网络错误");
            return;
        }
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject param = manager.buildRequstParamJson();
        try {
            param.put("searchKeyWord", keyWords);
            param.put("searchType", searchType);
            // an item offset, as the server's other lists take
            param.put("pageIndex", pageIndex * pageSize);
            param.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The plain parameters are encrypted into the JSON that becomes the form body.
        JSONObject reqJson = RequRespUtil.encryptReqJson(param);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getSearchInfoList(manager.buildRequestFormBody(reqJson.toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> appBean = response.body();
                // An HTTP error status and an empty body both reach the view as the same generic
                // text.
                if (!response.isSuccessful() || appBean == null) {
                    mSearchView.onNetworkError("网络错误");
                    return;
                }
                // Only retCode "0000" with data counts as success. The data is decrypted, and its
                // searchList field is parsed into SearchInfo items.
                if ("0000".equals(appBean.retCode) && appBean.data != null) {
                    String data = RequRespUtil.excuteRepsAppBean(appBean.data, false).app_service_resp_de;
                    String content = JsonParserManager.getContentFromJson(data, "searchList");
                    List<SearchInfo> list = JsonParserManager.fromJsonArray(content, SearchInfo.class);
                    mSearchView.onGetResultSuccess(list, pageIndex);
                } else {
                    LogUtils.e(TAG, "retCode=" + appBean.retCode + " retMsg=" + appBean.retMsg);
                    mSearchView.onNetworkError(appBean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures, such as no connection, a timeout or an unreadable body, also
                // end as the generic text.
                mSearchView.onNetworkError("网络错误");
            }
        });
    }
}
