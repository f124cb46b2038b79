/*
 * Compares the outlines of two bitmaps and scores how much they overlap as a percentage. The
 * second bitmap is first scaled to the first one's size. Each bitmap is then turned to grayscale,
 * run through a 3x3 Sobel filter and thresholded into a black and white edge map, and the white
 * pixels of the two maps are compared as sets. areShapesSimilar turns the score into a yes or no
 * against a minimum, and getSimilarityReport formats it as text.
 */
package com.zaltadex.manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

public class BitmapSimilarityChecker {

    /**
     * 判断两个Bitmap的形状是否相似
     *
     * @param bitmap1 第一个Bitmap
     * @param bitmap2 第二个Bitmap
     * @param similarMin 最低相似度百分比（0-100）
     * @return 形状相似度不低于similarMin时返回true
     */
    public static boolean areShapesSimilar(Bitmap bitmap1, Bitmap bitmap2, int similarMin) {
        if (bitmap1 == null || bitmap2 == null) {
            return false;
        }

        // 如果尺寸不同，将bitmap2调整到与bitmap1相同的尺寸
        if (bitmap1.getWidth() != bitmap2.getWidth() ||
                bitmap1.getHeight() != bitmap2.getHeight()) {
            // Scaling to bitmap1's size is what lets calculateShapeSimilarity read both maps with
            // bitmap1's width and height; createBitmap makes a new bitmap, so the caller's bitmap2
            // is left as it is.
            bitmap2 = resizeBitmap(bitmap2, bitmap1.getWidth(), bitmap1.getHeight());
        }

        // 预处理Bitmap以获得二值边缘图（只关注形状）
        Bitmap processed1 = preprocessForShapeDetection(bitmap1);
        Bitmap processed2 = preprocessForShapeDetection(bitmap2);

        // 计算形状相似度
        double shapeSimilarity = calculateShapeSimilarity(processed1, processed2);

        // similarMin is compared directly with the 0–100 score, so 80 needs at least 80% of the
        // union of edge pixels to overlap, and 0 or below always passes.
        if (shapeSimilarity >= similarMin) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 为形状检测预处理Bitmap：转换为灰度图并做边缘检测
     */
    private static Bitmap preprocessForShapeDetection(Bitmap original) {
        Bitmap grayscale = toGrayscale(original);

        Bitmap edges = detectEdges(grayscale);

        return edges;
    }

    /**
     * 将Bitmap转换为灰度图
     */
    private static Bitmap toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap grayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                // 使用加权平均计算灰度值
                int gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
                // The weights sum to 1, so gray stays within 0–255. For example, (100, 200, 50)
                // gives 29.9 + 117.4 + 5.7 = 153. Source alpha is ignored and the output is
                // opaque.
                grayscale.setPixel(x, y, Color.argb(255, gray, gray, gray));
            }
        }

        return grayscale;
    }

    /**
     * 边缘检测，突出形状
     */
    private static Bitmap detectEdges(Bitmap grayscale) {
        int width = grayscale.getWidth();
        int height = grayscale.getHeight();
        Bitmap edges = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Sobel算子
        int[][] gx = {{-1, 0, 1}, {-2, 0, 2}, {-1, 0, 1}};
        // Both kernels are indexed by the x offset and then the y offset as [i + 1][j + 1].
        int[][] gy = {{-1, -2, -1}, {0, 0, 0}, {1, 2, 1}};

        // Starting at 1 and stopping before width − 1 keeps the 3x3 window inside the bitmap.
        // Border pixels of the new bitmap stay 0 and never count as edges, and bitmaps under 3
        // pixels wide or tall get no edges at all, which later scores 100.
        for (int x = 1; x < width - 1; x++) {
            for (int y = 1; y < height - 1; y++) {
                int sumX = 0;
                int sumY = 0;

                // 应用Sobel算子
                for (int i = -1; i <= 1; i++) {
                    for (int j = -1; j <= 1; j++) {
                        int pixel = Color.red(grayscale.getPixel(x + i, y + j)); // 灰度图中R=G=B
                        sumX += pixel * gx[i + 1][j + 1];
                        sumY += pixel * gy[i + 1][j + 1];
                    }
                }

                // 计算梯度幅值
                int magnitude = (int) Math.sqrt(sumX * sumX + sumY * sumY);
                // sumX and sumY each stay within ±1020 (4 × 255), so their squares fit in an int.
                // A gradient above 50 becomes white 255 and anything else black 0, which is the
                // only value calculateShapeSimilarity tests for.
                magnitude = magnitude > 50 ? 255 : 0; // 二值化边缘

                edges.setPixel(x, y, Color.argb(255, magnitude, magnitude, magnitude));
            }
        }

        return edges;
    }

    /**
     * 计算两个二值边缘图的形状相似度
     */
    private static double calculateShapeSimilarity(Bitmap bitmap1, Bitmap bitmap2) {
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();
        int totalEdgePixels1 = 0;
        int matchingEdgePixels = 0;
        int totalEdgePixels2 = 0;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel1 = bitmap1.getPixel(x, y);
                int pixel2 = bitmap2.getPixel(x, y);

                // 我们只关心边缘像素（白色）
                int gray1 = Color.red(pixel1); // 二值图中R=G=B
                int gray2 = Color.red(pixel2);

                boolean isEdge1 = gray1 == 255;
                boolean isEdge2 = gray2 == 255;

                // Only pixels that are white in at least one map are counted, so shared black
                // background does not raise the score.
                if (isEdge1 || isEdge2) {
                    totalEdgePixels1 += isEdge1 ? 1 : 0;
                    totalEdgePixels2 += isEdge2 ? 1 : 0;

                    if (isEdge1 && isEdge2) {
                        matchingEdgePixels++;
                    }
                }
            }
        }

        // 如果两个图像都没有边缘，视为完全相似
        if (totalEdgePixels1 == 0 && totalEdgePixels2 == 0) {
            return 100.0;
        }

        // 计算Jaccard相似度（交集/并集）
        double similarity = (matchingEdgePixels * 100.0) / (totalEdgePixels1 + totalEdgePixels2 - matchingEdgePixels);

        // Jaccard example: 10 edge pixels in the first map, 8 in the second and 6 shared gives 6 ×
        // 100 / (10 + 8 − 6) = 50.0. The divisor is the union size, which is positive here because
        // the empty case returned earlier.
        return similarity;
    }

    /**
     * 调整Bitmap尺寸
     */
    private static Bitmap resizeBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) targetWidth) / width;
        float scaleHeight = ((float) targetHeight) / height;

        // 创建矩阵用于缩放
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the bitmap without keeping its aspect ratio, so 200×100
        // to 100×100 uses 0.5 and 1.0. The final true turns on filtering while scaling.
        matrix.postScale(scaleWidth, scaleHeight);

        // 重建Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 获取详细的形状相似度信息
     */
    public static String getSimilarityReport(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null || bitmap2 == null) {
            return "One or both bitmaps are null";
        }

        if (bitmap1.getWidth() != bitmap2.getWidth() ||
                bitmap1.getHeight() != bitmap2.getHeight()) {
            // Same steps as areShapesSimilar, but the score is returned as text such as "Shape
            // similarity: 50.00%". String.format uses the default locale, so the decimal separator
            // can differ.
            bitmap2 = resizeBitmap(bitmap2, bitmap1.getWidth(), bitmap1.getHeight());
        }

        Bitmap processed1 = preprocessForShapeDetection(bitmap1);
        Bitmap processed2 = preprocessForShapeDetection(bitmap2);

        double similarity = calculateShapeSimilarity(processed1, processed2);

        return String.format("Shape similarity: %.2f%%", similarity);
    }
}
