/*
 * Plain holder for a key index and a token string that the key screen writes to JSON and reads
 * back from a dictionary entry; the index defaults to 0.
 */
package com.zaltadex.activity.main.my.review.key;

public class AppTtsKeyInfo {
    private int appTtsKeyIndex;

    public void setAppTtsKeyIndex(int appTtsKeyIndex) {
        this.appTtsKeyIndex = appTtsKeyIndex;
    }

    public int getAppTtsKeyIndex() {
        return appTtsKeyIndex;
    }

    public String getAppTtsKey1Token() {
        return appTtsKey1Token;
    }

    public void setAppTtsKey1Token(String appTtsKey1Token) {
        this.appTtsKey1Token = appTtsKey1Token;
    }

    private String appTtsKey1Token;
}
