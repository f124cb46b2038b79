/*
 * Stand-in for an obfuscated image loader in the app's build (com.c.a, shaped like a shrunk
 * Picasso): t is the loader, t.d where an image came from. Working replacement: hands on to
 * Glide (served), which decodes the file into a Bitmap for the target.
 */
package com.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class t {

    private final Context context;

    public t(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A request for a local image file. */
    public Request a(File file) {
        return new Request(file);
    }

    public enum d {
        DISK
    }

    public class Request {
        private final File file;
        private boolean skipMemoryCache;

        Request(File file) {
            this.file = file;
        }

        public Request a(p policy) {
            skipMemoryCache = policy == p.NO_CACHE;
            return this;
        }

        public void a(ac target) {
            Glide.with(context).asBitmap().load(file)
                    .skipMemoryCache(skipMemoryCache)
                    .diskCacheStrategy(skipMemoryCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            target.b(placeholder);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            target.a(resource, d.DISK);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            target.a(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }
}
