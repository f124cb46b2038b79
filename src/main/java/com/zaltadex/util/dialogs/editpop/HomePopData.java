/*
 * Maps a pop type number to a new list of menu rows, each holding a display name and one of the
 * action constants. Several actions appear in more than one menu, such as ACTION_TO_READ_TEXT in
 * types 11 and 18 or ACTION_HOME_REAL_LIFE_READING in types 11 and 35, so a listener that switches
 * on the action serves every menu containing it.
 */
package com.zaltadex.util.dialogs.editpop;

import java.util.ArrayList;
import java.util.List;

/**
 * The menus HomePopWindow shows, one per pop type, and the action ids their items report.
 */
public class HomePopData {
    /**
     * The ids run from 1 to 35 without gaps and each is unique; a new action needs a new number,
     * since menus and handlers match on the value alone.
     */
    public static final int ACTION_TO_READ_TEXT = 1;
    public static final int ACTION_HOME_ARTICLE_PUBLISH = 2;
    public static final int ACTION_HOME_SHUO_SHUO_PUBLISH = 3;
    public static final int ACTION_HOME_REAL_LIFE_READING = 4;
    public static final int ACTION_HOME_AD_SALE = 5;
    public static final int ACTION_CHAT_ITEM_COPY = 6;
    public static final int ACTION_CHAT_ITEM_DELETE = 7;
    public static final int ACTION_CHAT_TOUSU = 8;
    public static final int ACTION_HOME_SEND_IMAGE = 9;
    public static final int ACTION_HOME_SEND_VIDEO = 10;
    public static final int ACTION_HOME_SEND_TEXT = 11;
    public static final int ACTION_PHONE_TO_CALL = 12;
    public static final int ACTION_PHONE_TO_SEND_SMS = 13;
    public static final int ACTION_PHONE_TO_COPY = 14;
    public static final int ACTION_PHONE_TO_SAVE_CONTACT = 15;
    public static final int ACTION_USER_PRODUCT_NEED_REVIEW = 16;
    public static final int ACTION_TO_LOCAL = 17;
    public static final int ACTION_TO_HUABAN = 18;
    public static final int ACTION_TO_BAIDU = 19;
    public static final int ACTION_TO_SOUGOU = 20;
    public static final int ACTION_TO_REEDIT = 21;
    public static final int ACTION_CHAT_DELETE = 22;
    public static final int ACTION_CHAT_WEND_TO_QQ = 23;
    public static final int ACTION_TEXT_TO_SEND = 24;
    public static final int ACTION_WX_READ_COPY_READ = 25;
    public static final int ACTION_WX_READ_COPY_ARTICLE_READ = 26;
    public static final int ACTION_IMAGE_TO_LOOK = 27;
    public static final int ACTION_COPY_URL = 28;
    public static final int ACTION_TO_SELECT_IMAGE = 29;
    public static final int ACTION_IMAGE_TO_TEXT_CENTER = 30;
    public static final int ACTION_FANYI_ENGINE_BAIDU = 31;
    public static final int ACTION_FANYI_ENGINE_SOUGOU = 32;
    public static final int ACTION_FANYI_ENGINE_YOUDAO = 33;
    public static final int ACTION_FANYI_ENGINE_360 = 34;
    public static final int ACTION_FANYI_ENGINE_CIBA = 35;

    /**
     * One menu row; the constructor sets only the name and the action, so rId stays 0 unless a
     * caller assigns it.
     */
    public static class PopEditInfo {
        public String showName;
        /** Icon resource shown before the name; 0 shows none. */
        public int rId;
        public int action;

        /**
         * Package-private, so rows can be built only inside this package.
         */
        PopEditInfo(String showName, int action) {
            this.showName = showName;
            this.action = action;
        }
    }

