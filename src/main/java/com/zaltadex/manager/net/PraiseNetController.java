package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Praises (likes) a product, an oral recording or a comment on one. The screens show the new state
 * at once, so the answer is only logged. praiseStatus 1 is praised, 2 not; praiseType 2 is a
 * product, 3 an oral, 4 a comment (1, a news item, goes through ReadTextPresenterCompl).
 */
public class PraiseNetController {
    private static final String TAG = "PraiseNetController";
    private static PraiseNetController mInstance;

    public static PraiseNetController getInstance() {
        if (mInstance == null) {
            synchronized (PraiseNetController.class) {
                if (mInstance == null) {
                    mInstance = new PraiseNetController();
                }
            }
        }
        return mInstance;
    }

    public void excuteProductPraise(int productId, boolean isPraise, int productUserId) {
        excutePraise(2, productId, 0, isPraise, productUserId);
    }

    public void excuteOralPraise(int oralId, boolean isPraise, int oralUserId) {
        excutePraise(3, oralId, 0, isPraise, oralUserId);
    }

    /**
     * wasPraised is the comment's state before the tap, so the praise is turned the other way.
     */
    public void excuteCommentPraise(int oralId, int commentId, boolean wasPraised, int oralUserId) {
        excutePraise(4, oralId, commentId, !wasPraised, oralUserId);
    }

    private void excutePraise(int praiseType, int targetId, int commentId, boolean isPraise, int targetUserId) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("praiseType", praiseType);
            jsonobj.put("praiseTargetId", targetId);
            jsonobj.put("praiseTargetCommenId", commentId);
            jsonobj.put("praiseTargetUserId", targetUserId);
            jsonobj.put("praiseStatus", isPraise ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateOnePraise(manager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    LogUtils.d(TAG, "excutePraise() type=" + praiseType + " code=" + (bean == null ? response.code() : bean.retCode));
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    LogUtils.e(TAG, "excutePraise() " + t);
                }
            });
        }
    }
}
