/*
 * Runs the app's own messaging over the app server, with message accounts of the form "mi" + user
 * id. Outgoing messages are built by newMsg from the logged-in user's cached details, stored and
 * posted locally through addFileMsg, then sent by sendMsgAction; a failed send marks only file
 * messages, as status 4. While a user is logged in, checkLogin starts a polling loop on the
 * main-thread handler: pullNewMsgs asks for messages after the last stored msgNo, stores each, and
 * MsgListCallback.onEnd schedules the next poll whatever the outcome. History and group lists are
 * fetched on demand and delivered as EventBus events.
 */
package com.zaltadex.activity.main.mi.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zaltadex.activity.main.chat.bean.ChatGroupInfo;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.activity.main.mi.bean.MiGroupInfo;
import com.zaltadex.activity.main.mi.event.MiChatMiGroupInfoListEvent;
import com.zaltadex.activity.main.mi.event.MiChatMsgEvent;
import com.zaltadex.activity.main.mi.event.MiChatMsgListEvent;
import com.zaltadex.activity.main.mi.event.MiChatUnreadEvent;
import com.zaltadex.activity.main.mi.event.MiConversationEvent;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's chat, carried by the app server: a user's message account is "mi" + user id. Sends
 * messages to a user or a group, and while a user is logged in asks the server every few seconds
 * for the messages that came in since the last one; each new message is kept in MiConversationDB
 * and posted (MiChatMsgEvent), then the conversations and the unread count. History and the
 * user's groups come from the server on request.
 */
public class MiChatManager {

    private static final String TAG = "MiChatManager";
    private static final String ACCOUNT_PREFIX = "mi";
    /**
     * Milliseconds to wait, counted from when a poll's answer or failure arrives, not from when
     * its request went out.
     */
    private static final long PULL_INTERVAL = 5000;
    private static MiChatManager mInstance;
    /**
     * Bound to the main looper, so the polling task runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private final Runnable mPullTask = new Runnable() {
        @Override
        public void run() {
            pullNewMsgs();
        }
    };

    public static MiChatManager getInstance() {
        if (mInstance == null) {
            synchronized (MiChatManager.class) {
                if (mInstance == null) {
                    mInstance = new MiChatManager();
                }
            }
        }
        return mInstance;
    }

    private MiChatManager() {
    }

    /**
     * Called once the SDKs start and after each login: starts asking for new messages while a user
     * is logged in.
     */
    public void checkLogin() {
        // Removing first drops any poll already queued, so repeated calls don't stack polls; after
        // logout none is started.
        mHandler.removeCallbacks(mPullTask);
        if (AppAcountCache.getLoginIsLogined()) {
            mHandler.post(mPullTask);
        }
    }

    public String getMsgAccountByUserId(String userId) {
        return ACCOUNT_PREFIX + userId;
    }

    /**
     * 0 for an account that is no user's (a group, the robot).
     */
    public int getUserIdByMsgAccount(String account) {
        // Accepts only "mi" followed by 1 to 9 digits, so the parse cannot overflow an int:
        // "mi123" gives 123, while "group42", "mi", null or a ten-digit id give 0.
        return account != null && account.matches(ACCOUNT_PREFIX + "\\d{1,9}") ? Integer.parseInt(account.substring(ACCOUNT_PREFIX.length())) : 0;
    }

    private MiChatMsg newMsg(int msgType, String content, long groupId, String targetAccount, String targetName) {
        MiChatMsg msg = new MiChatMsg(UUID.randomUUID().toString(), msgType, content);
        // The sender is always the logged-in user; sex code 1 is taken as male.
        msg.setMsgFrom(getMsgAccountByUserId("" + AppAcountCache.getLoginUserId()), AppAcountCache.getLoginUserName(),
                AppAcountCache.getLoginHeadUrl(), AppAcountCache.getLoginUserSex() == 1);
        msg.setMsgGroupId(groupId);
        msg.setMsgTarget(targetAccount, targetName);
        return msg;
    }

    private MiChatMsg newMsg(MiChatInfo chatInfo, int msgType, String content) {
        // A group message carries the group id and name with no target account;
        // MiChatMsg.getTargetAccount then derives the conversation key from the id.
        return chatInfo.isTargetIsGroup() ? newMsg(msgType, content, chatInfo.getTargetGroupId(), null, chatInfo.getTargetGroupName())
                : newMsg(msgType, content, 0, chatInfo.getTargetUserAccount(), chatInfo.getTargetUserName());
    }

    public void sendsendGroupMsgAdd(long groupId, String groupName, String groupHead, String text) {
        // Type 1 is sent text. The message is stored and shown before the request goes out, so it
        // appears at once even if sending later fails.
        MiChatMsg msg = newMsg(1, text, groupId, null, groupName);
        addFileMsg(msg);
        sendMsgAction(msg);
    }

