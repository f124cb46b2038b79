/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb, obfuscated names the app calls), not served by
 * any registry. Plain stand-in: there is no feedback service here, so no reply is ever announced.
 */
package com.umeng.fb;

import android.content.Context;

public class b_2 {
    public static void a(Context context, a_2 notificationType) {
    }
}
