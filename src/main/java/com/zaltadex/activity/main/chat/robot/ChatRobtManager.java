/*
 * Builds sent and received chat messages and keeps robot conversations in local storage as JSON
 * through PersistTool. Lists are saved and loaded by key, with a suffix per conversation, and
 * ChatRobotActivity uses the default key with no suffix.
 */
package com.zaltadex.activity.main.chat.robot;

import android.text.TextUtils;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 聊天机器人 用户信息维护
 * <p>
 * 维护聊天列表对象的信息
 * 本地维护，用PersistTool保存
 */

public class ChatRobtManager {

    private static final String TAG = "ChatRobtManager";

    /**
     * 存储的Key
     */
    private static final String PARAM_ROBOT_LIST = "PARAM_ROBOT_LIST";

    private static final String ROBOT_HEAD_URL = "https://heads.robot-app.example/robot_icon.png";

    private static ChatRobtManager mInstance;

    public static ChatRobtManager getInstance() {
        // Lazily creates the shared instance, checking a second time inside the class lock.
        if (mInstance == null) {
            synchronized (ChatRobtManager.class) {
                if (mInstance == null) {
                    mInstance = new ChatRobtManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取自己发出去的文本消息
     *
     * @param content
     * @return
     */
    public ChatRobotInfo getSendTextChatRobotInfo(String content) {
        // User messages carry the login avatar from AppAcountCache and the current time.
        ChatRobotInfo chatRobotInfo = new ChatRobotInfo(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND,
                AppAcountCache.getLoginHeadUrl());
        chatRobotInfo.setChatRobotContent(content);
        chatRobotInfo.setChatRobotDate(System.currentTimeMillis());
        return chatRobotInfo;
    }

    /**
     * 获取对方收到消息的文本消息
     *
     * @param content
     * @return
     */
    public ChatRobotInfo getReceiveTextChatRobotInfo(String content) {
        // Robot replies all use the fixed ROBOT_HEAD_URL avatar.
        ChatRobotInfo chatRobotInfo = new ChatRobotInfo(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_RECEIVE, ROBOT_HEAD_URL);
        chatRobotInfo.setChatRobotContent(content);
        chatRobotInfo.setChatRobotDate(System.currentTimeMillis());
        return chatRobotInfo;
    }

    /**
     * 存储当前的所有的列表
     */
    public void setCurrentChatRobtInfoList(List<ChatRobotInfo> mainList) {
        // With no suffix, the list is stored under PARAM_ROBOT_LIST itself.
        setCurrentChatRobtInfoList(mainList, "");
    }

    /** The list of one conversation, such as a book's AI partner chat, kept under its own key. */
    public void setCurrentChatRobtInfoList(List<ChatRobotInfo> mainList, String listKey) {
        //先封装成json，再保存起来
        String allJson = FastJsonHelper.parserObjectToJson(mainList);
        // The whole list is rewritten on each save. A suffix such as book1 stores under
        // PARAM_ROBOT_LISTbook1, separate from the default list.
        PersistTool.saveString(PARAM_ROBOT_LIST + listKey, allJson);
    }

    /**
     * 获取当前的所有的列表
     *
     * @return
     */
    public List<ChatRobotInfo> getCurrentChatRobotInfoList() {
        return getCurrentChatRobotInfoList("");
    }

    public List<ChatRobotInfo> getCurrentChatRobotInfoList(String listKey) {
        String allJson = PersistTool.getString(PARAM_ROBOT_LIST + listKey, null);
        LogUtils.e(TAG, "getCurrentChatRobtInfoList() allJson=" + allJson);
        // A missing or empty stored value yields a new empty list, so a first visit starts with no
        // messages.
        if (!TextUtils.isEmpty(allJson)) {
            return FastJsonHelper.parserJsonToList(allJson, ChatRobotInfo.class);
        } else {
            return new ArrayList<>();
        }
    }
}
