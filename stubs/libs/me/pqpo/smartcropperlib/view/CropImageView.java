/*
 * Stand-in for SmartCropper (me.pqpo.smartcropperlib), not served by any registry. Working
 * replacement: an ImageView that shows the bitmap to crop (fitted, centred) with four crop corners
 * (from SmartCropper.scan, the whole image), which the user drags; crop() returns the part of the
 * bitmap inside the corners' bounding rectangle.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Shows the bitmap fitted in the view with four draggable corners, at first the whole image, and
 * maps touches back to bitmap pixels through the image matrix plus padding; unlike SmartCropper's
 * view, which straightens the chosen four-sided shape with a perspective warp, crop() here only
 * cuts out the corners' axis-aligned bounding rectangle.
 */
public class CropImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius;
    private Bitmap mBitmap;
    private Point[] mCropPoints;
    private int mDragging = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mHandleRadius = 12 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.CYAN);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageToCrop(Bitmap bitmap) {
        mBitmap = bitmap;
        mCropPoints = bitmap == null ? null : SmartCropper.scan(bitmap);
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The bounding rectangle of the crop corners, cut from the bitmap; null without a bitmap. */
    public Bitmap crop() {
        if (mBitmap == null || mCropPoints == null) {
            return null;
        }
        int left = mBitmap.getWidth();
        int top = mBitmap.getHeight();
        int right = 0;
        int bottom = 0;
        for (Point point : mCropPoints) {
            left = Math.min(left, point.x);
            top = Math.min(top, point.y);
            right = Math.max(right, point.x);
            bottom = Math.max(bottom, point.y);
        }
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, right - left + 1), Math.max(1, bottom - top + 1));
    }

    /** Maps bitmap points to view points (toView) or back. */
    private float[] map(float x, float y, boolean toView) {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        if (!toView) {
            matrix.invert(matrix);
        }
        float[] xy = {x, y};
        matrix.mapPoints(xy);
        return xy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropPoints == null) {
            return;
        }
        for (int i = 0; i < mCropPoints.length; i++) {
            float[] from = map(mCropPoints[i].x, mCropPoints[i].y, true);
            Point next = mCropPoints[(i + 1) % mCropPoints.length];
            float[] to = map(next.x, next.y, true);
            canvas.drawLine(from[0], from[1], to[0], to[1], mPaint);
            canvas.drawCircle(from[0], from[1], mHandleRadius / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropPoints == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = -1;
                for (int i = 0; i < mCropPoints.length; i++) {
                    float[] xy = map(mCropPoints[i].x, mCropPoints[i].y, true);
                    if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) <= mHandleRadius * 2) {
                        mDragging = i;
                    }
                }
                return mDragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDragging >= 0) {
                    float[] xy = map(event.getX(), event.getY(), false);
                    mCropPoints[mDragging].set(
                            Math.max(0, Math.min(mBitmap.getWidth() - 1, (int) xy[0])),
                            Math.max(0, Math.min(mBitmap.getHeight() - 1, (int) xy[1])));
                    invalidate();
                }
                return true;
            default:
                mDragging = -1;
                return true;
        }
    }
}
