/*
 * Sends a request to change an album's status and reports the outcome through
 * AlbumNetControllerListener. The public entry point stores the listener in a field of the shared
 * singleton, then builds the request, transforms it and enqueues it. The asynchronous callback
 * reads that field when the response arrives, so the listener notified is the one passed by the
 * most recent call. Success means an HTTP success status, a non-null body and retCode "0000".
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumNetController {

    private static AlbumNetController mInstance;

    private static final String TAG = "AlbumNetController";
    private AlbumNetControllerListener albumNetControllerListener;


    /**
     * Lazy singleton; the second null check inside the class lock keeps a thread that waited on
     * the lock from creating another instance.
     */
    public static AlbumNetController getInstance() {
        if (mInstance == null)
            synchronized (AlbumNetController.class) {
                if (mInstance == null)
                    mInstance = new AlbumNetController();
            }
        return mInstance;
    }


    /**
     * The listener is stored before the request starts because the callback may fire at any time
     * after enqueue.
     */
    public void excuteUpdateAlbumStatus(int albumId, int albumStatus, int position, AlbumNetControllerListener albumNetControllerListener) {
        this.albumNetControllerListener = albumNetControllerListener;
        excuteUpdateAlbumStatusInfo(albumId, albumStatus, position);
    }

    /**
     * 更新专辑状态
     */
    private void excuteUpdateAlbumStatusInfo(int albumId, final int albumStatus, final int position) {
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            jsonobj.put("albumId", albumId);
            jsonobj.put("albumStatus", albumStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // HTTP errors and an empty body are only logged and never reach the listener. position and
        // albumStatus are echoed from this call's own arguments, not read from the response.
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean appBean = response.body();
                if (appBean == null) {
                    LogUtils.e(TAG, "onResponse empty body code=" + response.code());
                    return;
                }
                if ("0000".equals(appBean.retCode)) {
                    if (albumNetControllerListener != null) {
                        albumNetControllerListener.onUpdateAlbumSuccess(position, albumStatus);
                    }
                } else {
                    if (albumNetControllerListener != null) {
                        albumNetControllerListener.onUpdateAlbumError(appBean.retMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                if (albumNetControllerListener != null) {
                    albumNetControllerListener.onUpdateAlbumError(t.toString());
                }
            }
        };

        // The object returned by encryptReqJson replaces jsonobj, and its string form becomes the
        // form body. A null Call means nothing is sent and no callback runs.
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().updateAlbumStatus(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }


    public interface AlbumNetControllerListener {

        void onUpdateAlbumSuccess(int position, int albumStatus);

        void onUpdateAlbumError(String msg);
    }

}
