/*
 * Carries one goods entry for a multi-type list: the title, picture, final price, coupon text and
 * share link as strings, plus the sales volume. getItemType tells the list adapter which layout to
 * use.
 */
package com.zaltadex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One goods item of the Taobao material lists; names follow the Taobao API fields.
 */
public class TaobaoInfo implements MultiItemEntity {
    private String title;
    private String pict_url;
    /**
     * A String, so no numeric check or rounding happens here; any formatting is left to the
     * caller.
     */
    private String zk_final_price;
    private String coupon_info;
    private String coupon_share_url;
    private long volume;
    /**
     * No setter exists here, so the layout type stays 0 unless something fills the field another
     * way, such as reflection.
     */
    private int itemType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }

    public String getCoupon_share_url() {
        return coupon_share_url;
    }

    public void setCoupon_share_url(String coupon_share_url) {
        this.coupon_share_url = coupon_share_url;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
