/*
 * Stand-in for an old Umeng SDK class (com.umeng.a.a, obfuscated), not served by any registry.
 * Plain stand-in: the app calls it from onCreate (c), onPause (a) and onResume (b) for analytics;
 * nothing is recorded or sent here.
 */
package com.umeng.a;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }
}
