/*
 * Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), not served by any registry.
 * Plain stand-in: hands out the ad manager; ads from this SDK never load here.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
