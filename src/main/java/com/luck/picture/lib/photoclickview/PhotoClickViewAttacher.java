/*
 * Drives an ImageView's image matrix as the product of two matrices: a base that fits the drawable
 * centred in the padded view, and a supplementary one holding the user's pinch and drag.
 * setImageMatrix takes effect only when the view's scale type is MATRIX. A single tap is mapped
 * through the inverse of the current image matrix into drawable pixels, then tested against the
 * boxes. The first box containing it goes to the listener, otherwise onBoxOutClick. update must
 * run again after the drawable or view size changes.
 */
package com.luck.picture.lib.photoclickview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Places the page image of a PhotoClickView (whole image, centred), lets it be pinched and moved
 * while zoomable, and turns a tap into the box under the finger (boxes are in image pixels).
 */
public class PhotoClickViewAttacher implements View.OnTouchListener {
    private final ImageView mImageView;
    /**
     * The fit of the drawable into the view, recomputed by update.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after the fit, in view coordinates.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private List<BoxInfo> mBoxInfoList;
    private OnBoxClickListener mOnBoxClickListener;
    /**
     * Added on every side of each box, in drawable pixels.
     */
    private float mBoxStrokeWidth;
    /**
     * When false, drag and pinch are ignored, but taps still report boxes.
     */
    private boolean mZoomable = true;

    public PhotoClickViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector keep tracking, so taps and scrolls are
                // reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mZoomable) {
                    // The detector's distance is previous minus current position, so it is negated
                    // to follow the finger. A move of 10 px to the right gives dx = -10 and a
                    // shift of +10.
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Reads the supplementary scale alone, so 1 means the fitted page.
                float[] values = new float[9];
                mSuppMatrix.getValues(values);
                // zoom stays between the whole page and four times it
                float scale = Math.max(1f, Math.min(4f, values[Matrix.MSCALE_X] * detector.getScaleFactor()));
                if (mZoomable) {
                    // Scaling by the ratio, 4 / 3.5 in that case, lands exactly on the clamped
                    // value; the pinch focus stays fixed on screen.
                    mSuppMatrix.postScale(scale / values[Matrix.MSCALE_X], scale / values[Matrix.MSCALE_X], detector.getFocusX(), detector.getFocusY());
                    apply();
                }
                return true;
            }
        });
    }

    public void setBoxInfoList(List<BoxInfo> boxInfoList) {
        mBoxInfoList = boxInfoList;
    }

    public void setOnBoxClickListener(OnBoxClickListener listener) {
        mOnBoxClickListener = listener;
    }

    public void setBoxStrokeWidth(float boxStrokeWidth) {
        mBoxStrokeWidth = boxStrokeWidth;
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    /** Fits the drawable into the view again and drops any pinch or move. */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        float width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // With no drawable, a zero-sized one, or a view not laid out, the base stays identity.
        // Fitting 1000×500 into 500×500 scales by 0.5 and shifts down 125.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        // Base first, then supplementary, so pinch and drag act on the already fitted image.
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(matrix);
    }

    private void onTap(float x, float y) {
        Matrix inverse = new Matrix();
        // Nothing is reported without a listener, or when the matrix cannot be inverted.
        if (mOnBoxClickListener == null || !mImageView.getImageMatrix().invert(inverse)) {
            return;
        }
        // The image matrix applies inside the padding. A tap at (110, 60) with padding 10 and a
        // matrix of scale 0.5 maps to (200, 100).
        float[] point = {x - mImageView.getPaddingLeft(), y - mImageView.getPaddingTop()};
        inverse.mapPoints(point);
        if (mBoxInfoList != null) {
            for (int i = 0; i < mBoxInfoList.size(); i++) {
                BoxInfo boxInfo = mBoxInfoList.get(i);
                // The copy keeps the inset from changing the stored box.
                RectF rect = new RectF(boxInfo.rect);
                // the box's outline counts as inside
                rect.inset(-mBoxStrokeWidth, -mBoxStrokeWidth);
                // Boxes are tried in list order, so where boxes overlap the earlier one wins.
                if (rect.contains(point[0], point[1])) {
                    mOnBoxClickListener.onBoxClick(i, boxInfo);
                    return;
                }
            }
        }
        // Also reached when no box list is set.
        mOnBoxClickListener.onBoxOutClick();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consuming every event keeps the view's own click handling from seeing the touches.
        return true;
    }
}
