package com.zaltadex.manager.okhttp;

import android.text.TextUtils;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.ActionFactory;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cached-or-network list pages. A method id picks the server call (3 Taobao goods, 21 articles of a
 * channel, 22 articles of a web host, 41 samples, 61 products of an album); the decoded answer of
 * each page is kept per request (method, channel, page and fields), and handed back from there
 * when the caller asks for the cache first.
 */
public class OKCacheHttpManager {
    private static final String TAG = "OKCacheHttpManager";

    private static OKCacheHttpManager mInstance;

    public static OKCacheHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (OKCacheHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OKCacheHttpManager();
                }
            }
        }
        return mInstance;
    }

    public interface OKCacheHttpNetControllerListener {
        void onOKCacheHttpSuccess(int method, int pageIndex, String app_service_resp_de);

        void onOKCacheHttpError(String error);
    }

    /**
     * @param isCacheFirst a page kept from an earlier answer is handed back without asking the server
     */
    public void executeGetFromCacheNet(boolean isCacheFirst, final int method, JSONObject params, int channelCode, final int pageIndex, final OKCacheHttpNetControllerListener listener) {
        // the request itself is part of the key: lists of one method and channel differ by their other fields
        final String cacheKey = "ok_cache_" + method + "_" + channelCode + "_" + pageIndex + "_" + params.toString().hashCode();
        if (isCacheFirst) {
            String cached = PersistTool.getString(cacheKey, "");
            if (!TextUtils.isEmpty(cached)) {
                listener.onOKCacheHttpSuccess(method, pageIndex, cached);
                return;
            }
        }
        OKHttpManager manager = OKHttpManager.getInstance();
        Call<AppBean<AppData>> call = getCall(manager.getAppBusiness(), method, manager.buildRequestFormBody(RequRespUtil.encryptReqJson(params).toString()));
        if (call == null) {
            listener.onOKCacheHttpError("unknown method " + method);
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    listener.onOKCacheHttpError("error=" + response.code());
                    return;
                }
                if (!"0000".equals(bean.retCode)) {
                    listener.onOKCacheHttpError(bean.retMsg);
                    return;
                }
                AppData data = RequRespUtil.excuteRepsAppBean(bean.data, true);
                if (data.app_service_resp_de == null) {
                    listener.onOKCacheHttpError("sign check failed");
                    return;
                }
                PersistTool.saveString(cacheKey, data.app_service_resp_de);
                listener.onOKCacheHttpSuccess(method, pageIndex, data.app_service_resp_de);
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                LogUtils.e(TAG, "onFailure() method=" + method + " " + t);
                listener.onOKCacheHttpError(t.toString());
            }
        });
    }

    private Call<AppBean<AppData>> getCall(ActionFactory.AppBusiness business, int method, RequestBody body) {
        switch (method) {
            case 3:
                return business.getTaobaoList(body);
            case 21:
                return business.getNewsListByChannel(body);
            case 22:
                return business.getNewsListByHost(body);
            case 41:
                return business.getSampleListByType(body);
            case 61:
                return business.getProductListByAlbumId(body);
            default:
                return null;
        }
    }
}
