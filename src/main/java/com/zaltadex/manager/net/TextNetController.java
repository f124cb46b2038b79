/*
 * A singleton that sends read-text requests to the server: saving new main-input text, updating a
 * text's status or last read position, fetching one text by id, and paging through the user's
 * texts. Each execute method follows the same path. It takes the base parameter JSON from
 * OKHttpManager, adds its own fields, encrypts the whole object with RequRespUtil, posts it as a
 * form body through the business service, and enqueues a Retrofit callback. That callback turns an
 * HTTP failure, a non-"0000" retCode or a transport failure into the listener's error method. On
 * success it decodes bean.data and parses the payload with FastJsonHelper. The logged-in user id
 * is read from AppAcountCache on each call rather than stored here.
 */
package com.zaltadex.manager.net;

import android.text.TextUtils;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.database.readtext.ReadTextConstants;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TextNetController {
    /**
     * Tag passed to LogUtils for the HTTP-error and payload log lines in every callback.
     */
    private static final String TAG = "TextNetController";
    /**
     * Lazily created by getInstance and shared by every caller; the class itself keeps no other
     * state.
     */
    private static TextNetController mInstance;

    /**
     * Double-checked locking: the second null check inside the synchronized block stops two
     * threads that both saw null from each creating an instance.
     */
    public static TextNetController getInstance() {
        if (mInstance == null) {
            synchronized (TextNetController.class) {
                if (mInstance == null) {
                    mInstance = new TextNetController();
                }
            }
        }

        return mInstance;
    }


    /**
     * Saves a new text as the main-input type for the logged-in user. Unlike the update and
     * get-by-id methods, the decoded payload is parsed without first checking its length.
     */
    public void executeAddReadTextInfo(final String title, final String text, final AddReadTextInfoListener listener) {
        final OKHttpManager manager = OKHttpManager.getInstance();

        // The request fields are layered on top of the base parameters that OKHttpManager builds,
        // so they travel in the same object that gets encrypted.
        JSONObject jsonObject = manager.buildRequstParamJson();
        // A JSONException is only printed. Fields put before the failing one stay in the object,
        // and the request is still sent.
        try {
            jsonObject.put("readTextType", ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT);
            jsonObject.put("readTextUserId", AppAcountCache.getLoginUserId());
            jsonObject.put("readTextTitle", title);
            jsonObject.put("readTextContent", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built before the call exists and enqueued only at the end of the method, so no listener
        // method runs during this method itself.
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // isSuccessful is false for any status outside 200–299; a 500, for example,
                // reaches the listener as "error code=500", while the error body is only logged.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onAddReadTextInfoError("error code=" + response.code());
                    }
                    return;
                }

                // retCode "0000" marks success. Writing the comparison as "0000".equals(...) sends
                // a null retCode to the error branch instead of throwing.
                AppBean<AppData> bean = response.body();
                if ("0000".equals(bean.retCode)) {
                    // excuteRepsAppBean turns the raw data into an AppDataDe whose
                    // app_service_resp_de field holds the JSON text that is parsed below.
                    AppDataDe data = RequRespUtil.excuteRepsAppBean(bean.data, false);

                    // The parsed ReadTextInfo goes straight to the listener, with "ReadTextInfo"
                    // passed as FastJsonHelper's third argument.
                    ReadTextInfo readTextInfo = FastJsonHelper.parserJsonToObject(data.app_service_resp_de, ReadTextInfo.class, "ReadTextInfo");
                    if (listener != null) {
                        listener.onAddReadTextInfoSuccess(readTextInfo);
                    }
                } else {
                    // Business-level failures pass the server's retMsg through unchanged, and it
                    // may be null.
                    if (listener != null) {
                        listener.onAddReadTextInfoError(bean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Runs when the request never produced an HTTP response. The user sees a "network
                // error" toast followed by the exception text, and the listener receives the same
                // exception text.
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onAddReadTextInfoError(t.toString());
                }
            }
        };

        // Encryption happens after every field is in place; anything put into jsonObject after
        // this line would not be sent.
        JSONObject encryptJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().addReadTextInfo(manager.buildRequestFormBody(encryptJson.toString()));

        // If the service returns no Call, nothing is enqueued and the listener is never called
        // back.
        if (call != null)
            call.enqueue(callback);
    }

    /**
     * Each enqueued request reports through exactly one of these two methods when the listener is
     * non-null.
     */
    public interface AddReadTextInfoListener {
        void onAddReadTextInfoSuccess(ReadTextInfo readTextInfo);

        void onAddReadTextInfoError(String errMsg);
    }


    /**
     * Sets a text's status for the logged-in user. A success with a short or empty payload still
     * counts as success, and the listener then receives null.
     */
    public void executeUpdateReadTextStatus(int readTextId, int readTextStatus, final UpdateReadTextStatusListener listener) {
        final OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("readTextId", readTextId);
            jsonObject.put("readTextStatus", readTextStatus);
            jsonObject.put("readTextUserId", AppAcountCache.getLoginUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onUpdateReadTextStatusError("error code=" + response.code());
                    }
                    return;
                }

                AppBean<AppData> bean = response.body();
                if ("0000".equals(bean.retCode)) {
                    AppDataDe data = RequRespUtil.excuteRepsAppBean(bean.data, false);

                    // Payloads of five characters or fewer are treated as empty: "null" (4 chars)
                    // or "{}" (2 chars) skip parsing and yield
                    // onUpdateReadTextStatusSuccess(null).
                    if (!TextUtils.isEmpty(data.app_service_resp_de) && data.app_service_resp_de.length() > 5) {
                        ReadTextInfo readTextInfo = FastJsonHelper.parserJsonToObject(data.app_service_resp_de, ReadTextInfo.class, "ReadTextInfo");
                        if (listener != null) {
                            listener.onUpdateReadTextStatusSuccess(readTextInfo);
                        }
                    } else {
                        if (listener != null) {
                            // Listeners must accept a null ReadTextInfo as a normal success.
                            listener.onUpdateReadTextStatusSuccess(null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onUpdateReadTextStatusError(bean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onUpdateReadTextStatusError(t.toString());
                }
            }
        };

        JSONObject encryptJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateReadTextStatus(manager.buildRequestFormBody(encryptJson.toString()));

        if (call != null)
            call.enqueue(callback);
    }

    public interface UpdateReadTextStatusListener {
        void onUpdateReadTextStatusSuccess(ReadTextInfo readTextInfo);

        void onUpdateReadTextStatusError(String errMsg);
    }


    /**
     * Stores the reading position for a text. Unlike the other update methods, no user id is sent,
     * and a short payload is reported as an error.
     */
    public void executeUpdateReadTextLastPosition(int readTextId, int readTextLastPosition, final UpdateReadTextLastPositionListener listener) {
        final OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("readTextId", readTextId);
            jsonObject.put("readTextLastPosition", readTextLastPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onUpdateReadTextLastPositionError("error code=" + response.code());
                    }
                    return;
                }

                AppBean<AppData> bean = response.body();
                if ("0000".equals(bean.retCode)) {
                    AppDataDe data = RequRespUtil.excuteRepsAppBean(bean.data, false);

                    // The same five-character threshold applies here, but falling below it takes
                    // the error path rather than the success path.
                    if (!TextUtils.isEmpty(data.app_service_resp_de) && data.app_service_resp_de.length() > 5) {
                        ReadTextInfo readTextInfo = FastJsonHelper.parserJsonToObject(data.app_service_resp_de, ReadTextInfo.class, "ReadTextInfo");
                        if (listener != null) {
                            listener.onUpdateReadTextLastPositionSuccess(readTextInfo);
                        }
                    } else {
                        if (listener != null) {
                            // The error message here is null, so an implementation that displays
                            // errMsg must handle null.
                            listener.onUpdateReadTextLastPositionError(null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onUpdateReadTextLastPositionError(bean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onUpdateReadTextLastPositionError(t.toString());
                }
            }
        };

        JSONObject encryptJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateReadTextLastPosition(manager.buildRequestFormBody(encryptJson.toString()));

        if (call != null)
            call.enqueue(callback);
    }

    public interface UpdateReadTextLastPositionListener {
        void onUpdateReadTextLastPositionSuccess(ReadTextInfo readTextInfo);

        void onUpdateReadTextLastPositionError(String errMsg);
    }


    /**
     * Fetches one text by id for the logged-in user, with an action type and the main-input type
     * also sent. A short payload is delivered as success with null.
     */
    public void executeGetReadTextById(final int readTextId, final int readTextActionType, final GetReadTextByIdListener listener) {
        final OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();

        try {
            jsonObject.put("readTextId", readTextId);
            jsonObject.put("readTextActionType", readTextActionType);
            jsonObject.put("readTextType", ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT);
            jsonObject.put("readTextUserId", AppAcountCache.getLoginUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onGetReadTextByIdError("error code=" + response.code());
                    }
                    return;
                }

                AppBean<AppData> bean = response.body();
                if ("0000".equals(bean.retCode)) {
                    AppDataDe data = RequRespUtil.excuteRepsAppBean(bean.data, false);

                    // A payload of "null" (4 chars) gives length 4 ≤ 5, so the listener gets
                    // onGetReadTextByIdSuccess(null) rather than a parse attempt.
                    if (!TextUtils.isEmpty(data.app_service_resp_de) && data.app_service_resp_de.length() > 5) {
                        ReadTextInfo readTextInfo = FastJsonHelper.parserJsonToObject(data.app_service_resp_de, ReadTextInfo.class, "ReadTextInfo");
                        if (listener != null) {
                            listener.onGetReadTextByIdSuccess(readTextInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetReadTextByIdSuccess(null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetReadTextByIdError(bean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onGetReadTextByIdError(t.toString());
                }
            }
        };

        JSONObject encryptJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getReadTextInfoById(manager.buildRequestFormBody(encryptJson.toString()));

        if (call != null)
            call.enqueue(callback);
    }

    public interface GetReadTextByIdListener {
        void onGetReadTextByIdSuccess(ReadTextInfo readTextInfo);

        void onGetReadTextByIdError(String errMsg);
    }


    /**
     * Requests one page of the logged-in user's main-input texts that match keyWord. The keyword
     * is handed back with the results so the listener can compare it with the search currently
     * shown.
     */
    public void executeGetReadTextInfos(final int pageIndex, final int pageSize, final String keyWord, final GetReadTextInfosListener listener) {
        final OKHttpManager manager = OKHttpManager.getInstance();

        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("readTextType", ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT);
            jsonObject.put("readTextUserId", AppAcountCache.getLoginUserId());
            // With org.json, putting a null value removes the key, so a null keyWord sends no
            // searchKeyWord field at all.
            jsonObject.put("searchKeyWord", keyWord);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (listener != null) {
                        listener.onGetReadTextInfosError("error code=" + response.code());
                    }
                    return;
                }

                AppBean<AppData> bean = response.body();
                if ("0000".equals(bean.retCode)) {
                    AppDataDe data = RequRespUtil.excuteRepsAppBean(bean.data, false);

                    // Logs the full decoded payload at error level on every successful page.
                    LogUtils.e(TAG, "onResponse executeCheckContentOK=" + data.app_service_resp_de);
                    // Parsed as a list under "ReadTextList" with no length check, so an empty page
                    // depends entirely on how FastJsonHelper treats that payload.
                    List<ReadTextInfo> dataList = FastJsonHelper.parserJsonToList(data.app_service_resp_de, ReadTextInfo.class, "ReadTextList");

                    if (listener != null) {
                        // keyWord is the value captured when the request was made, not any keyword
                        // the caller has set since.
                        listener.onGetReadTextInfosSuccess(dataList, keyWord);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetReadTextInfosError(bean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (listener != null) {
                    listener.onGetReadTextInfosError(t.toString());
                }
            }
        };

        JSONObject encryptJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getReadTextInfosByType(manager.buildRequestFormBody(encryptJson.toString()));

        if (call != null)
            call.enqueue(callback);
    }


    /**
     * Success delivers the parsed page together with the keyword that produced it; errors carry an
     * HTTP code, retMsg or exception text.
     */
    public interface GetReadTextInfosListener {
        void onGetReadTextInfosSuccess(List<ReadTextInfo> dataList, String keyWord);

        void onGetReadTextInfosError(String errMsg);
    }

}
