/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player), not served by any registry.
 * Part of the working replacement (on android.media.MediaPlayer).
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}
