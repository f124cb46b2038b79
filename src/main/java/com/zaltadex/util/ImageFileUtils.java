package com.zaltadex.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltadex.util.encrypt.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The picture the camera screen writes and its Base64 form for recognition.
 */
public class ImageFileUtils {

    public static File getCaptureFile(Context context) {
        return FileUtil.getSaveFile(context);
    }

    /** The bitmap as JPEG (quality 90), Base64 encoded. */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encode(out.toByteArray());
    }
}
