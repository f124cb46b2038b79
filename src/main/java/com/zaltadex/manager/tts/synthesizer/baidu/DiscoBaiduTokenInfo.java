package com.zaltadex.manager.tts.synthesizer.baidu;

/**
 * One Baidu speech app's keys, as the app server hands them out; the synthesizer rotates through
 * the list it gets.
 */
public class DiscoBaiduTokenInfo {
    private String appId;
    private String appKey;
    private String secretKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
