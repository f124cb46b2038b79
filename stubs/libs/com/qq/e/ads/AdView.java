/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), not served by any registry.
 * Plain stand-in: an empty banner view; fetchAd loads nothing and reports onNoAd on the main looper.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String appId, String posId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void fetchAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd(AdError.NO_AD);
                }
            }
        });
    }
}
