/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Part of the plain stand-in.
 * The size asked for a native express ad; no ad loads here, so it isn't kept.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
