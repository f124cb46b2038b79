/*
 * Holds the WeChat Pay order fields read from the server; with getters only and no setters, every
 * value comes from deserialization and stays null when the answer leaves it out.
 */
package com.zaltadex.bean;

/**
 * The WeChat Pay unified order the server made, with what the pay request needs.
 */
public class PayWXUnifiedOrderInfo {
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String timeStamp;
    private String packageValue;
    /**
     * Passed on as the server sent it; nothing here recomputes or checks it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
