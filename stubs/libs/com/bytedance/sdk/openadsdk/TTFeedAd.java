/*
 * Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), not served by any registry.
 * Part of the plain stand-in.
 * A loaded feed ad; the stand-in never loads one.
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
