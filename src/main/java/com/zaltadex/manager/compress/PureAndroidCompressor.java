/*
 * Shrinks an image file toward a byte limit using only Android's Bitmap APIs. compressToTargetSize
 * decodes the file, adjustQualityToTargetSize re-encodes it at falling quality until the bytes
 * fit, and the result is written to the output path. compress takes megabytes and uses JPEG, and
 * compressTo1MBWithWebP fixes a 1 MB WebP target; both delegate to compressToTargetSize. A missing
 * source file throws, while decode, write and other failures return false.
 */
package com.zaltadex.manager.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 纯安卓API实现图片压缩到目标大小（无第三方库依赖）
 */
public class PureAndroidCompressor {

    // 目标大小：1MB（1024*1024 字节）
    private static final long TARGET_SIZE_1MB = 1024 * 1024;

    // 每次降低的压缩质量步长
    private static final int QUALITY_STEP = 5;

    // 压缩质量最小值（避免过低导致图片模糊）
    private static final int MIN_QUALITY = 10;

    /**
     * 压缩图片到指定大小（JPEG）
     * @param originalImagePath 原始图片路径
     * @param compressedImagePath 压缩后图片保存路径
     * @param targetSizeMb 目标大小（MB）
     * @return 是否压缩成功
     */
    public static boolean compress(String originalImagePath, String compressedImagePath, int targetSizeMb) {
        // The 1024L makes the product long, so large inputs do not overflow int: 2 gives 2,097,152
        // bytes, and 3000 gives 3,145,728,000, beyond Integer.MAX_VALUE.
        long targetSizeBytes = targetSizeMb * 1024L * 1024;
        return compressToTargetSize(originalImagePath, compressedImagePath, targetSizeBytes, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 压缩图片到指定大小（核心方法）
     * @param originalImagePath 原始图片路径
     * @param compressedImagePath 压缩后图片保存路径
     * @param targetSizeBytes 目标大小（字节）
     * @param format 压缩格式（JPEG/PNG/WebP等）
     * @return 是否压缩成功
     */
    public static boolean compressToTargetSize(
            String originalImagePath,
            String compressedImagePath,
            long targetSizeBytes,
            Bitmap.CompressFormat format) {

        File originalFile = new File(originalImagePath);
        // This check sits outside the try, so a missing file reaches the caller as
        // IllegalArgumentException instead of a false return.
        if (!originalFile.exists()) {
            throw new IllegalArgumentException("原图片文件不存在：" + originalImagePath);
        }

        Bitmap originalBitmap = null;
        try {
            // 1. 加载原始图片为Bitmap
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888 but drops alpha, which JPEG
            // cannot store anyway; PNG and WebP keep ARGB_8888 so transparency survives.
            decodeOptions.inPreferredConfig = format == Bitmap.CompressFormat.JPEG
                    ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888; // 减少内存占用（无透明通道时）
            originalBitmap = BitmapFactory.decodeFile(originalImagePath, decodeOptions);
            // BitmapFactory returns null for data it cannot decode; the IOException thrown here is
            // caught below and becomes a false return.
            if (originalBitmap == null) {
                throw new IOException("加载图片失败，无法解码：" + originalImagePath);
            }

            // 2. 初始压缩（从质量100开始，逐步降低直到满足目标大小）
            byte[] compressedData = adjustQualityToTargetSize(
                    originalBitmap, targetSizeBytes, format);

            // 3. 保存压缩后的文件
            File compressedFile = new File(compressedImagePath);
            // 确保目录存在
            if (!compressedFile.getParentFile().exists()) {
                compressedFile.getParentFile().mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(compressedFile);
            try {
                fos.write(compressedData);
                fos.flush();
            } finally {
                fos.close();
            }

            // 4. 释放Bitmap资源
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }

            // True means a file was written, not that it fits the target, since
            // adjustQualityToTargetSize can return data larger than the limit.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including exceptions after decoding; the isRecycled check stops
            // a bitmap already recycled in step 4 from being recycled twice.
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
        }
    }

    /**
     * 调整压缩质量直到满足目标大小
     */
    private static byte[] adjustQualityToTargetSize(
            Bitmap bitmap, long targetSizeBytes, Bitmap.CompressFormat format) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Tries quality 100, 95, 90 and so on down to 10, nineteen encodings at most, and returns
        // the first that fits; e.g. with a 1 MB target, if 100 yields 1.4 MB and 95 yields 0.9 MB,
        // the quality-95 bytes are returned.
        int quality = 100;

        // 逐步降低质量，直到压缩后大小小于目标值
        while (quality >= MIN_QUALITY) {
            baos.reset(); // 清空之前的数据
            // For PNG, Android ignores the quality value, so every pass gives the same size and a
            // PNG over the target runs through all passes.
            bitmap.compress(format, quality, baos);

            byte[] compressedData = baos.toByteArray();
            if (compressedData.length <= targetSizeBytes) {
                return compressedData; // 满足大小要求，返回
            }
            quality -= QUALITY_STEP; // 降低质量
        }

        // 最低质量仍无法达到目标大小，返回最低质量结果
        baos.reset();
        // The bytes returned here can still exceed targetSizeBytes, and callers get no signal of
        // that.
        bitmap.compress(format, MIN_QUALITY, baos);
        return baos.toByteArray();
    }

    /**
     * 以WebP格式压缩图片到1MB
     */
    public static boolean compressTo1MBWithWebP(String originalImagePath, String compressedImagePath) {
        return compressToTargetSize(
                originalImagePath,
                compressedImagePath,
                TARGET_SIZE_1MB,
                 Bitmap.CompressFormat.WEBP // WebP 格式
        );
    }

    /**
     * 辅助工具：获取文件大小（字节）
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        // A missing file and an empty file both give 0.
        return file.exists() ? file.length() : 0L;
    }
}
