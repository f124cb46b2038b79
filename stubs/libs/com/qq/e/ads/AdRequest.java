/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Plain stand-in: a banner request carries nothing the stand-in uses.
 */
package com.qq.e.ads;

public class AdRequest {
}
