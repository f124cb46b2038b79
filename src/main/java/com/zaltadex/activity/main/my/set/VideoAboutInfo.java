package com.zaltadex.activity.main.my.set;

/** One tutorial video: its title and the address it plays from. */
public class VideoAboutInfo {
    public String videoName;
    public String videoUrl;

    public VideoAboutInfo(String videoName, String videoUrl) {
        this.videoName = videoName;
        this.videoUrl = videoUrl;
    }
}
