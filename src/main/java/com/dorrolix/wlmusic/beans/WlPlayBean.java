package com.dorrolix.wlmusic.beans;

/**
 * The channel being played: what the play screen shows and the stream the music service plays;
 * timing 1 is a live stream (no fixed length).
 */
public class WlPlayBean {
    private String name;
    private String subname;
    private String channelId;
    private String img;
    private String url;
    private int timing;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }
}
