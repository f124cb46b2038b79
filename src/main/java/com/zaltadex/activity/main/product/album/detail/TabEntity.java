package com.zaltadex.activity.main.product.album.detail;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of a tab layout: its title and the count shown beside it.
 */
public class TabEntity implements CustomTabEntity {
    public final String title;
    public final String count;

    public TabEntity(String title, String count) {
        this.title = title;
        this.count = count;
    }
}
