/*
 * Builds one request per call, raises mIsGettingData while it runs, and sends it through the
 * shared OKHttpManager's Retrofit service as an encrypted form body. The callback decrypts the
 * reply data, takes its oralList array, parses it into OralUserInfo objects and passes them to the
 * view with the page number asked for. An unsuccessful HTTP response, an empty body, a code other
 * than 0000 or a transport failure each end in one onNetworkError call.
 */
package com.zaltadex.activity.oral.sampleoral.presenter;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.OralUserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the readings of a sample (getOralListBySampleId), 10 a page, and hands
 * them with their readers to the view.
 */
public class ISampleOralPresenterCompl implements ISampleOralPresenter {
    private static final String TAG = "ISampleOralPresenterCompl";
    private static final int PAGE_SIZE = 10;
    private final ISampleOralView mView;
    /**
     * Set before the call is queued and cleared at the start of both callbacks.
     */
    private boolean mIsGettingData;

    public ISampleOralPresenterCompl(ISampleOralView view) {
        mView = view;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetOralInfoList(int sampleId, final int pageNum, boolean isNewest) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject param = manager.buildRequstParamJson();
        try {
            param.put("oralSampleId", sampleId);
            // 1: newest first, 2: best overall score first
            param.put("oralOrderType", isNewest ? 1 : 2);
            // An offset in rows: page 3 is sent as pageIndex 30.
            param.put("pageIndex", pageNum * PAGE_SIZE);
            param.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIsGettingData = true;
        // The parameters are encrypted as a whole before they go into the form body.
        JSONObject reqJson = RequRespUtil.encryptReqJson(param);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getOralListBySampleId(manager.buildRequestFormBody(reqJson.toString()));
        // enqueue returns at once. Retrofit on Android runs these callbacks on the main thread,
        // which the view expects.
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                mIsGettingData = false;
                AppBean<AppData> appBean = response.body();
                if (!response.isSuccessful() || appBean == null) {
                    mView.onNetworkError("网络错误");
                    return;
                }
                // A 0000 body with no data also falls to the error branch and passes on its
                // retMsg.
                if ("0000".equals(appBean.retCode) && appBean.data != null) {
                    String data = RequRespUtil.excuteRepsAppBean(appBean.data, false).app_service_resp_de;
                    List<OralUserInfo> list = JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(data, "oralList"), OralUserInfo.class);
                    // pageNum is the value captured when the request was made, so the view can
                    // place the page even if other requests went out meanwhile.
                    mView.onGetResultSuccess(list, pageNum);
                } else {
                    LogUtils.e(TAG, "retCode=" + appBean.retCode + " retMsg=" + appBean.retMsg);
                    mView.onNetworkError(appBean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                mIsGettingData = false;
                mView.onNetworkError("网络错误");
            }
        });
    }
}
