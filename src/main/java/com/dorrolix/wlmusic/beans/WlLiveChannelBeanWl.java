package com.dorrolix.wlmusic.beans;

import java.util.List;

/**
 * A live radio channel of a place: its name, the programme on air, its logo and its streams.
 */
public class WlLiveChannelBeanWl {
    private String id;
    private String name;
    private String liveSectionName;
    private String img;
    private List<WlStreamsBeanWl> streams;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLiveSectionName() {
        return liveSectionName;
    }

    public String getImg() {
        return img;
    }

    public List<WlStreamsBeanWl> getStreams() {
        return streams;
    }
}
