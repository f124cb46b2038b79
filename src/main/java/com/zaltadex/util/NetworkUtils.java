package com.zaltadex.util;

/**
 * The older screens' network check; it hands on to {@link PhoneManager#checkNetworkEnable()}.
 */
public class NetworkUtils {

    private static NetworkUtils mInstance;

    public static NetworkUtils getInstance() {
        if (mInstance == null) {
            synchronized (NetworkUtils.class) {
                if (mInstance == null) {
                    mInstance = new NetworkUtils();
                }
            }
        }
        return mInstance;
    }

    public boolean isConnected() {
        return PhoneManager.getInstance().checkNetworkEnable();
    }
}
