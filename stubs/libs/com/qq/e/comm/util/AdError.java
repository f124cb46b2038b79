/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Part of the plain stand-in.
 * Why no ad came: code and message.
 */
package com.qq.e.comm.util;

public class AdError {
    /** The only error the stand-in gives: it never has an ad. */
    public static final int NO_AD = -1;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noAd() {
        return new AdError(NO_AD, "no ad: GDT ad SDK stand-in");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
