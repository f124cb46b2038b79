/*
 * Presenter for a follow/fans screen that loads pages of users and changes follow status over the
 * network, then reports results to an IFollowView. For a list load, doGetFollowList checks the
 * page index and the network, records the busy flag and page, and excuteGetFansList builds an
 * encrypted request, stores its Call in mListCall and enqueues it with this object as the
 * callback. onResponse and onFailure act only on that stored call, clear the busy flag, then
 * decrypt and parse the reply or report an error. Follow-status updates use their own anonymous
 * callback and touch no list state.
 */
package com.zaltadex.activity.main.my.followfans.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.FansInfo;
import com.zaltadex.bean.FansUserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.FansNetController;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowPresenterCompl implements IFollowPresenter, Callback<AppBean<AppData>> {

    private static final String TAG = "FollowPresenterCompl";
    private IFollowView iFollowView;
    /**
     * Set true when a list request is dispatched and cleared when the latest list call answers or
     * fails, so the view can poll isGettingData to avoid starting a second load.
     */
    private boolean mIsGettingData;
    /**
     * Page index of the latest list request. It is handed back to the view together with the
     * parsed list; replies to older list requests (mListCall) are dropped.
     */
    private int mPageNum;
    /**
     * Most recent list call, compared by identity in the callbacks so replies to older list calls
     * are dropped.
     */
    private Call<AppBean<AppData>> mListCall;

    public FollowPresenterCompl(IFollowView iFollowView) {
        this.iFollowView = iFollowView;
    }

    @Override
    public boolean isGettingData() {
        return mIsGettingData;
    }

    @Override
    public void doGetFollowList(final int loginUserId, final int fansType, final int pageIndex) {
        LogUtils.e(TAG, "doGetFollowList() fansType=" + fansType);
        // A negative page index is dropped silently: nothing is sent and the view gets no
        // callback.
        if (pageIndex >= 0){
            // When offline the view gets an error, and the busy flag and mPageNum stay as they
            // were.
            if (PhoneManager.getInstance().checkNetworkEnable()){
                mIsGettingData = true;
                mPageNum = pageIndex;
                excuteGetFansList(loginUserId, fansType, pageIndex);
            }else{
                iFollowView.onNetworkError("网络错误");
            }
        }
    }

    @Override
    public void doUpdateFollowStatus(int fansStatus, int fromUserId, int toUserId, final int position) {
        // FansNetController is told before the request is sent, with true only when fansStatus is
        // 1; this happens even if the request later fails.
        FansNetController.getInstance().setFollowProductUserId(fansStatus == 1, toUserId);
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject param = manager.buildRequstParamJson();
        try {
            param.put("fansFromUserId", fromUserId);
            param.put("fansToUserId", toUserId);
            param.put("fansStatus", fansStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> mCallback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // HTTP-level failures are only logged; the view is not told.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBeanResult = response.body();

                // Only retCode "0000" counts as success; a null body or any other code gives the
                // view no callback.
                if (appBeanResult != null && "0000".equals(appBeanResult.retCode)){
                    // The reply is decrypted, its fansInfo object parsed, and the new status
                    // returned with the row position so the view can update that row.
                    String decJson = RequRespUtil.excuteRepsAppBean(appBeanResult.data, false).app_service_resp_de;
                    String content = JsonParserManager.getContentFromJson(decJson, "fansInfo");
                    FansInfo fansInfo = JsonParserManager.parserByGson(content, FansInfo.class);
                    if (iFollowView != null){
                        if (fansInfo != null){
                            iFollowView.onUpdateStatusSuccess(fansInfo.getFansStatus(), position);
                        }else{
                            iFollowView.onNetworkError("更新状态出错");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures show a toast only; the view is not told.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        // Parameters are encrypted first and sent as a form body.
        JSONObject reqJson = RequRespUtil.encryptReqJson(param);
        Call<AppBean<AppData>> responseBodyCall = manager.getAppBusiness().addOrUpdateFansInfo(manager.buildRequestFormBody(reqJson.toString()));
        // A null call means nothing is sent and the callback never runs.
        if (responseBodyCall != null) {
            responseBodyCall.enqueue(mCallback);
        }
    }

    private void excuteGetFansList(int loginUserId, int fansType, int pageIndex) {
        LogUtils.e(TAG, "excuteGetFansList() fansType=" + fansType);
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject param = manager.buildRequstParamJson();
        try {
            // 获取这个用户的关注信息或者粉丝信息
            param.put("id", loginUserId);
            param.put("fansType", fansType);
            // pageIndex is a page number, but the server gets an offset: page 2 sends pageIndex 20
            // with pageSize 10, asking for rows 20 to 29.
            param.put("pageIndex", pageIndex * 10);
            param.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(param);
        Call<AppBean<AppData>> responseBodyCall = manager.getAppBusiness().getFansUserInfos(manager.buildRequestFormBody(reqJson.toString()));
        // Stored before enqueueing so the reply can be matched; a later load replaces it, and
        // replies to the earlier call are then ignored.
        mListCall = responseBodyCall;
        if (responseBodyCall != null){
            responseBodyCall.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // A stale reply returns without clearing the busy flag, because a newer request is still
        // in flight.
        if (call != mListCall) {
            return;
        }
        mIsGettingData = false;
        if (iFollowView == null){
            return;
        }
        if (!response.isSuccessful()){
            iFollowView.onNetworkError("网络错误");
            return;
        }
        AppBean<AppData> appBeanResult = response.body();
        if (appBeanResult == null){
            iFollowView.onNetworkError("服务返回为空");
            return;
        }
        // On success app_service_resp is decrypted, its fansList array taken out and turned into a
        // FansUserInfo list by Gson; if data is null the view gets no callback at all.
        if ("0000".equals(appBeanResult.retCode)) {
            if (appBeanResult.data != null) {
                String code = appBeanResult.data.app_service_resp;
                String singnature = appBeanResult.data.app_service_signinfo;
                String OKT = appBeanResult.data.OKT;

                LogUtils.e(TAG, "app_service_resp=" + code);
                LogUtils.e(TAG, "app_service_signinfo=" + singnature);
                //解密
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBeanResult.data, false);
                String data = appDataDe.app_service_resp_de;
                LogUtils.e(TAG, "data content =" + data);
                //result转实体类
                String content = JsonParserManager.getContentFromJson(data, "fansList");
                Gson gson = new Gson();
                List<FansUserInfo> fansUserList = gson.fromJson(content, new TypeToken<List<FansUserInfo>>() {
                }.getType());
                // mPageNum is passed back with the list so the view knows which page these rows
                // belong to.
                iFollowView.onGetResultSuccess(fansUserList, mPageNum);
            }
        } else {
            // Any non-"0000" code sends the server's retMsg to the view as the error text.
            iFollowView.onNetworkError(appBeanResult.retMsg);
            LogUtils.d(TAG, "retMsg=" + appBeanResult.retMsg);
            LogUtils.d(TAG, "retCode=" + appBeanResult.retCode);
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG, "onFailure t=" + t.toString());
        // The failure is logged before the identity check, so failures of stale calls are still
        // logged.
        if (call != mListCall) {
            return;
        }
        mIsGettingData = false;
        if (iFollowView == null){
            return;
        }
        iFollowView.onNetworkError("网络错误");
    }
}
