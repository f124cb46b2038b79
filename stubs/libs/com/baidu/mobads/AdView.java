/*
 * Stand-in for the Baidu Mobads SDK (com.baidu.mobads), not served by any registry.
 * Plain stand-in: an empty banner view that never shows an ad.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
