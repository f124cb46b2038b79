/*
 * Sends the played product's comment and praise requests to the server and reports each outcome
 * back to the view. Each public method builds a parameter object from OKHttpManager's base JSON,
 * turns it into an encrypted form body with body(), and passes the Retrofit call to send()
 * together with an Answer. send() accepts a reply only when the HTTP call succeeded, retCode is
 * "0000" and data is present. It then decrypts the payload and gives its string to onAnswer. Every
 * other outcome, including a JSONException thrown by onAnswer, ends in onRefused with a message.
 * Comment rows are renamed by toPlayInfo before Gson turns them into ProductPlayInfo.
 */
package com.zaltadex.activity.play.presenter;

import com.zaltadex.activity.play.IProductPlayView;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.ProductPlayInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Comments and praises of a played product, through the server's comment calls (addOneComment,
 * getComments, updateOnePraise). The view may be null: the requests are still sent.
 */
public class ProductPlayPresenterCompl implements IProductPlayPresenter {
    private static final String TAG = "ProductPlayPresenterCompl";
    /**
     * The server is sent an offset, not a page number, so pages are PAGE_SIZE rows apart.
     */
    private static final int PAGE_SIZE = 20;
    private final IProductPlayView mView;

    public ProductPlayPresenterCompl(IProductPlayView view) {
        mView = view;
    }

    @Override
    public void doAddOneCommentInfo(int productId, int commentType, String content, int replyId, String quoteContent) {
        // A failing put is only printed, so the request still goes out with whatever fields were
        // set before the failure.
        JSONObject param = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            param.put("commentTargetId", productId);
            param.put("commentType", commentType);
            param.put("commentContent", content);
            param.put("commentFatherId", replyId);
            param.put("commentFatherContent", quoteContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(OKHttpManager.getInstance().getAppBusiness().addOneComment(body(param)), new Answer() {
            @Override
            public void onAnswer(String data) throws JSONException {
                // getJSONObject throws when commentInfo is absent, and send() turns that into a
                // refusal with its data-error message.
                ProductPlayInfo info = toPlayInfo(new JSONObject(data).getJSONObject("commentInfo"));
                // The new comment belongs to the logged-in user, so that user's cached name and
                // head image are set on the returned row.
                info.setUserName(AppAcountCache.getLoginUserName());
                info.setUserHeadImage(AppAcountCache.getLoginHeadUrl());
                if (mView != null) {
                    mView.onAddOneCommentInfo(true, null, info);
                }
            }

            @Override
            public void onRefused(String message) {
                if (mView != null) {
                    mView.onAddOneCommentInfo(false, message, null);
                }
            }
        });
    }

    @Override
    public void doAddOrUpdatePraiseInfo(int commentUserId, int productId, int commentId, int praiseStatus, int praiseType) {
        JSONObject param = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            param.put("praiseTargetId", productId);
            param.put("praiseTargetCommenId", commentId);
            param.put("praiseToUserId", commentUserId);
            param.put("praiseStatus", praiseStatus);
            param.put("praiseType", praiseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fixed before the call so that both outcomes tell the view which way the praise went;
        // praiseStatus 2 or any other value counts as taking it back.
        final boolean isPraise = praiseStatus == 1;
        send(OKHttpManager.getInstance().getAppBusiness().updateOnePraise(body(param)), new Answer() {
            @Override
            public void onAnswer(String data) {
                if (mView != null) {
                    mView.onUpdateOnePraise(isPraise, null);
                }
            }

            @Override
            public void onRefused(String message) {
                if (mView != null) {
                    mView.onUpdateOnePraise(isPraise, message);
                }
            }
        });
    }

    @Override
    public void doGetCommentInfoList(final int pageIndex, int productId, int commentId) {
        JSONObject param = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            param.put("commentTargetId", productId);
            param.put("commentFatherId", commentId);
            // The page number becomes a row offset, so page 3 sends pageIndex 60 with pageSize 20.
            param.put("pageIndex", pageIndex * PAGE_SIZE);
            param.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(OKHttpManager.getInstance().getAppBusiness().getComments(body(param)), new Answer() {
            @Override
            public void onAnswer(String data) throws JSONException {
                List<ProductPlayInfo> list = new ArrayList<>();
                // A missing commentList gives an empty list, not a failure, so the view gets an
                // empty page.
                JSONArray comments = new JSONObject(data).optJSONArray("commentList");
                for (int i = 0; comments != null && i < comments.length(); i++) {
                    list.add(toPlayInfo(comments.getJSONObject(i)));
                }
                if (mView != null) {
                    mView.onGetUserCommentListInfo(pageIndex, list);
                }
            }

            @Override
            public void onRefused(String message) {
                if (mView != null) {
                    // A null list, unlike an empty one, tells the view that this page failed.
                    mView.onGetUserCommentListInfo(pageIndex, null);
                }
            }
        });
    }

    /** The server's comment row under the play info's field names. */
    private static ProductPlayInfo toPlayInfo(JSONObject comment) throws JSONException {
        // opt* fills missing server fields with 0 or "" rather than throwing. commentId becomes
        // id, commentTargetId becomes commentNewsId and commentDate becomes commentData, so Gson
        // can map the row onto ProductPlayInfo.
        JSONObject info = new JSONObject();
        info.put("id", comment.optInt("commentId"));
        info.put("commentNewsId", comment.optInt("commentTargetId"));
        info.put("commentUserId", comment.optInt("commentUserId"));
        info.put("userName", comment.optString("userName"));
        info.put("userHeadImage", comment.optString("userHeadImage"));
        info.put("commentData", comment.optLong("commentDate"));
        info.put("commentContent", comment.optString("commentContent"));
        info.put("commentPraiseTimes", comment.optInt("commentPraiseTimes"));
        return JsonParserManager.parserByGson(info.toString(), ProductPlayInfo.class);
    }

    private static okhttp3.RequestBody body(JSONObject param) {
        // Every request body is built the same way: the parameter JSON is encrypted by
        // RequRespUtil and sent as a form body.
        return OKHttpManager.getInstance().buildRequestFormBody(RequRespUtil.encryptReqJson(param).toString());
    }

    /**
     * Carries the decrypted payload string on success, or a message on refusal; onAnswer may throw
     * JSONException, which send() catches.
     */
    private interface Answer {
        void onAnswer(String data) throws JSONException;

        void onRefused(String message);
    }

    /** A transport failure counts as refused with no message. */
    private static void send(Call<AppBean<AppData>> call, final Answer answer) {
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> appBean = response.body();
                // For an unsuccessful HTTP status Retrofit gives no parsed body, so both checks
                // lead to the same network-error refusal.
                if (!response.isSuccessful() || appBean == null) {
                    answer.onRefused("网络错误");
                    return;
                }
                if ("0000".equals(appBean.retCode) && appBean.data != null) {
                    try {
                        // Only the decrypted app_service_resp_de string reaches the Answer.
                        answer.onAnswer(RequRespUtil.excuteRepsAppBean(appBean.data, false).app_service_resp_de);
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "answer " + e);
                        answer.onRefused("数据出错");
                    }
                } else {
                    // A business refusal passes the server's own retMsg to the view.
                    answer.onRefused(appBean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                answer.onRefused("网络错误");
            }
        });
    }
}
