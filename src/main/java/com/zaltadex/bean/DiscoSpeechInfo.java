/*
 * Holds the Aliyun speech credentials as a plain mutable bean: an app key, a token and the token's
 * expiry, each behind a getter and setter that do no checks, so unset strings read as null.
 */
package com.zaltadex.bean;

/**
 * The Aliyun speech app key and token the server hands out, and when the token expires (ms).
 */
public class DiscoSpeechInfo {
    private String discoSpeechAliyunAppKey;
    private String discoSpeechAliyunToken;
    /**
     * A long, so a millisecond epoch time fits without overflow; 0 until set.
     */
    private long discoSpeechAliyunTokenExpireTime;

    public String getDiscoSpeechAliyunAppKey() {
        return discoSpeechAliyunAppKey;
    }

    public void setDiscoSpeechAliyunAppKey(String discoSpeechAliyunAppKey) {
        this.discoSpeechAliyunAppKey = discoSpeechAliyunAppKey;
    }

    public String getDiscoSpeechAliyunToken() {
        return discoSpeechAliyunToken;
    }

    public void setDiscoSpeechAliyunToken(String discoSpeechAliyunToken) {
        this.discoSpeechAliyunToken = discoSpeechAliyunToken;
    }

    public long getDiscoSpeechAliyunTokenExpireTime() {
        return discoSpeechAliyunTokenExpireTime;
    }

    public void setDiscoSpeechAliyunTokenExpireTime(long discoSpeechAliyunTokenExpireTime) {
        this.discoSpeechAliyunTokenExpireTime = discoSpeechAliyunTokenExpireTime;
    }
}
