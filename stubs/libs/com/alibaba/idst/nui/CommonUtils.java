/*
 * Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not served by any registry.
 * Working replacement: the SDK's workspace folder; the stand-in has no model assets to copy into it.
 */
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }
}
