/*
 * Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), not served by any registry.
 * Part of the plain stand-in.
 * An image of a loaded ad; the stand-in never loads one.
 */
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();

    boolean isValid();
}
