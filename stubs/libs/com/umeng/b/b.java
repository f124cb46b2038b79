/*
 * Stand-in for an old Umeng SDK class (com.umeng.b.b, obfuscated), not served by any registry.
 * Plain stand-in: called once at start; there is no Umeng service here, so it does nothing.
 */
package com.umeng.b;

import android.content.Context;

public class b {
    public static void a() {
    }

    public static void a(Context context) {
    }
}