    public void sendMsgAccountAdd(String account, String userName, String userHead, String text) {
        MiChatMsg msg = newMsg(1, text, 0, account, userName);
        addFileMsg(msg);
        sendMsgAction(msg);
    }

    /**
     * A card that shows a user (type 15), the user as JSON.
     */
    public void sendCardMsg(UserInfo userInfo, MiChatInfo chatInfo) {
        // The content is only the card's preview text; the full user travels in msgTargetInfo as
        // JSON.
        MiChatMsg msg = newMsg(chatInfo, 15, "[名片]" + userInfo.getUserName());
        msg.setMsgTargetInfo(mGson.toJson(userInfo));
        addFileMsg(msg);
        sendMsgAction(msg);
    }

    /**
     * A message for a local file (image, video, voice...), not kept or sent yet; null when the file
     * is missing.
     */
    public MiChatMsg createFileMsg(MiChatInfo chatInfo, int msgType, int fileType, int fileStatus, String filePath, long fileDuration, String content) {
        // Returns the message unstored and unsent, so storing and sending are left to the caller.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        MiChatMsg msg = newMsg(chatInfo, msgType, content);
        msg.setMiFileInfo(new MiChatMsg.MiFileInfo(filePath, fileType, fileDuration, fileStatus));
        return msg;
    }

