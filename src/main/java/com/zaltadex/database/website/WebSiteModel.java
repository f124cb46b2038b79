package com.zaltadex.database.website;

import com.zaltadex.bean.WebSiteInfo;

import java.util.List;

/**
 * The user's web site shortcuts. A site is identified by its main host and type; types are bits,
 * and getAllChannelItems returns the sites sharing a bit with the given type, in order id order.
 */
public interface WebSiteModel {

    boolean checkAddChannelItem(WebSiteInfo webSiteInfo);

    void addChannelItemList(List<WebSiteInfo> webSiteInfoList);

    void deleteChannelItem(String webSiteId);

    void updateAllChannelItemsOrderId(List<WebSiteInfo> webSiteInfoList);

    List<WebSiteInfo> getAllChannelItems(int webSiteType);
}
