/*
 * Wraps Glide requests so each screen picks a shape by method: plain, circle, circle with a ring,
 * rounded rectangle cropped or fitted, full pixel size, or a bare bitmap for a listener. Each
 * method starts a fresh request on the given context and loads straight into the view, except
 * loadBitmap, which hands the decoded bitmap to a callback. The private CircleBorder
 * transformation makes the ringed circle and carries the cache identity Glide needs to keep
 * different rings apart.
 */
package com.zaltadex.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zaltadex.util.BitmapUtil;

import java.security.MessageDigest;

/**
 * The app's image loads through Glide. A model is a URL, a file path or a resource id.
 */
public class GlideUtils {
    /**
     * RoundedCorners takes this in pixels, not dp, so the same radius looks smaller on denser
     * screens.
     */
    private static final int CORNER_RADIUS = 12;

    public static void load(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).into(imageView);
    }

    /** Avatars: the image cut to a circle. */
    public static void loadRound(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).circleCrop().into(imageView);
    }

    /** A circle with a ring of borderWidth dp in borderColor around it; color 0 draws no ring. */
    public static void loadRound(Context context, Object model, ImageView imageView, float borderWidth, int borderColor) {
        // Converts the dp width to pixels before the transformation sees it: 2 dp at density 3
        // gives a 6 px ring.
        float density = context.getResources().getDisplayMetrics().density;
        Glide.with(context).load(model)
                .transform(new CircleBorder(borderWidth * density, borderColor)).into(imageView);
    }

    /** Logos and thumbnails: filled and cropped, with rounded corners. */
    public static void loadRectangle(Context context, Object model, ImageView imageView) {
        // The crop runs first, so the corners are rounded on the final cropped bitmap rather than
        // on the source.
        Glide.with(context).load(model).transform(new CenterCrop(), new RoundedCorners(CORNER_RADIUS)).into(imageView);
    }

    /** Whole pages: the full image fitted in, never cropped, with rounded corners. */
    public static void loadRectangleBig(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).transform(new FitCenter(), new RoundedCorners(CORNER_RADIUS)).into(imageView);
    }

    /** Loads at the image's own pixel size, so positions measured on the image stay true. */
    public static void loadSize(Context context, Object model, ImageView imageView) {
        // SIZE_ORIGINAL stops Glide from downsampling to the view's size, so the bitmap keeps the
        // source's pixel dimensions.
        Glide.with(context).load(model).override(Target.SIZE_ORIGINAL).into(imageView);
    }

    /** Decodes the model to a bitmap for the listener; a failed load reports an error. */
    public static void loadBitmap(Context context, final Object model, final BitmapUtil.GlideLoadListener listener) {
        Glide.with(context).asBitmap().load(model).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) listener.loadOK(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) listener.loadError("load failed: " + model);
            }

            // Nothing is kept from onResourceReady, so there is nothing to release when the target
            // is cleared.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static class CircleBorder extends BitmapTransformation {
        private final float borderWidth;
        private final int borderColor;

        CircleBorder(float borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The circle is cut first, then the ring is stroked over the image's outer edge rather
            // than outside it.
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            // A colour of 0 or a width of zero or less returns the plain circle.
            if (borderColor != 0 && borderWidth > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
                // A stroke is centred on its path, so the radius is pulled in by half the width to
                // keep the ring inside the bitmap: a 100 px circle with a 6 px ring gets radius 47
                // and paints from 44 to 50.
                new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - borderWidth / 2f, paint);
            }
            return circle;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Width and colour go into the key so that ringed variants of one image are cached
            // apart; this, equals and hashCode must all change together if a field is added.
            messageDigest.update(("CircleBorder" + borderWidth + borderColor).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorder && ((CircleBorder) o).borderWidth == borderWidth
                    && ((CircleBorder) o).borderColor == borderColor;
        }

        @Override
        public int hashCode() {
            return Float.floatToIntBits(borderWidth) * 31 + borderColor;
        }
    }
}
