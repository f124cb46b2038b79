/*
 * Sends three article requests: add, fetch by id and status update. Each builds a parameter JSON
 * from OKHttpManager, passes it through RequRespUtil.encryptReqJson, wraps its string in a form
 * body and enqueues the Retrofit call. Add and fetch share ArticleAddListener and one response
 * path: on retCode "0000" the data goes through RequRespUtil.excuteRepsAppBean, the "articleInfo"
 * field is taken from its app_service_resp_de text, and that field is parsed into NewsUserInfo.
 * Status updates report only the requested status. Listeners live in fields of the singleton and
 * callbacks read them at response time, so each new call redirects pending responses to its own
 * listener.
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

public class ArticleNetController {

    private static ArticleNetController mInstance;

    private static final String TAG = "ArticleNetController";
    /**
     * Shared by excuteAddArticle and excuteGetArticleById; whichever of them ran last decides who
     * hears every pending add or fetch response.
     */
    private ArticleAddListener articleControllerListener;
    /**
     * Set only by excuteUpdateArticleStatus and read only by its callback.
     */
    private ArticleUpdateListener articleUpdateListener;

    /**
     * Lazy singleton; the repeated null check inside the lock stops a thread that waited on the
     * lock from building a second instance.
     */
    public static ArticleNetController getInstance() {
        if (mInstance == null)
            synchronized (ArticleNetController.class) {
                if (mInstance == null)
                    mInstance = new ArticleNetController();
            }
        return mInstance;
    }

    /**
     * 添加网页文章
     *
     */
    public void excuteAddArticle(int articleId, int articleStatus, String html, String htmlJson, final ArticleAddListener articleListener) {
        // Stored before the call is built because the callback reads this field, not the
        // articleListener parameter.
        this.articleControllerListener = articleListener;
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            jsonobj.put("articleId", articleId);
            jsonobj.put("articleStatus", articleStatus);
            // The page is sent twice: as HTML under articleHtmlLabel and as JSON text under
            // articleHtmlJson.
            jsonobj.put("articleHtmlLabel", html);
            jsonobj.put("articleHtmlJson", htmlJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().addWebArticle(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        // When the service returns no Call, nothing is sent and the listener is never told.
        if (call != null)
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        if (articleControllerListener != null) {
                            // Errors raised locally use retCode "0". Server rejections in the else
                            // branch forward the server's own retCode and retMsg, so callers can
                            // tell the two apart.
                            articleControllerListener.onAddArticleError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> bean = response.body();
                    // A successful status with no body is reported with its own message under
                    // retCode "0".
                    if (bean == null) {
                        if (articleControllerListener != null) {
                            articleControllerListener.onAddArticleError("0", "服务返回为空");
                        }
                        return;
                    }
                    if ("0000".equals(bean.retCode)) {
                        // The data decoding and the field lookup both run outside the try below,
                        // so only the FastJson parse is caught there.
                        String articleInfo = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de, "articleInfo");
                        // If parsing throws, the exception is printed and the listener gets an
                        // error with retCode "0".
                        try {
                            NewsUserInfo info = FastJsonHelper.parserJsonToObject(articleInfo, NewsUserInfo.class);
                            if (articleControllerListener != null) {
                                articleControllerListener.onAddArticleSuccess(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (articleControllerListener != null) {
                                articleControllerListener.onAddArticleError("0", "数据解析错误");
                            }
                        }
                    } else {
                        if (articleControllerListener != null) {
                            articleControllerListener.onAddArticleError(bean.retCode, bean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // Transport failures report the same "0" code and message as an unsuccessful
                    // HTTP status, so callers cannot distinguish the two.
                    if (articleControllerListener != null) {
                        articleControllerListener.onAddArticleError("0", "网络错误");
                    }
                }
            });
    }

    /**
     * 通过ID获取文章
     *
     */
    public void excuteGetArticleById(int articleId, final ArticleAddListener articleListener) {
        // Uses the same listener field as excuteAddArticle, so an add and a fetch in flight
        // together both report to the listener of whichever started last.
        this.articleControllerListener = articleListener;
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            // Only the id is sent. The response is handled exactly like an add, including the
            // "articleInfo" lookup and the NewsUserInfo parse.
            jsonobj.put("articleId", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().getArticleInfoById(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        if (call != null)
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        if (articleControllerListener != null) {
                            articleControllerListener.onAddArticleError("0", "网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> bean = response.body();
                    if (bean == null) {
                        if (articleControllerListener != null) {
                            articleControllerListener.onAddArticleError("0", "服务返回为空");
                        }
                        return;
                    }
                    if ("0000".equals(bean.retCode)) {
                        String articleInfo = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de, "articleInfo");
                        try {
                            NewsUserInfo info = FastJsonHelper.parserJsonToObject(articleInfo, NewsUserInfo.class);
                            if (articleControllerListener != null) {
                                articleControllerListener.onAddArticleSuccess(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (articleControllerListener != null) {
                                articleControllerListener.onAddArticleError("0", "数据解析错误");
                            }
                        }
                    } else {
                        if (articleControllerListener != null) {
                            articleControllerListener.onAddArticleError(bean.retCode, bean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (articleControllerListener != null) {
                        articleControllerListener.onAddArticleError("0", "网络错误");
                    }
                }
            });
    }

    /**
     * 更新文章状态
     *
     */
    public void excuteUpdateArticleStatus(int articleId, final int articleStatus, final ArticleUpdateListener listener) {
        // This field is separate from the add/fetch listener, so status updates never disturb
        // those callbacks.
        this.articleUpdateListener = listener;
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            // The article id and status travel under the keys newsId and newsStatus rather than
            // article keys.
            jsonobj.put("newsId", articleId);
            jsonobj.put("newsStatus", articleStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result of encryptReqJson replaces jsonobj, so only the returned object is serialized
        // into the form body.
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().updateArticleStatus(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        if (call != null)
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Every failure in this callback yields a message only, with no retCode.
                    if (!response.isSuccessful()) {
                        if (articleUpdateListener != null) {
                            articleUpdateListener.onArticleUpdateError("网络错误");
                        }
                        return;
                    }
                    AppBean<AppData> bean = response.body();
                    if (bean == null) {
                        if (articleUpdateListener != null) {
                            articleUpdateListener.onArticleUpdateError("服务返回为空");
                        }
                        return;
                    }
                    if ("0000".equals(bean.retCode)) {
                        if (articleUpdateListener != null) {
                            // Echoes the status the caller asked for; the body is not read beyond
                            // retCode and retMsg.
                            articleUpdateListener.onArticleUpdateSuccess(articleStatus);
                        }
                    } else {
                        if (articleUpdateListener != null) {
                            articleUpdateListener.onArticleUpdateError(bean.retMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (articleUpdateListener != null) {
                        articleUpdateListener.onArticleUpdateError("网络错误");
                    }
                }
            });
    }

    /**
     * Receives both add and fetch-by-id results; retCode is "0" for local or transport errors and
     * the server's value otherwise.
     */
    public interface ArticleAddListener {
        void onAddArticleSuccess(NewsUserInfo info);

        void onAddArticleError(String retCode, String retMsg);

    }

    /**
     * articleStatus in the success callback is the value the caller sent.
     */
    public interface ArticleUpdateListener {
        void onArticleUpdateSuccess(int articleStatus);

        void onArticleUpdateError(String retMsg);

    }

}
