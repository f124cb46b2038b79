/*
 * Event object carrying a single MusicInfo, stored with setMusicInfo and read back with
 * getMusicInfo.
 */
package com.zaltadex.activity.music;

import com.zaltadex.bean.MusicInfo;

public class AddMusicEvent {

    private MusicInfo musicInfo;

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }
}
