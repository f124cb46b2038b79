/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Part of the plain stand-in.
 * What an AdView reports; the stand-in only ever reports onNoAd.
 */
package com.qq.e.ads;

public interface AdListener {
    void onAdReceive();

    void onNoAd(int errorCode);
}
