package com.dorrolix.wlmusic.beans;

/**
 * A place (a province, a city or the central stations) that has live radio channels.
 */
public class WlPlaceBeanWl {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
