/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Part of the plain stand-in.
 */
package com.qq.e.ads;

public enum AdSize {
    BANNER
}
