/*
 * Holds one word entry as three strings: an id and from and to values. The fields start with
 * capitals, so the setters assign them without this. and without any check.
 */
package com.zaltadex.bean;

public class WDReadWordInfo {
    private String ReadWordId;
    private String ReadWordFrom;
    private String ReadWordTo;

    public void setReadWordId(String readWordId) {
        ReadWordId = readWordId;
    }

    public String getReadWordId() {
        return ReadWordId;
    }

    public void setReadWordFrom(String readWordFrom) {
        ReadWordFrom = readWordFrom;
    }

    public void setReadWordTo(String readWordTo) {
        ReadWordTo = readWordTo;
    }

    public String getReadWordFrom() {
        return ReadWordFrom;
    }

    public String getReadWordTo() {
        return ReadWordTo;
    }
}
