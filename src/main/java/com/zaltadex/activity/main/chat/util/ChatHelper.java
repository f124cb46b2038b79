package com.zaltadex.activity.main.chat.util;

/**
 * Chat message helpers: the custom message types an item shared into a chat is sent as.
 */
public class ChatHelper {

    public interface CustomMessageTypes {
        String CUSTOM_MESSAGE_TYPE_NO = "custom_no";
        String CUSTOM_MESSAGE_TYPE_ARTICLE = "custom_article";
        String CUSTOM_MESSAGE_TYPE_PRODUCT = "custom_product";
        String CUSTOM_MESSAGE_TYPE_ALBUM = "custom_album";
    }
}
