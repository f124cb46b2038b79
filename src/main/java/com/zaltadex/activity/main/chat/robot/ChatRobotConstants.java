/*
 * Integer message types used as adapter item types, telling the user's sent text apart from robot
 * replies.
 */
package com.zaltadex.activity.main.chat.robot;

/**
 * description: 人工智能 聊天机器人 常量
 */

public class ChatRobotConstants {

    public static class ChatRobotType {
        /**
         * 自己发送文字类型
         */
        public static final int CHAT_ROBOT_TYPE_TEXT_SEND = 1;

        /**
         * 智能机器人接收文字类型
         */
        public static final int CHAT_ROBOT_TYPE_TEXT_RECEIVE = 2;
    }

}