    /**
     * Keeps a message in its conversation and shows it (MiChatMsgEvent), with the conversations.
     */
    public void addFileMsg(MiChatMsg msg) {
        // The event is posted only when the store returns true, so a message the store does not
        // take in is never shown.
        if (MiConversationDB.getInstance().addMiChatMsg(msg)) {
            MiChatMsgEvent event = new MiChatMsgEvent();
            event.setMiChatMsg(msg);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Sends a kept message to the server; a refusal is shown, and a file message is marked failed
     * (status 4).
     */
    public void sendMsgAction(final MiChatMsg msg) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject json = manager.buildRequstParamJson();
        try {
            // Every field of the message is copied flat into the request beside the common
            // parameters from buildRequstParamJson; a message field with the same name as one of
            // them overwrites it.
            JSONObject fields = new JSONObject(mGson.toJson(msg));
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, fields.get(key));
            }
        } catch (JSONException e) {
            // On a copy error the request still goes out with whatever fields were copied so far.
            e.printStackTrace();
        }
        Call<AppBean<AppData>> call = manager.getAppBusiness().sendMiChatMsg(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(json).toString()));
        // When no call is returned nothing is sent, no callback runs and the message gets no
        // failure mark.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    AppBean<AppData> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        onSendError(msg, "网络错误");
                    } else if (!"0000".equals(bean.retCode)) {
                        onSendError(msg, bean.retMsg);
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    onSendError(msg, "网络错误");
                }
            });
        }
    }

    private void onSendError(MiChatMsg msg, String error) {
        LogUtils.e(TAG, "sendMsgAction() " + error);
        ToastUtil.show("发送失败：" + error);
        // Only file messages carry a status, so a failed text message is reported but left
        // unchanged in the store.
        if (msg.getMiFileInfo() != null) {
            msg.getMiFileInfo().setMsgFileStatus(4);
            MiConversationDB.getInstance().updateMiChatMsg(msg);
        }
    }

    /**
     * The last messages of a conversation from the server, kept and posted (MiChatMsgListEvent),
     * oldest first.
     */
    public void pullP2PHistory(final MiChatInfo chatInfo) {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject json = manager.buildRequstParamJson();
        try {
            // A user chat sends group id 0; a group chat also sends its "group" + id account as
            // msgTargetAccount, because MiChatInfo's group constructor fills that field.
            json.put("msgGroupId", chatInfo.isTargetIsGroup() ? chatInfo.getTargetGroupId() : 0);
            json.put("msgTargetAccount", chatInfo.getTargetUserAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<AppBean<AppData>> call = manager.getAppBusiness().getMiChatHistory(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(json).toString()));
        if (call != null) {
            call.enqueue(new MsgListCallback() {
                @Override
                void onMsgs(List<MiChatMsg> list) {
                    for (MiChatMsg msg : list) {
                        // Each history row goes into the store, but no MiChatMsgEvent is posted
                        // for them; the whole list is posted once instead.
                        MiConversationDB.getInstance().addMiChatMsg(msg);
                    }
                    MiChatMsgListEvent event = new MiChatMsgListEvent();
                    event.setList(list);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    private void pullNewMsgs() {
        if (!AppAcountCache.getLoginIsLogined()) {
            return;
        }
        // The last seen msgNo is kept per logged-in user, so each account resumes from its own
        // mark, or 0 the first time.
        final String lastKey = "mi_last_msg_no_" + AppAcountCache.getLoginUserId();
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject json = manager.buildRequstParamJson();
        try {
            json.put("lastMsgNo", PersistTool.getInt(lastKey, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<AppBean<AppData>> call = manager.getAppBusiness().pullMiChatMsgs(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(json).toString()));
        if (call != null) {
            call.enqueue(new MsgListCallback() {
                @Override
                void onMsgs(List<MiChatMsg> list) {
                    for (MiChatMsg msg : list) {
                        // The mark only moves forward: with a stored 120 and rows numbered 118 and
                        // 125, it stays 120, then becomes 125, so the next poll asks for messages
                        // after 125.
                        PersistTool.saveInt(lastKey, Math.max(PersistTool.getInt(lastKey, 0), msg.getMsgNo()));
                        addFileMsg(msg);
                    }
                    // Conversations and the unread total are recomputed once per non-empty batch,
                    // not once per message.
                    if (!list.isEmpty()) {
                        MiConversationEvent conversations = new MiConversationEvent();
                        conversations.setList(MiConversationDB.getInstance().getMiConversationList());
                        EventBus.getDefault().post(conversations);
                        MiChatUnreadEvent unread = new MiChatUnreadEvent();
                        unread.setUnreadNum(MiConversationDB.getInstance().getUnreadNum());
                        EventBus.getDefault().post(unread);
                    }
                }

                @Override
                void onEnd() {
                    // Drops a poll that checkLogin may have queued while this request ran, so this
                    // answer leaves one poll waiting.
                    mHandler.removeCallbacks(mPullTask);
                    mHandler.postDelayed(mPullTask, PULL_INTERVAL);
                }
            });
        }
    }

    /**
     * The groups the logged-in user belongs to, posted as MiChatMiGroupInfoListEvent (a null list
     * when they can't be had).
     */
    public void queryGroupsOfAccount() {
        OKHttpManager manager = OKHttpManager.getInstance();
        // The request carries only the common parameters.
        String json = RequRespUtil.encryptReqJson(manager.buildRequstParamJson()).toString();
        Call<AppBean<AppData>> call = manager.getAppBusiness().getMiChatGroups(manager.buildRequestFormBody(json));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    List<MiGroupInfo> groups = null;
                    AppBean<AppData> bean = response.body();
                    // A list is posted only on success; a failed request, a non-success code or a
                    // missing body all post null, and only a non-success code with a body shows
                    // its message.
                    if (response.isSuccessful() && bean != null && "0000".equals(bean.retCode)) {
                        String data = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                        List<ChatGroupInfo> list = JsonParserManager.fromJsonArray(JsonParserManager.getContentFromJson(data, "chatGroupList"), ChatGroupInfo.class);
                        groups = new ArrayList<>();
                        for (ChatGroupInfo info : list) {
                            groups.add(new MiGroupInfo(info.getChatGroupGid(), info.getChatGroupName(), info.getChatGroupAvatar()));
                        }
                    } else if (bean != null) {
                        ToastUtil.show(bean.retMsg);
                    }
                    postGroups(groups);
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    postGroups(null);
                }
            });
        }
    }

    private static void postGroups(List<MiGroupInfo> groups) {
        MiChatMiGroupInfoListEvent event = new MiChatMiGroupInfoListEvent();
        event.setList(groups);
        EventBus.getDefault().post(event);
    }

    /**
     * An answer's "msgList" as messages; the ones others sent become received ones (type + 1).
     */
    private abstract class MsgListCallback implements Callback<AppBean<AppData>> {
        /**
         * Called only for a success answer, with the rows in the order of msgList.
         */
        abstract void onMsgs(List<MiChatMsg> list);

        /**
         * Runs after every answer and every failure; pullNewMsgs overrides it to schedule the next
         * poll.
         */
        void onEnd() {
        }

        @Override
        public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
            AppBean<AppData> bean = response.body();
            if (response.isSuccessful() && bean != null && "0000".equals(bean.retCode)) {
                String data = RequRespUtil.excuteRepsAppBean(bean.data, true).app_service_resp_de;
                String mine = getMsgAccountByUserId("" + AppAcountCache.getLoginUserId());
                List<MiChatMsg> list = new ArrayList<>();
                for (JsonElement row : JsonParser.parseString(JsonParserManager.getContentFromJson(data, "msgList")).getAsJsonArray()) {
                    MiChatMsg msg = mGson.fromJson(row, MiChatMsg.class);
                    // Rows come with the sender's odd type; a row not from the logged-in user gets
                    // the next even number, for example text 1 becomes 2, so isSend and the list's
                    // row layout treat it as received.
                    if (!mine.equals(msg.getMsgFromUserAccount())) {
                        msg.setMsgType(msg.getMsgType() + 1);
                    }
                    list.add(msg);
                }
                onMsgs(list);
            } else {
                LogUtils.e(TAG, "pull " + (bean == null ? response.code() : bean.retMsg));
            }
            onEnd();
        }

        @Override
        public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
            LogUtils.e(TAG, "pull " + t);
            onEnd();
        }
    }
}
