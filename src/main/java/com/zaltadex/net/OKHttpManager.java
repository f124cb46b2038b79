package com.zaltadex.net;

import android.os.Handler;
import android.os.Looper;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's way to its own server: Retrofit services on one OkHttp client, the common request
 * parameters and the form body that carries a request. The server's address is the setting
 * KEY_APP_SERVER_URL (default: this machine, where the server stand-in of stubs/server listens);
 * outside services the code names by host are reached through the same server under outer/<host>/.
 */
public class OKHttpManager {
    private static final String TAG = "OKHttpManager";

    public static final String KEY_APP_SERVER_URL = "app_server_url";
    public static final String DEFAULT_APP_SERVER_URL = "http://127.0.0.1:8866/";
    /**
     * The form field that carries the (signed) request JSON.
     */
    public static final String FORM_FIELD = "app_service_body";

    private static OKHttpManager mInstance;

    public static OKHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (OKHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OKHttpManager();
                }
            }
        }
        return mInstance;
    }

    private final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Map<String, Object> mServices = new HashMap<>();
    // Retrofit callbacks run on the main thread, as the screens that receive them expect.
    private final Executor mMainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static String getServerUrl() {
        String url = PersistTool.getString(KEY_APP_SERVER_URL, DEFAULT_APP_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * An outside service's address as reached through the app server: scheme://host/path becomes
     * <server>outer/host/path.
     */
    public static String getOuterUrl(String url) {
        int start = url.indexOf("://");
        return getServerUrl() + "outer/" + (start < 0 ? url : url.substring(start + 3));
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * A Retrofit service for an outside service's base URL, reached through getOuterUrl.
     */
    public <T> T getService(Class<T> service, String baseUrl) {
        return create(service, getOuterUrl(baseUrl));
    }

    public ActionFactory.AppBusiness getAppBusiness() {
        return create(ActionFactory.AppBusiness.class, getServerUrl() + "app/");
    }

    public ActionFactory.LoginAccountApi getLoginAccountApi() {
        return create(ActionFactory.LoginAccountApi.class, getServerUrl() + "account/");
    }

    /**
     * The sister app "langsonghui", whose tables the server keeps apart from this app's.
     */
    public ActionFactory.OtherAppBusiness getAppBusinessLangsonghui() {
        return create(ActionFactory.OtherAppBusiness.class, getServerUrl() + "langsonghui/");
    }

    /**
     * The sister app "yuyinliaotian".
     */
    public ActionFactory.OtherAppBusiness getAppBusinessYuyinliaotian() {
        return create(ActionFactory.OtherAppBusiness.class, getServerUrl() + "yuyinliaotian/");
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T create(Class<T> service, String baseUrl) {
        String key = service.getName() + "@" + baseUrl;
        Object created = mServices.get(key);
        if (created == null) {
            LogUtils.d(TAG, "create() " + key);
            created = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mOkHttpClient)
                    .callbackExecutor(mMainExecutor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(service);
            mServices.put(key, created);
        }
        return (T) created;
    }

    /**
     * The parameters every request carries: who is asking (0 when nobody is logged in).
     */
    public JSONObject buildRequstParamJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("loginUserId", AppAcountCache.getLoginUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The request JSON (as RequRespUtil.encryptReqJson signed it) in the form field FORM_FIELD.
     */
    public RequestBody buildRequestFormBody(String json) {
        return new FormBody.Builder().add(FORM_FIELD, json).build();
    }
}