    /**
     * The items of one pop type: 11 home "+", 18 chat message, 19 timeline publish, 33 user phone,
     * 34 insert image, 35 saved audio, 36 WeChat audio, 37 chat title, 38 WeChat reading help.
     * An unknown type has no items.
     */
    public static List<PopEditInfo> getPopEditInfoList(int popType) {
        // A new list on every call, so a caller may change or reorder it without affecting later
        // menus.
        List<PopEditInfo> list = new ArrayList<>();
        // Each case adds rows in display order; for example type 18 yields three rows with actions
        // 6, 1 and 7.
        switch (popType) {
            case 11:
                list.add(new PopEditInfo("文字朗读", ACTION_TO_READ_TEXT));
                list.add(new PopEditInfo("发布文章", ACTION_HOME_ARTICLE_PUBLISH));
                list.add(new PopEditInfo("发布动态", ACTION_HOME_SHUO_SHUO_PUBLISH));
                list.add(new PopEditInfo("真人朗读", ACTION_HOME_REAL_LIFE_READING));
                list.add(new PopEditInfo("广告配音", ACTION_HOME_AD_SALE));
                break;
            case 18:
                list.add(new PopEditInfo("复制", ACTION_CHAT_ITEM_COPY));
                list.add(new PopEditInfo("朗读", ACTION_TO_READ_TEXT));
                list.add(new PopEditInfo("删除", ACTION_CHAT_ITEM_DELETE));
                break;
            case 19:
                list.add(new PopEditInfo("发图片", ACTION_HOME_SEND_IMAGE));
                list.add(new PopEditInfo("发视频", ACTION_HOME_SEND_VIDEO));
                list.add(new PopEditInfo("发文字", ACTION_HOME_SEND_TEXT));
                break;
            case 33:
                list.add(new PopEditInfo("拨打电话", ACTION_PHONE_TO_CALL));
                list.add(new PopEditInfo("发送短信", ACTION_PHONE_TO_SEND_SMS));
                list.add(new PopEditInfo("复制号码", ACTION_PHONE_TO_COPY));
                list.add(new PopEditInfo("保存联系人", ACTION_PHONE_TO_SAVE_CONTACT));
                list.add(new PopEditInfo("作品审核", ACTION_USER_PRODUCT_NEED_REVIEW));
                break;
            case 34:
                list.add(new PopEditInfo("本地图片", ACTION_TO_LOCAL));
                list.add(new PopEditInfo("花瓣图片", ACTION_TO_HUABAN));
                list.add(new PopEditInfo("百度图片", ACTION_TO_BAIDU));
                list.add(new PopEditInfo("搜狗图片", ACTION_TO_SOUGOU));
                break;
            case 35:
                list.add(new PopEditInfo("重新编辑", ACTION_TO_REEDIT));
                // Same name and action as the row in the type 11 menu, so a pick here reaches the
                // same handler branch.
                list.add(new PopEditInfo("真人朗读", ACTION_HOME_REAL_LIFE_READING));
                // ACTION_CHAT_ITEM_DELETE (7) and ACTION_CHAT_DELETE (22) are separate ids: the
                // type 18 menu uses 7, while types 35 and 36 share 22, along with the re-edit
                // action 21.
                list.add(new PopEditInfo("删除", ACTION_CHAT_DELETE));
                break;
            case 36:
                list.add(new PopEditInfo("重新编辑", ACTION_TO_REEDIT));
                list.add(new PopEditInfo("发送到QQ", ACTION_CHAT_WEND_TO_QQ));
                list.add(new PopEditInfo("分享文件", ACTION_TEXT_TO_SEND));
                list.add(new PopEditInfo("删除", ACTION_CHAT_DELETE));
                break;
            case 37:
                list.add(new PopEditInfo("投诉", ACTION_CHAT_TOUSU));
                // A menu of a single row.
                break;
            case 38:
                list.add(new PopEditInfo("复制朗读教程", ACTION_WX_READ_COPY_READ));
                list.add(new PopEditInfo("文章朗读教程", ACTION_WX_READ_COPY_ARTICLE_READ));
                break;
        }
        return list;
    }
}
