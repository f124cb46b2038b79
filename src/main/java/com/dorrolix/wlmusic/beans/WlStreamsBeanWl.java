package com.dorrolix.wlmusic.beans;

/**
 * One stream address of a live channel.
 */
public class WlStreamsBeanWl {
    private String url;

    public String getUrl() {
        return url;
    }
}
