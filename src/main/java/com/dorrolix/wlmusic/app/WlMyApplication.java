/*
 * Keeps the radio service token in PersistTool storage: excuteGetToken fetches one through
 * RadioApi and saves it on success, and getToken reads it back, giving "" until a token has been
 * saved. Failures are only logged, so callers keep the old or empty token.
 */
package com.dorrolix.wlmusic.app;

import com.dorrolix.wlmusic.http.serviceapi.RadioApi;
import com.dorrolix.wlmusic.http.subscribers.HttpSubscriber;
import com.dorrolix.wlmusic.http.subscribers.SubscriberOnListener;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

/**
 * The radio part's app-wide state: the radio service's token, fetched at start and kept.
 */
public class WlMyApplication {
    private static final String TAG = "WlMyApplication";
    private static final String KEY_TOKEN = "wl_radio_token";

    public static String getToken() {
        return PersistTool.getString(KEY_TOKEN, "");
    }

    public static void excuteGetToken() {
        // With a null context, HttpSubscriber has no finishing activity to check, so the answer is
        // always delivered.
        RadioApi.getInstance().getToken(new HttpSubscriber<String>(new SubscriberOnListener<String>() {
            @Override
            public void onSucceed(String token) {
                PersistTool.saveString(KEY_TOKEN, token);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e(TAG, "excuteGetToken() " + code + " " + msg);
            }
        }, null));
    }
}
