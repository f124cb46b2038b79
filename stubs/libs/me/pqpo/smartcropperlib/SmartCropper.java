/*
 * Stand-in for SmartCropper (me.pqpo.smartcropperlib), not served by any registry; the library
 * finds a document's edges with native code. Plain stand-in for that detection: scan() answers the
 * whole image's corners (top left, top right, bottom right, bottom left), which the user then
 * moves on the CropImageView.
 */
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

public class SmartCropper {

    public static Point[] scan(Bitmap bitmap) {
        int right = bitmap.getWidth() - 1;
        int bottom = bitmap.getHeight() - 1;
        return new Point[]{new Point(0, 0), new Point(right, 0), new Point(right, bottom), new Point(0, bottom)};
    }
}
