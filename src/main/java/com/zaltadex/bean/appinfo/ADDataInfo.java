package com.zaltadex.bean.appinfo;

/**
 * The ad switches managed on the review screen (dictionary type 37): the overall switches, the
 * weight of the ad sources and one switch per app store channel.
 */
public class ADDataInfo {
    public boolean total_switch_ad;
    public boolean total_switch_ad_fm;
    public boolean total_switch_ad_chat;
    public int total_ads_weight_value;

    public ChannelAdInfo a_Official;
    public ChannelAdInfo a_oppo;
    public ChannelAdInfo a_vivo;
    public ChannelAdInfo a_huawei;
    public ChannelAdInfo a_xiaomi;
    public ChannelAdInfo b_yingyongbao;
    public ChannelAdInfo b_alibaba;
    public ChannelAdInfo b_anzhi;
    public ChannelAdInfo b_baidu;
    public ChannelAdInfo b_qh360;
    public ChannelAdInfo c_meizu;
    public ChannelAdInfo c_sougou;
    public ChannelAdInfo c_lenovo;

    /**
     * The ad switch of one app store channel.
     */
    public static class ChannelAdInfo {
        public boolean channel_ad_is_on;

        public boolean isChannel_ad_is_on() {
            return channel_ad_is_on;
        }
    }
}
