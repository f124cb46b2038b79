/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Plain stand-in: initialising does nothing; ads from this SDK never load here.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
    }
}
