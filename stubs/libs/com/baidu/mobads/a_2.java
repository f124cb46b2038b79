/*
 * Stand-in for the Baidu Mobads SDK (com.baidu.mobads, an obfuscated class the app calls), not served
 * by any registry. Plain stand-in: the keywords for ad targeting are not used, as no ad loads here.
 */
package com.baidu.mobads;

public class a_2 {
    public static void a(String[] keywords) {
    }
}
