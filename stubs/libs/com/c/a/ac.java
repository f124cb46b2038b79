/*
 * Stand-in for an obfuscated image loader in the app's build (com.c.a, shaped like a shrunk
 * Picasso): ac is the load target. Working replacement: called on the main thread with
 * a(bitmap, from) when loaded, a(error drawable) when not, b(placeholder) when the load starts.
 */
package com.c.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ac {

    void a(Bitmap bitmap, t.d loadedFrom);

    void a(Drawable errorDrawable);

    void b(Drawable placeHolderDrawable);
}
