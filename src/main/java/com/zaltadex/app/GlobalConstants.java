/*
 * Collects shared constants: icon URLs, local asset pages, shortcut keys, intent action strings,
 * and integer codes for chat actions, robot replies and request codes. The three static boolean
 * flags and the static selectedUser list are mutable process-wide state, read and written directly
 * by other code without synchronisation. Everything else is a compile-time constant whose meaning
 * comes from the code that compares against it.
 */
package com.zaltadex.app;

import java.util.ArrayList;

public class GlobalConstants {

    public static final String CHAT_LOGO_URL = "https://static.example/files/icon/chat_logo.png";
    public static final String ADD_READ_URL = "https://static.example/files/icon/add_logo.png";
    public static final String CAMERA_READ_URL = "https://static.example/files/icon/camera_logo.png";
    public static final String BAIDU_LOGO_URL = "https://static.example/files/icon/baidu_logo.png";
    public static final String MAIN_PAGE_INDEX_URL = "file:///android_asset/index.html";
    public static final String MAIN_PAGE_NEW_URL = "file:///android_asset/blank.html";
    public static final String SHORT_CUT_KEY_NAME_URL="SHORT_CUT_KEY_NAME_URL";
    public static final String SHORT_CUT_FOR_STAR_FISH = "com.zaltadex.MainHomeActivity.action.Shortcut";//动态快捷方式

    /**
     * These flags start false and are plain static fields, not persisted, so they reset when the
     * process restarts.
     */
    public static boolean mIsWXCopyReadON;//微信消息是否接收监听
    public static boolean mNeedReadWXCopyNow;//微信消息是否需要朗读
    public static boolean mIsAppCopyNow;//转发复制的消息是否正在朗读


    public static class AppMainActions {
        /**
         * These strings equal the values of Intent.ACTION_SEND and Intent.ACTION_VIEW.
         */
        public static final String ACTION_NAME_SEND = "android.intent.action.SEND";
        public static final String ACTION_NAME_VIEW = "android.intent.action.VIEW";
        public static final String ACTION_NAME_GO_REPORT_TIME = "ACTION_NAME_GO_REPORT_TIME";
        public static final String ACTION_NAME_GO_WX_COPY = "ACTION_NAME_GO_WX_COPY";
        public static final String ACTION_NAME_GO_CHAT = "ACTION_NAME_GO_CHAT";

        public static final String MAIN_HOST_GO_TOP_NEWS = "MAIN_HOST_GO_TOP_NEWS";
        public static final String MAIN_HOST_GO_ARTITLE = "MAIN_HOST_GO_ARTITLE";
        public static final String MAIN_HOST_GO_FOREIGN_LANGUAGE = "MAIN_HOST_GO_FOREIGN_LANGUAGE";
        public static final String MAIN_HOST_ADD = "main_host_add";
    }


    /**
     * 该表用来控制聊天交互
     */
    public static class JGApplication {
        /**
         * Codes 1 to 9 cover chat message kinds, 11 to 17 cover robot commands and 30 to 32 are
         * request codes, so no value is reused between groups.
         */
        public static final int IMAGE_MESSAGE = 1;
        public static final int TAKE_PHOTO_MESSAGE = 2;
        public static final int TAKE_LOCATION = 3;
        public static final int FILE_MESSAGE = 4;
        public static final int TACK_VIDEO = 5;
        public static final int TACK_VOICE = 6;
        public static final int BUSINESS_CARD = 7;
        public static final int MY_PRODUCT = 8;
        public static final int MY_ARTICLE = 9;


        public static final int ROBOT_TELL_JOKES = 11;
        public static final int ROBOT_TELL_STORY = 12;
        public static final int ROBOT_BEIJING_TIME = 13;//北京时间
        public static final int ROBOT_ANCIENT_POETRY = 14;//诗词歌赋
        public static final int ROBOT_GET_MY_LOCATION = 15;//定位我的位置
        public static final int ROBOT_XINLI_TEST = 16;//心理测试
        public static final int ROBOT_WEATHER_FORECAST = 17;//今日天气
        /**
         * Stays null until some other code assigns it.
         */
        public static ArrayList<Integer> selectedUser;//用户聊天

        public static final int REQUEST_CODE_AT_MEMBER = 30;
        public static final int REQUEST_CODE_TOUSU = 31;
        public static final int REQUEST_CODE_PRODUCT_LIST = 32;

    }
}
