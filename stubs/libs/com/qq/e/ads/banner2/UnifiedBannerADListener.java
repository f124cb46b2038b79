/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Part of the plain stand-in.
 * What a UnifiedBannerView reports; the stand-in only ever reports onNoAD.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
