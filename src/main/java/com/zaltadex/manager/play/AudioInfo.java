package com.zaltadex.manager.play;

/**
 * What a player plays: a remote address, which wins when set, or a local file.
 */
public class AudioInfo {

    private String downloadUrl;
    private String filePath;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
