/*
 * Watches connectivity changes and passes them to one listener. getInstance lazily builds the
 * shared object, which takes the system ConnectivityManager from the application. register
 * installs a callback, unregister removes it, and isNetworkAvailable answers on demand from the
 * active network. The listener field is read each time an event arrives, so setListener may be
 * called before or after register, and with a null listener events are dropped.
 */
package com.zaltadex.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.zaltadex.app.SpeechApplication;

public class NetworkCallbackManager {
    private static final String TAG = "FFmpegManager";
    private static NetworkCallbackManager mInstance;

    /**
     * Set by register and cleared by unregister. Together with isRegistered, it lets both be
     * called repeatedly without registering or unregistering twice.
     */
    private NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;



    // 监听器接口
    public interface NetworkStatusListener {
        void onNetworkAvailable(boolean isAvailable);
        // type: 1 WIFI, 2 蜂窝网络, 0 其他
        void onNetworkTypeChanged(int type);
    }


    private NetworkStatusListener listener;
    private boolean isRegistered = false;

    /**
     * 获取单例实例
     */
    public static NetworkCallbackManager getInstance() {
        if (mInstance == null) {
            synchronized (NetworkCallbackManager.class) {
                if (mInstance == null) {
                    mInstance = new NetworkCallbackManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 私有构造函数
     */
    private NetworkCallbackManager() {
        connectivityManager = (ConnectivityManager) SpeechApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 设置网络状态监听器
     */
    public void setListener(NetworkStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 注册网络状态监听
     */
    public void register() {
        // A second register without an unregister in between returns here, so this object installs
        // only one callback at a time.
        if (isRegistered || connectivityManager == null) {
            return;
        }

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        networkCallback = new NetworkCallback();
        // From Android N, the callback follows the system default network and the request built
        // above is unused. Older versions filter by it, accepting networks with internet
        // capability over Wi-Fi or cellular.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
        isRegistered = true;
    }

    /**
     * 取消注册网络状态监听
     */
    public void unregister() {
        // Clearing networkCallback and isRegistered lets a later register create a fresh callback.
        if (isRegistered && connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            isRegistered = false;
            networkCallback = null;
        }
    }

    /**
     * 检查当前网络状态
     */
    public boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        // This reads the active network directly and does not need register to have been called.
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager
                .getNetworkCapabilities(network);

        // Only the internet capability is checked, so a network that has it but is not validated
        // still counts as available.
        return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    // 网络状态回调类
    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (listener != null) {
                // Availability is reported before the type; if capabilities come back null, the
                // listener gets availability but no type call.
                listener.onNetworkAvailable(true);

                // 获取网络类型
                NetworkCapabilities capabilities = connectivityManager
                        .getNetworkCapabilities(network);
                if (capabilities != null) {
                    // Wi-Fi is tested first, so a network reporting both transports is reported as
                    // 1.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        listener.onNetworkTypeChanged(1);
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        listener.onNetworkTypeChanged(2);
                    } else {
                        listener.onNetworkTypeChanged(0);
                    }
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (listener != null) {
                // Loss reports only availability false; no type callback follows.
                listener.onNetworkAvailable(false);
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            if (listener != null) {
                listener.onNetworkAvailable(false);
            }
        }
    }
}
