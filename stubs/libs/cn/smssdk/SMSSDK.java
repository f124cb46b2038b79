/*
 * Stand-in for the MobTech SMS verification SDK (cn.smssdk), not served by any registry.
 * Plain stand-in: the app only initialises it; no SMS can be sent from here.
 */
package cn.smssdk;

import android.content.Context;

public class SMSSDK {
    public static void initSDK(Context context, String appKey, String appSecret) {
    }
}
