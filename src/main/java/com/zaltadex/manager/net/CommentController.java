/*
 * Builds every request the same way. The base parameter object from OKHttpManager gets the comment
 * fields, RequRespUtil encrypts it, and it goes as a form body through the app's Retrofit business
 * interface. The reply is decrypted and parsed by JsonParserManager. Both calls are asynchronous
 * and report through their listener. Success needs an HTTP success, a body and a retCode of
 * "0000". The singleton keeps no state but itself.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Comments on any target (commentType tells which kind, e.g. 41 an oral): adds one, or gets a page
 * of 20 of them, newest first.
 */
public class CommentController {
    /**
     * Used both as the page size sent and as the step between page offsets.
     */
    private static final int PAGE_SIZE = 20;
    private static CommentController mInstance;

    /**
     * Builds the one instance lazily; the lock keeps two threads that both saw null from each
     * making one.
     */
    public static CommentController getInstance() {
        if (mInstance == null) {
            synchronized (CommentController.class) {
                if (mInstance == null) {
                    mInstance = new CommentController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Results of addCommentInfo; the error text is either the fixed network message, the server's
     * retMsg or an exception's text.
     */
    public interface CommentAddListener {
        void onAddCommentSuccess(UserCommentInfo info);

        void onAddCommentError(String result);
    }

    /**
     * Results of getCommentInfoList, with the same three kinds of error text as the add listener.
     */
    public interface CommentGetListener {
        void onGetCommentListSuccess(List<UserCommentInfo> result);

        void onGetCommentListError(String result);
    }

    /**
     * fatherContent and fatherContentHtml carry the comment answered (JSON), or null.
     */
    public void addCommentInfo(int commentType, int targetId, int fatherId, String content, String fatherContent,
                               String contentHtml, String fatherContentHtml, final CommentAddListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        // Starts from the base parameters OKHttpManager builds; the comment fields are added to
        // that object.
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            // The keys are literals, so these puts do not throw in practice; the catch only meets
            // the checked exception.
            jsonobj.put("commentType", commentType);
            jsonobj.put("commentTargetId", targetId);
            jsonobj.put("commentFatherId", fatherId);
            jsonobj.put("commentContent", content);
            jsonobj.put("commentContentHtml", contentHtml);
            // In org.json, putting a null value removes the key, so when no comment is answered
            // the father fields are simply absent.
            jsonobj.put("commentFatherContent", fatherContent);
            jsonobj.put("commentFatherContentHtml", fatherContentHtml);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every field must be put before this line, because the encrypted object returned here
        // replaces jsonobj and is what gets sent.
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().addOneComment(manager.buildRequestFormBody(jsonobj.toString()));
        // With no call built, nothing is sent and the listener is never called.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    // A non-2xx reply or an empty body gets the same fixed text as a transport
                    // failure.
                    if (!response.isSuccessful() || bean == null) {
                        listener.onAddCommentError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onAddCommentError(bean.retMsg);
                    } else {
                        try {
                            // Decrypts the data and parses the one new comment; an exception while
                            // decrypting or parsing reaches the error callback as its text.
                            listener.onAddCommentSuccess(JsonParserManager.parserUserCommentOneInfo(RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de));
                        } catch (Exception e) {
                            listener.onAddCommentError(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure, such as no connection, a timeout or a cancel, gives the
                    // same fixed text as a bad HTTP reply.
                    listener.onAddCommentError("网络错误");
                }
            });
        }
    }

    /**
     * pageNum counts pages of 20 from 0.
     */
    public void getCommentInfoList(int commentType, int targetId, int fatherId, int pageNum, final CommentGetListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("commentType", commentType);
            jsonobj.put("commentTargetId", targetId);
            jsonobj.put("commentFatherId", fatherId);
            // pageIndex is an item offset, not a page number: pageNum 2 sends pageIndex 40 and
            // pageSize 20, which asks for items 40 to 59.
            jsonobj.put("pageIndex", pageNum * PAGE_SIZE);
            jsonobj.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All four fields are in place before encryption; a put after this line would not be sent.
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getComments(manager.buildRequestFormBody(jsonobj.toString()));
        // No call means nothing is sent and the listener never hears.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        listener.onGetCommentListError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onGetCommentListError(bean.retMsg);
                    } else {
                        try {
                            // Decrypts and parses the page into a list; any exception on the way
                            // reaches onGetCommentListError with its text instead of leaving the
                            // callback.
                            listener.onGetCommentListSuccess(JsonParserManager.parserUserCommentInfoList(RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de));
                        } catch (Exception e) {
                            listener.onGetCommentListError(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Transport failures share the fixed network text with empty or non-2xx
                    // replies.
                    listener.onGetCommentListError("网络错误");
                }
            });
        }
    }
}
