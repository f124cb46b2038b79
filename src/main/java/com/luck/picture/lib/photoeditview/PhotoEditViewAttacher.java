/*
 * Fits a view's drawable into it and pans it by touch, by keeping two matrices whose product
 * becomes the image matrix. A layout listener refits the image whenever the view's size or the
 * drawable's intrinsic size changes, and each refit resets both matrices. setScale and touch moves
 * change only the supplementary matrix, and apply pushes base-then-supplementary to the ImageView.
 * setImageMatrix only shows when the ImageView's scale type is MATRIX.
 */
package com.luck.picture.lib.photoeditview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Places the page image of a PhotoEditView (whole image, centred, again whenever the view or the
 * image changes size), scales it, and moves it with a finger that started off the boxes.
 */
public class PhotoEditViewAttacher implements View.OnTouchListener {
    private final ImageView mImageView;
    /**
     * Maps the drawable's intrinsic bounds into the view, centred with the aspect ratio kept; only
     * update rebuilds it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User scale and pan, applied after the base fit; reset to identity on every refit.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private List<BoxEditInfo> mBoxEditInfoList;
    private OnBoxEditListener mOnBoxEditListener;
    private float mBoxStrokeWidth;
    private boolean mZoomable = true;
    private float mLastX, mLastY;
    /**
     * Intrinsic drawable size at the last fit, compared on each layout to tell when the drawable
     * itself changed.
     */
    private int mFitWidth, mFitHeight;

    public PhotoEditViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                Drawable drawable = mImageView.getDrawable();
                int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
                int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
                // Refits when the view's width or height changed or the drawable's intrinsic size
                // differs from the last fit; e.g. swapping a 400x300 image for an 800x600 one in
                // an unchanged view still refits. A missing drawable counts as 0x0.
                if (r - l != or - ol || b - t != ob - ot || width != mFitWidth || height != mFitHeight) {
                    mFitWidth = width;
                    mFitHeight = height;
                    update();
                }
            }
        });
    }

    public void setBoxEditInfoList(List<BoxEditInfo> boxEditInfoList) {
        mBoxEditInfoList = boxEditInfoList;
    }

    public void setOnBoxEditListener(OnBoxEditListener listener) {
        mOnBoxEditListener = listener;
    }

    public void setBoxStrokeWidth(float boxStrokeWidth) {
        mBoxStrokeWidth = boxStrokeWidth;
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    /** Scales the fitted image to scale times, about (focusX, focusY) of the view. */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // setScale replaces the whole supplementary matrix, so any earlier pan is dropped; e.g.
        // scale 2 about (100,100) keeps (100,100) in place and moves (150,100) to (200,100).
        mSuppMatrix.setScale(scale, scale, focusX, focusY);
        apply();
    }

    private void update() {
        Drawable drawable = mImageView.getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // Without a drawable size, or before the view is laid out, the base stays identity.
        if (mFitWidth > 0 && mFitHeight > 0 && mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, mFitWidth, mFitHeight),
                    new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        // Base is applied first, then supplementary, so pans and scales work in view coordinates.
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN only records the start point, so each MOVE pans by the distance since the previous
        // event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
            mLastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mZoomable) {
            mSuppMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            mLastX = event.getX();
            mLastY = event.getY();
            apply();
        }
        // Consuming DOWN as well keeps the later MOVE events coming to this listener.
        return true;
    }
}
