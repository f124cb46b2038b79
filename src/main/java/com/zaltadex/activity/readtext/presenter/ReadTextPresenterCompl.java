/*
 * Carries out the reading screen's comment and praise actions against the server and reports the
 * results to one ReadTextView. Each public method packs its arguments into a request JSON and
 * sends it asynchronously. In the callback, retCode "0000" counts as success, and the payload is
 * decoded with RequRespUtil and parsed with JsonParserManager before the view is called. Praise
 * state is also kept locally per news id through PersistTool, written after a confirmed praise
 * update and read back by isReadTextPraised. HTTP error statuses are dropped silently except when
 * deleting, and an empty response body is always dropped.
 */
package com.zaltadex.activity.readtext.presenter;

import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mentions.edit.listener.InsertData;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.InsertDataController;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request follows the same steps: build the base param JSON, add fields, encrypt, send as a
 * form body, then enqueue. onFailure is empty except when adding a comment, so other network
 * failures produce no view callback.
 */
public class ReadTextPresenterCompl implements IReadTextPresenter {
    public static final String TAG = "ReadingPresenterCompl";
    /**
     * The only receiver of results; it is set only in the constructor and every callback checks it
     * for null, so a presenter built with a null view still sends requests but reports nothing.
     */
    private ReadTextView newsReadingView;

    public ReadTextPresenterCompl(ReadTextView mainView) {
        this.newsReadingView = mainView;
        LogUtils.e(TAG, "ReadingPresenterCompl() newsReadingView=" + newsReadingView);
    }

