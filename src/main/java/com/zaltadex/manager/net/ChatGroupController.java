/*
 * Sends chat-group requests: member updates, name, description or avatar edits, taking a group
 * offline, and a forced join. Each method builds a parameter JSON from OKHttpManager, passes it
 * through RequRespUtil.encryptReqJson, sends its string as a form body and enqueues the Retrofit
 * call with its own callback. Listeners are captured per call as final parameters rather than
 * stored in fields, so concurrent requests report to their own listeners. Transport failures
 * always raise a toast; whether a listener also hears of them differs per method.
 */
package com.zaltadex.manager.net;

import com.zaltadex.activity.main.chat.bean.ChatGroupInfo;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatGroupController {

    private static ChatGroupController mInstance;

    private static final String TAG = "ChatGroupController";


    /**
     * Lazy singleton; the inner null check under the class lock stops a thread that waited on the
     * lock from creating a second instance.
     */
    public static ChatGroupController getInstance() {
        if (mInstance == null)
            synchronized (ChatGroupController.class) {
                if (mInstance == null)
                    mInstance = new ChatGroupController();
            }
        return mInstance;
    }

    /**
     * 更新聊天室成员信息
     */
    private void excuteUpdateChatGroupMebers(int groupGid, JSONArray chatGroupUser) {
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            jsonobj.put("chatGroupGid", groupGid);
            jsonobj.put("chatGroupMembersUsername", chatGroupUser);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        // The object returned by encryptReqJson replaces jsonobj before it is turned into the form
        // body.
        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().updateChatGroupMembers(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * 修改群聊头像
     */
    public void excuteUpdateChatGroupAvater(final int groupGid, final String avatar, ChatGroupInfoListener chatGroupInfoListener) {
        // Only the avatar is given; name and description go as null.
        excuteUpdateChatGroupInfo(groupGid, null, null, avatar, chatGroupInfoListener);
    }

    /**
     * 修改群聊名称
     */
    public void excuteUpdateChatGroupName(final int groupGid, final String name, ChatGroupInfoListener chatGroupInfoListener) {
        excuteUpdateChatGroupInfo(groupGid, name, null, null, chatGroupInfoListener);
    }


    /**
     * 修改群聊描述
     */
    public void excuteUpdateChatGroupDesc(final int groupGid, final String desc, ChatGroupInfoListener chatGroupInfoListener) {
        excuteUpdateChatGroupInfo(groupGid, null, desc, null, chatGroupInfoListener);
    }

    /**
     * 更新群聊信息
     */
    private void excuteUpdateChatGroupInfo(final int groupGid, final String name, final String desc, final String avatar, final ChatGroupInfoListener chatGroupInfoListener) {
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            jsonobj.put("chatGroupGid", groupGid);
            // org.json's put removes the key when the value is null, so only the fields actually
            // supplied reach the server. For example, excuteUpdateChatGroupName(5, "Team", l)
            // sends chatGroupGid 5 and chatGroupName "Team" besides the base parameters, with no
            // description or avatar keys.
            jsonobj.put("chatGroupName", name);
            jsonobj.put("chatGroupDesc", desc);
            jsonobj.put("chatGroupAvatar", avatar);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    if (chatGroupInfoListener != null) {
                        chatGroupInfoListener.onUpdateChatGroupInfoError("错误");
                    }
                    return;
                }
                AppBean appBean = response.body();
                // onUpdateChatGroupInfoSuccess is called only for "0000" with data present and a
                // parsed ChatGroupInfo; HTTP and server errors call onUpdateChatGroupInfoError,
                // and transport failures are toasted.
                if ("0000".equals(appBean.retCode) && appBean.data!=null) {
                    // The response data is decoded by excuteRepsAppBean, the "chatGroupInfo" field
                    // is taken from app_service_resp_de, and Gson parses it into the updated
                    // group.
                    String info = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean((AppData) appBean.data, false).app_service_resp_de, "chatGroupInfo");
                    ChatGroupInfo chatGroupInfo = JsonParserManager.parserByGson(info, ChatGroupInfo.class);
                    // When parsing yields null, neither listener method runs.
                    if (chatGroupInfo != null) {
                        if (chatGroupInfoListener != null) {
                            chatGroupInfoListener.onUpdateChatGroupInfoSuccess(chatGroupInfo);
                        }
                    }
                } else if (chatGroupInfoListener != null) {
                    chatGroupInfoListener.onUpdateChatGroupInfoError("错误");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // The listener is not called here, so a caller waiting on it gets neither outcome
                // after a transport failure.
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().updateChatGroupInfo(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        // A null Call from the service means nothing is sent and no callback, toast or listener
        // call happens.
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * 更新聊天室状态
     */
    public void excuteDownChatGroupInfo(int groupGid) {
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            jsonobj.put("chatGroupGid", groupGid);
            jsonobj.put("chatGroupStatus", 3);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    // An unsuccessful HTTP status is only logged, with no toast.
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean appBean = response.body();
                if ("0000".equals(appBean.retCode)) {
                    ToastUtil.show("下线成功");
                } else {
                    // The server's retMsg and a fixed text both go to ToastUtil.showError.
                    ToastUtil.showError(appBean.retMsg, "下线失败");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().updateChatGroupStatus(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * 强制加入群聊
     */
    public void excuteForceJoinChatGroupInfo(long groupGid, final ChatGroupInfoListener chatGroupInfoListener) {
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonobj = mOKHttpManager.buildRequstParamJson();
        try {
            jsonobj.put("chatGroupGid", groupGid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // HTTP errors are only logged; neither a toast nor the listener reports them.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean appBean = response.body();
                // On "0000" the group info is decoded the same way as in excuteUpdateChatGroupInfo
                // and passed to the listener as parsed. A server rejection shows a toast instead
                // of calling the listener.
                if ("0000".equals(appBean.retCode)) {
                    String info = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean((AppData) appBean.data, false).app_service_resp_de, "chatGroupInfo");
                    ChatGroupInfo chatGroupInfo = JsonParserManager.parserByGson(info, ChatGroupInfo.class);
                    if (chatGroupInfoListener != null) {
                        chatGroupInfoListener.onUpdateChatGroupInfoSuccess(chatGroupInfo);
                    }
                } else {
                    ToastUtil.showError(appBean.retMsg,"加入群失败");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // In this method only transport failures reach onUpdateChatGroupInfoError, after
                // the toast.
                ToastUtil.show("网络出错" + t.toString());
                if (chatGroupInfoListener != null) {
                    chatGroupInfoListener.onUpdateChatGroupInfoError("错误");
                }
            }
        };

        jsonobj = RequRespUtil.encryptReqJson(jsonobj);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppBusiness().forceJoinGroup(mOKHttpManager.buildRequestFormBody(jsonobj.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }

    /**
     * Used by the edit methods and the forced join; the error message is always a fixed string,
     * never the server's retMsg.
     */
    public interface ChatGroupInfoListener {

        void onUpdateChatGroupInfoSuccess(ChatGroupInfo chatGroupInfo);

        void onUpdateChatGroupInfoError(String msg);
    }
}
