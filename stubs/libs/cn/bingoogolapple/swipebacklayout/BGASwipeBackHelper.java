/*
 * Stand-in for BGASwipeBackLayout (cn.bingoogolapple.swipebacklayout), not served by any registry.
 * Plain stand-in: the app only initialises the helper; no activity uses swipe-back here.
 */
package cn.bingoogolapple.swipebacklayout;

import android.app.Application;

import java.util.List;

public class BGASwipeBackHelper {

    public static void init(Application application, List<Class<?>> problemViewClassList) {
    }
}