    @Override
    public void doAddOneCommentInfo(final int newsId, String commentContent, String commentContentHtml, int commentType
            , String fatherComment, String fatherContentrHtml, Map<ForegroundColorSpan, InsertData> map) {
        LogUtils.e(TAG, "doAddOneCommentInfo() map=" + map);
        final OKHttpManager instance = OKHttpManager.getInstance();
        JSONObject obj = instance.buildRequstParamJson();
        // The org.json put calls declare JSONException; if one is thrown it is only printed, and
        // the request is still encrypted and sent with the fields added so far.
        try {
            obj.put("commentTargetId", newsId);
            obj.put("commentFatherId", commentType);
            obj.put("commentFatherContent", fatherComment);
            obj.put("commentContent", commentContent);
            obj.put("commentType", 0);
            obj.put("commentContentHtml", commentContentHtml);
            obj.put("commentFatherContentHtml", fatherContentrHtml);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject fullJson = RequRespUtil.encryptReqJson(obj);

        // The encrypted JSON is sent as its string form inside a form body; if no Call is
        // produced, nothing is sent and the view hears nothing.
        Call<AppBean<AppData>> call = instance.getAppBusiness().addOneComment(instance.buildRequestFormBody(fullJson.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // An HTTP error status is only logged here and the view gets no callback,
                    // unlike a network failure, which onFailure below reports.
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        return;
                    }
                    // The constant comes first so a null retCode fails the check instead of
                    // throwing; any code other than "0000" passes the server's retMsg to the view.
                    if ("0000".equals(appBean.retCode)) {
                        if (appBean.data != null) {
                            // The response payload is decoded first; only a non-null decoded
                            // payload is parsed into the new comment.
                            AppDataDe app_service_resp_de = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                            LogUtils.e(TAG, "app_service_resp_de=" + app_service_resp_de.app_service_resp_de);
                            try {
                                if (app_service_resp_de.app_service_resp_de != null) {
                                    UserCommentInfo commentInfo = JsonParserManager.parserUserCommentOneInfo(app_service_resp_de.app_service_resp_de);
                                    if (commentInfo != null) {
                                        // The author name and avatar come from the cached login
                                        // account rather than from the response.
                                        commentInfo.setUserName(AppAcountCache.getLoginUserName());
                                        commentInfo.setUserHeadImage(AppAcountCache.getLoginHeadUrl());
                                        if (newsReadingView != null) {
                                            // The view hears of the new comment before the mention
                                            // data is processed, so a failure in the call below
                                            // cannot undo that success report.
                                            newsReadingView.onAddOneCommentInfo(true, null, commentInfo);
                                        }
                                        //插入评论-评论信息
                                        LogUtils.e(TAG, "commentInfo.getCommentId()=" + commentInfo.getCommentId());
                                        // The span-to-InsertData map from the editor is handed on
                                        // with the server-assigned comment id and the news id; an
                                        // exception from parsing or from this call is only
                                        // printed, and no failure callback is sent.
                                        InsertDataController.getInstance().excuteInsertDataMap(map, 16, commentInfo.getCommentId(), newsId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (newsReadingView != null) {
                            newsReadingView.onAddOneCommentInfo(false, appBean.retMsg, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // The error text is the Throwable's message, which may be null.
                    if (newsReadingView != null) {
                        newsReadingView.onAddOneCommentInfo(false, t.getMessage(), null);
                    }
                }
            });
        }

    }

    /**
     * Removes a comment by sending an update that sets its commentStatus to 2 through
     * updateOneComment, not through a separate delete request.
     */
    @Override
    public void doDeleteOneCommentInfo(final int commentId) {
        final OKHttpManager instance = OKHttpManager.getInstance();
        JSONObject obj = instance.buildRequstParamJson();
        try {
            obj.put("commentId", commentId);
            obj.put("commentStatus", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject fullJson = RequRespUtil.encryptReqJson(obj);

        Call<AppBean<AppData>> call = instance.getAppBusiness().updateOneComment(instance.buildRequestFormBody(fullJson.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Unlike adding, an HTTP error status here is reported to the view as a
                    // failure with no message.
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        if (newsReadingView != null) {
                            newsReadingView.onAddOneCommentInfo(false, null, null);
                        }
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        return;
                    }
                    // A successful delete makes no view callback.
                    if ("0000".equals(appBean.retCode)) {
                        LogUtils.e(TAG, "userType=");
                        if (appBean.data != null) {
                            String app_service_resp = appBean.data.app_service_resp;
                            String app_service_signinfo = appBean.data.app_service_signinfo;
                            String oKT = appBean.data.OKT;

                        }
                    } else {
                        // A failed delete is reported through the add-comment callback, with a
                        // null comment, as are a server error and a network failure.
                        if (newsReadingView != null) {
                            newsReadingView.onAddOneCommentInfo(false, appBean.retMsg, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (newsReadingView != null) {
                        newsReadingView.onAddOneCommentInfo(false, null, null);
                    }
                }
            });
        }

    }

    /**
     * Keys are the fixed prefix plus the news id, so news 42 is stored under
     * read_text_is_priased42; this is called only after the server confirms a praise update.
     */
    private void setReadTextPraised(int newsId, boolean isPraised) {
        PersistTool.saveBoolean("read_text_is_priased" + newsId, isPraised);
    }

    @Override
    public boolean isReadTextPraised(int newsId) {
        // The key setReadTextPraised stores under; false when nothing has been stored under it.
        return PersistTool.getBoolean("read_text_is_priased" + newsId, false);
    }

    @Override
    public void doAddOrUpdatePraiseInfo(final int newsId, int praiseTargetCommenId, final boolean prasieStatus, final int praiseType) {
        // Ids of zero or less return at once, with no request and no view callback.
        if (newsId <= 0) {
            return;
        }
        final OKHttpManager instance = OKHttpManager.getInstance();
        JSONObject obj = instance.buildRequstParamJson();
        try {
            obj.put("praiseTargetId", newsId);
            obj.put("praiseTargetCommenId", praiseTargetCommenId);
            // The boolean becomes praiseStatus 1 when true and 2 when false.
            if (prasieStatus) {
                obj.put("praiseStatus", 1);
            } else {
                obj.put("praiseStatus", 2);
            }
            obj.put("praiseType", praiseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject fullJson = RequRespUtil.encryptReqJson(obj);

        Call<AppBean<AppData>> call = instance.getAppBusiness().updateOnePraise(instance.buildRequestFormBody(fullJson.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        return;
                    }
                    if ("0000".equals(appBean.retCode)) {
                        //更新点击状态至本地
                        setReadTextPraised(newsId, prasieStatus);
                        AppDataDe app_service_resp_de = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        try {
                            // The new total is read from the praiseTimes key of the decoded
                            // payload; if this throws, the view gets no callback even though the
                            // local flag is already saved.
                            int praiseTimes = JsonParserManager.parserNewsTimes(app_service_resp_de.app_service_resp_de, "praiseTimes");
                            if (newsReadingView != null) {
                                newsReadingView.onUpdateOnePraise(true,praiseType, prasieStatus, praiseTimes, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (newsReadingView != null) {
                            // On a server refusal the count passed is 0 and the message is retMsg,
                            // and the local flag is left as it was.
                            newsReadingView.onUpdateOnePraise(false, praiseType, prasieStatus, 0, appBean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void doGetCommentInfoList(String newsUrl, final int pageIndex, int newsId, int fatherNewsId) {
        // Returns early only when the URL is empty and newsId is also 0; either one alone is
        // enough to request comments.
        if (TextUtils.isEmpty(newsUrl) && newsId == 0) {
            return;
        }
        final OKHttpManager instance = OKHttpManager.getInstance();
        JSONObject obj = instance.buildRequstParamJson();
        try {
            obj.put("commentNewsUrl", newsUrl);
            obj.put("commentTargetId", newsId);
            obj.put("commentFatherId", fatherNewsId);
            // The page number becomes an item offset at 20 per page: page 0 asks from item 0 and
            // page 2 from item 40. The multiplier and pageSize must stay equal.
            obj.put("pageIndex", pageIndex * 20);
            obj.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject fullJson = RequRespUtil.encryptReqJson(obj);

        Call<AppBean<AppData>> call = instance.getAppBusiness().getComments(instance.buildRequestFormBody(fullJson.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        return;
                    }
                    if ("0000".equals(appBean.retCode)) {
                        if (appBean.data != null) {
                            AppDataDe app_service_resp_de = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                            try {
                                if (app_service_resp_de.app_service_resp_de != null) {
                                    // Only the first page also sends the news-level praise count,
                                    // comment count and praise status to the view, and it does so
                                    // before the list.
                                    if (pageIndex == 0) {
                                        int praiseStatus = JsonParserManager.getContentIntFromJson(app_service_resp_de.app_service_resp_de, "praiseStatus");
                                        int newsPraiseTimes = JsonParserManager.getContentIntFromJson(app_service_resp_de.app_service_resp_de, "newsPraiseTimes");
                                        int newsCommenTimes = JsonParserManager.getContentIntFromJson(app_service_resp_de.app_service_resp_de, "newsCommenTimes");
                                        // This newsId is read from the response and shadows the
                                        // parameter of the same name.
                                        int newsId = JsonParserManager.getContentIntFromJson(app_service_resp_de.app_service_resp_de, "newsId");
                                        if (newsReadingView != null) {
                                            newsReadingView.onGetNewsPraiseCommenTimes(newsPraiseTimes, newsCommenTimes, newsId, praiseStatus);
                                        }
                                    }
                                    // The requested pageIndex is passed back with the list so the
                                    // view can tell which page it belongs to.
                                    List<UserCommentInfo> userCommentInfoList = JsonParserManager.parserUserCommentInfoList(app_service_resp_de.app_service_resp_de);
                                    if (newsReadingView != null) {
                                        newsReadingView.onGetUserCommentListInfo(pageIndex, userCommentInfoList);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (newsReadingView != null) {
                            // A server refusal delivers a null list; HTTP errors, empty bodies,
                            // parse exceptions and network failures deliver no list at all.
                            newsReadingView.onGetUserCommentListInfo(pageIndex, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                }
            });
        }
    }
}
