/*
 * Posts an app manager's new status for one topic and tells the caller which list row to change.
 * The topic id and status go into the base request JSON, which is encrypted and sent through
 * Retrofit. The reply body is never read beyond retCode and retMsg. On "0000" the listener gets
 * back the caller's own position and status; otherwise it gets a fixed network-error text or the
 * server's message.
 */
package com.zaltadex.manager.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Review of topics: an app manager sets a topic's status; the list row is handed back.
 */
public class TopicController {
    private static TopicController mInstance;

    public static TopicController getInstance() {
        if (mInstance == null) {
            synchronized (TopicController.class) {
                if (mInstance == null) {
                    mInstance = new TopicController();
                }
            }
        }
        return mInstance;
    }

    public interface TopicControllerListener {
        void onUpdateTopicSuccess(int position, int newStatus);

        void onUpdateTopicError(String msg);
    }

    /**
     * position is never sent to the server and only travels through to the callback. topicStatus
     * is final because the inner callback echoes it back.
     */
    public void excuteManagerTopicInfo(int topicId, final int topicStatus, final int position, final TopicControllerListener listener) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonobj = manager.buildRequstParamJson();
        try {
            jsonobj.put("topicId", topicId);
            jsonobj.put("topicStatus", topicStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = manager.getAppBusiness().updateTopicStatus(manager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    // A non-2xx status or an empty body counts as a network error.
                    if (!response.isSuccessful() || bean == null) {
                        listener.onUpdateTopicError("网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        listener.onUpdateTopicError(bean.retMsg);
                    } else {
                        // Success echoes the requested status, not a value read from the reply.
                        listener.onUpdateTopicSuccess(position, topicStatus);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A transport failure gets the same text as a bad HTTP answer.
                    listener.onUpdateTopicError("网络错误");
                }
            });
        }
    }
}
