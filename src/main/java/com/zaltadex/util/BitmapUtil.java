package com.zaltadex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltadex.app.SpeechApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap conversions, scaling, view snapshots and saving.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    public interface GlideLoadListener {
        void loadOK(Bitmap bitmap);

        void loadError(String errorMessage);
    }

    public interface SaveBitmapListener {
        void onSaveBitmapOK(File file);

        void onSaveBitmapError(String error);
    }

    /**
     * PNG bytes of the bitmap, or null for a null bitmap.
     */
    public static byte[] bitmap2byte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Decodes the bytes; null or empty bytes give null.
     */
    public static Bitmap byte2bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * JPEG bytes of the bitmap, which is recycled afterwards when needRecycle is set.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Re-encodes the image as JPEG with lower quality until it is at most maxSize bytes, or the
     * quality cannot go lower.
     */
    public static byte[] compressBitmap(byte[] bytes, float maxSize) {
        Bitmap bitmap = byte2bitmap(bytes);
        if (bitmap == null || bytes.length <= maxSize) {
            return bytes;
        }
        int quality = 100;
        byte[] result;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
            quality -= 10;
        } while (result.length > maxSize && quality > 0);
        return result;
    }

    /**
     * Scales the bitmap to exactly newWidth x newHeight.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap down, keeping its shape, until its JPEG size is at most maxSizeKB
     * kilobytes. A bitmap already small enough is returned as is.
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSizeKB) {
        double sizeKB = bmpToByteArray(bitmap, false).length / 1024.0;
        if (sizeKB <= maxSizeKB) {
            return bitmap;
        }
        double ratio = Math.sqrt(sizeKB / maxSizeKB);
        return zoomImage(bitmap, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio);
    }

    /**
     * What the view shows now, drawn into a new bitmap of its size. Null when it has no size.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getViewBp(View view) {
        return getViewBitmap(view);
    }

    /**
     * Writes the bitmap as JPEG to the file and reports the result to the listener, on the
     * calling thread.
     */
    public static void saveBitmap(Bitmap bitmap, File file, SaveBitmapListener listener) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            if (listener != null) {
                listener.onSaveBitmapOK(file);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "saveBitmap() " + e);
            if (listener != null) {
                listener.onSaveBitmapError(e.toString());
            }
        }
    }

    /**
     * Loads the image at the url through Glide and hands the bitmap to the listener.
     */
    public static void loadBitmap(String url, GlideLoadListener listener) {
        Glide.with(SpeechApplication.getInstance()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.loadOK(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.loadError("load failed: " + url);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * The input path with the angle added before the extension, e.g. a.jpg and 90 give
     * a_rotate90.jpg.
     */
    public static String generateDefaultOutputPath(String inputPath, int degrees) {
        int dot = inputPath.lastIndexOf('.');
        if (dot <= inputPath.lastIndexOf('/')) {
            return inputPath + "_rotate" + degrees;
        }
        return inputPath.substring(0, dot) + "_rotate" + degrees + inputPath.substring(dot);
    }

    /**
     * Rotates the image file clockwise by degrees and saves it as JPEG at outputPath. Returns
     * false when the image cannot be read or written.
     */
    public static boolean rotateAndSaveImage(String inputPath, String outputPath, int degrees) {
        Bitmap source = BitmapFactory.decodeFile(inputPath);
        if (source == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            return rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogUtils.e(TAG, "rotateAndSaveImage() " + e);
            return false;
        }
    }
}
