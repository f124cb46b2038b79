package com.zaltadex.app.maindata;

/**
 * Plain holder filled by MainDataParser. Fields keep Java defaults (false, 0) unless the parser
 * sets them.
 */
public class MainDataInfo {
    public boolean tuiOneApp_is_on;

    public boolean is_show_album_tabs;

    // Android Ads
    /**
     * 广告总开关
     */
    public boolean total_switch_ad;

    /**
     * FM 广告开关
     */
    public boolean total_switch_ad_fm;

    /**
     * CHAT 广告开关
     */
    public boolean total_switch_ad_chat;

    /**
     * 广告权重值判断 0 -100
     */
    public int total_ads_weight_value;

    /**
     * 与应用 Versioncode 相同时才按开关控制 ads
     */
    public int app_ad_version_code;

    /**
     * 渠道广告是否打开
     */
    public boolean channel_ad_is_on;

    /**
     * 是否显示3个MY APP - 我的应用
     */
    public boolean channel_my_apps_is_on;

    /**
     * 是否显示3个 GAMES - 游戏
     */
    public boolean channel_games_is_on;

}
