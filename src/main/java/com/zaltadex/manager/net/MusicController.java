/*
 * Wraps two music requests that both start from the shared OKHttpManager's base parameter JSON,
 * pass through RequRespUtil.encryptReqJson and are enqueued asynchronously. The status update
 * reads no response data and echoes the caller's own position and status back, so a list can
 * refresh that row. The fetch by id decodes the response and parses its musicInfo field into a
 * MusicInfo. Both map a non-2xx or empty response, as well as a transport failure, to the fixed
 * network-error message, and a retCode other than "0000" to the server's retMsg.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Background music for recordings: one music by its id, and its review status.
 */
public class MusicController {
    private static MusicController mInstance;

    public static MusicController getInstance() {
        if (mInstance == null) {
            synchronized (MusicController.class) {
                if (mInstance == null) {
                    mInstance = new MusicController();
                }
            }
        }
        return mInstance;
    }

    public interface GetMusicInfoListener {
        /**
         * result is the music's id.
         */
        void onGetMusicInfoSuccess(int result, MusicInfo musicInfo);

        void onGetMusicInfoError(String msg);
    }

    /**
     * What a review list hears about a music's status change at a row.
     */
    public interface MusicControllerListener {
        /**
         * position is the caller's value passed through unchanged, not anything the server
         * returns.
         */
        void onUpdateMusicSuccess(int position, int musicStatus);

        void onUpdateMusicError(String error);
    }

    /**
     * A music's review status; the listener hears the row (position) and the status set.
     */
    public void excuteUpdateMusicStatus(int musicId, final int musicStatus, final int position, final MusicControllerListener listener) {
        // The listener is called without a null check, so it must not be null, and enqueue is
        // called directly on the returned call, so getAppBusiness must yield one here.
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("musicId", musicId);
            jsonobj.put("musicStatus", musicStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        manager.getAppBusiness().reviewUpdateMusicStatus(manager.buildRequestFormBody(jsonobj.toString())).enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    listener.onUpdateMusicError("网络错误");
                } else if (!"0000".equals(bean.retCode)) {
                    listener.onUpdateMusicError(bean.retMsg);
                } else {
                    // Success carries the requested musicStatus unchanged; for example, setting
                    // status 2 on row 5 reports (5, 2).
                    listener.onUpdateMusicSuccess(position, musicStatus);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                listener.onUpdateMusicError("网络错误");
            }
        });
    }

    /**
     * musicId is echoed as the result argument of onGetMusicInfoSuccess, so a caller with several
     * requests in flight can match each answer to its id.
     */
    public void executeGetMusicById(final int musicId, final GetMusicInfoListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("musicId", musicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().getMusicInfoById(manager.buildRequestFormBody(jsonobj.toString()));
        // Unlike the status update, a missing call here sends nothing and leaves the listener
        // uncalled.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        listener.onGetMusicInfoError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onGetMusicInfoError(bean.retMsg);
                    } else {
                        // Decodes the data with the flag true and parses its musicInfo field with
                        // Gson.
                        String json = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        listener.onGetMusicInfoSuccess(musicId, JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(json, "musicInfo"), MusicInfo.class));
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    listener.onGetMusicInfoError("网络错误");
                }
            });
        }
    }
}
