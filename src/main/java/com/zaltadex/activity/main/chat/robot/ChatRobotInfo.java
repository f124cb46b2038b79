/*
 * Holds one chat message: the sender's avatar, the text, the time, and a type that both picks the
 * adapter layout and tells sent from received. ChatRobtManager builds instances and stores lists
 * of them as JSON, and ChatRobotQuickAdapter displays them.
 */
package com.zaltadex.activity.main.chat.robot;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * description: 人工智能 聊天单条bean
 * <p>
 * 思路：对话列表 BaseMultiItemQuickAdapter 多个类别
 */

public class ChatRobotInfo implements MultiItemEntity {

    private long chatRobotId;

    /**
     * 聊天人ID
     */
    private long chatRobotPersonId;

    /**
     * 聊天方的头像
     */
    private String chatRobotAvatar;

    /**
     * 聊天消息内容
     */
    private String chatRobotContent;

    /**
     * 聊天消息时间
     */
    private long chatRobotDate;

    /**
     * 消息类型
     * 这个才是聊天页面唯一的标识，加载什么样的View，是否要自动播音
     */
    private int chatRobotType;

    /**
     * 消息内容类型（比如：文本，语音、图片、视屏、文件）
     */
    private int chatRobotContentType;

    /**
     * 是否发送出去了
     */
    private boolean chatRobotIsSend;

    public ChatRobotInfo() {
    }

    /**
     * 初始化，用于新建的对象
     *
     * @param chatRobotType      消息类型
     * @param chatRobotAvatar 聊天方的头像
     */
    public ChatRobotInfo(int chatRobotType, String chatRobotAvatar) {
        // Used by ChatRobtManager. The id, person id, content type and send flag keep their
        // defaults of 0 and false.
        this.chatRobotAvatar = chatRobotAvatar;
        this.chatRobotType = chatRobotType;
    }


    /**
     * BaseMultiItemQuickAdapter calls this to choose a layout, so the type must be one registered
     * with addItemType. Type 1 gives the send layout and type 2 the receive layout.
     */
    @Override
    public int getItemType() {
        return chatRobotType;
    }

    public void setChatRobotId(long chatRobotId) {
        this.chatRobotId = chatRobotId;
    }

    public void setChatRobotPersonId(long chatRobotPersonId) {
        this.chatRobotPersonId = chatRobotPersonId;
    }

    public void setChatRobotAvatar(String chatRobotAvatar) {
        this.chatRobotAvatar = chatRobotAvatar;
    }

    public void setChatRobotContent(String chatRobotContent) {
        this.chatRobotContent = chatRobotContent;
    }

    public void setChatRobotDate(long chatRobotDate) {
        this.chatRobotDate = chatRobotDate;
    }

    /**
     * Changing the type also changes the layout the adapter picks on the next bind.
     */
    public void setChatRobotType(int chatRobotType) {
        this.chatRobotType = chatRobotType;
    }

    public void setChatRobotContentType(int chatRobotContentType) {
        this.chatRobotContentType = chatRobotContentType;
    }

    public void setChatRobotIsSend(boolean chatRobotIsSend) {
        this.chatRobotIsSend = chatRobotIsSend;
    }

    public long getChatRobotId() {
        return chatRobotId;
    }

    public long getChatRobotPersonId() {
        return chatRobotPersonId;
    }

    public String getChatRobotAvatar() {
        return chatRobotAvatar;
    }

    public String getChatRobotContent() {
        return chatRobotContent;
    }

    public long getChatRobotDate() {
        return chatRobotDate;
    }

    public int getChatRobotType() {
        return chatRobotType;
    }

    public int getChatRobotContentType() {
        return chatRobotContentType;
    }

    public boolean isChatRobotIsSend() {
        return chatRobotIsSend;
    }
}
