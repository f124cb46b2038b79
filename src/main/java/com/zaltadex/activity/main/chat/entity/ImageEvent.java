package com.zaltadex.activity.main.chat.entity;

/**
 * EventBus event of the chat screens' function panel: what was chosen (flag) and its content.
 */
public class ImageEvent {
    private final int flag;
    private final String content;

    public ImageEvent(int flag, String content) {
        this.flag = flag;
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public String getContent() {
        return content;
    }
}
