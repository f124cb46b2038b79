/*
 * Holds one clickable rectangle shown over an image: an integer id, a text label and its bounds,
 * plus a saved Matrix copy and per-box zoom settings. PhotoClickView maps rect through the current
 * image matrix, so rect is read in drawable coordinates, and it takes zoomScale as the requested
 * magnification when this box is zoomed.
 */
package com.luck.picture.lib.photoclickview;

import android.graphics.Matrix;
import android.graphics.RectF;

public class BoxInfo {
    public int boxId;
    public String boxText;
    /**
     * Bounds in drawable pixel coordinates; PhotoClickView's zoom-scale calculation falls back to
     * 1.0 when this is null.
     */
    public RectF rect;
    // 添加保存Matrix状态的变量
    private Matrix savedMatrix = new Matrix();

    /**
     * Default requested magnification; PhotoClickView.showBoxZoom may lower it so the enlarged box
     * stays inside the displayed image.
     */
    public float zoomScale = 1.2f;
    private int zoomDuration = 300;
    private boolean isZooming = false;
    public BoxInfo() {
    }
    public BoxInfo(int boxId, String boxText, RectF rect, Object position) {
        this.boxId = boxId;
        this.boxText = boxText;
        this.rect = rect;
    }
    /**
     * 保存当前矩阵状态
     */
    public void saveMatrixState(Matrix matrix) {
        // Copies the values into the matrix this object owns, so later changes to the caller's
        // matrix leave the saved state untouched.
        savedMatrix.set(matrix);
    }

    /**
     * 获取保存的矩阵状态
     */
    public Matrix getSavedMatrix() {
        // Returns the owned instance itself, so changing it changes the saved state.
        return savedMatrix;
    }
    public RectF getRect() {
        return rect;
    }

    public int getBoxId() {
        return boxId;
    }

    public String getBoxText() {
        return boxText;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public void setBoxText(String boxText) {
        this.boxText = boxText;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public float getZoomScale() {
        return zoomScale;
    }
    public void setZoomDuration(int zoomDuration) {
        this.zoomDuration = zoomDuration;
    }

    public int getZoomDuration() {
        return zoomDuration;
    }

    public boolean isZooming() {
        return isZooming;
    }

    public void setZooming(boolean zooming) {
        isZooming = zooming;
    }
}
