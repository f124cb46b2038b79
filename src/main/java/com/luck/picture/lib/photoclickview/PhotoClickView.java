/*
 * Image view that draws the image, outlines a list of boxes on top of it, and can animate one box
 * magnifying in place. Boxes live in boxInfoList; after each change the list and the click
 * listener are handed to a PhotoClickViewAttacher. onDraw draws the image first. It then draws
 * each box mapped through the current image matrix. In zoom mode it finally draws a clipped,
 * scaled copy of the image over the selected box with a highlight border. Zoom progress is kept as
 * a Float view tag. showBoxZoom animates it from 1.0 up to a capped scale over 300 ms. hideBoxZoom
 * animates it back to 1.0 over 100 ms, then leaves zoom mode and reports onBoxZoomEnded.
 */
package com.luck.picture.lib.photoclickview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltadex.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoClickView extends AppCompatImageView {
    private static final String TAG = "PhotoClickView";
    /**
     * Created in init and given the box list and click listener whenever either changes.
     */
    private PhotoClickViewAttacher attacher;
    /**
     * The same list instance is passed to the attacher; its indices are the adapterPosition values
     * used by the zoom methods and callbacks.
     */
    private List<BoxInfo> boxInfoList = new ArrayList<>();
    private Paint boxPaint;
    private Path boxPath = new Path();
    private Paint highlightBoxPaint;
    private OnBoxClickListener onBoxClickListener;

    private ScaleType pendingScaleType;
    private float density;
    private boolean isBoxZoomMode = false; // 标记是否处于框放大模式
    /**
     * Index into boxInfoList of the magnified box, or -1 when none is.
     */
    private int currentZoomBoxIndex = -1; // 当前放大的框索引
    private float zoomScale = 1.2f; // 放大比例
    /**
     * View-tag key under which the current animated scale is stored as a Float;
     * getCurrentZoomScale reads it and returns 1.0 when it is absent.
     */
    private int zoomScaleTagKey = R.id.tv_auth;
    private ValueAnimator zoomAnimator; // 放大动画
    private ValueAnimator restoreAnimator; // 恢复动画
    private int boxNormalColor = Color.RED;
    private float mBoxStrokeWidth = 1.0f;

    public PhotoClickView(Context context) {
        this(context, null);
    }

    public PhotoClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from the three-argument constructor, which the other constructors chain to, so the
     * attacher and paints exist before the view is first drawn.
     */
    private void init() {
        attacher = new PhotoClickViewAttacher(this);

        //We always pose as a Matrix scale type
        super.setScaleType(ScaleType.MATRIX);

        //Create Paint objects
        Resources resources = getResources();
        this.density = resources.getDisplayMetrics().density;
        // Converts a 2 dp stroke to pixels; for example, a density of 3.0 gives a 6 px line.
        this.mBoxStrokeWidth = 2 * this.density;
        this.boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.boxPaint.setStyle(Paint.Style.STROKE);
        this.boxPaint.setStrokeWidth(this.mBoxStrokeWidth);
        this.boxPaint.setColor(Color.RED);

        this.highlightBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightBoxPaint.setStyle(Paint.Style.STROKE);
        this.highlightBoxPaint.setStrokeWidth(this.mBoxStrokeWidth);
        this.highlightBoxPaint.setColor(Color.GREEN);

        // Hands over the list reference itself, so the attacher and this view work on the same
        // boxes.
        attacher.setBoxInfoList(boxInfoList);

        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);

            pendingScaleType = null;
        }
    }

    /**
     * Widths are taken as raw pixels, not scaled by density. Nothing is invalidated here, so the
     * new colours show on the next redraw.
     */
    public void setBoxColorWidth(int boxNormalColor, int boxHighlightColor, float boxNormalWidth, float boxHighlightWidth) {
        this.boxNormalColor = boxNormalColor;
        if (this.boxPaint != null) {
            this.boxPaint.setColor(boxNormalColor);
            this.boxPaint.setStrokeWidth(boxNormalWidth);
        }

        if (this.highlightBoxPaint != null) {
            this.highlightBoxPaint.setColor(boxHighlightColor);
            this.highlightBoxPaint.setStrokeWidth(boxHighlightWidth);
        }
    }

    /**
     * Used as both the x and y corner radius for the normal and highlight outlines.
     */
    private float mBoxCornerRadius = 1.0f;

    /**
     * Stores the width and forwards it to the attacher; the paint stroke widths are only changed
     * by init and setBoxColorWidth.
     */
    public void setBoxStrokeWidthRadius(float boxStrokeWidth, float boxCornerRadius) {
        this.mBoxStrokeWidth = boxStrokeWidth;
        this.mBoxCornerRadius = boxCornerRadius;
        if (this.attacher != null) {
            this.attacher.setBoxStrokeWidth(boxStrokeWidth);
        }
    }

    public boolean isBoxZoomMode() {
        return isBoxZoomMode;
    }
    /**
     * adapterPosition is an index into boxInfoList; an out-of-range index or a null entry does
     * nothing.
     */
    public void showBoxZoom(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= boxInfoList.size()) {
            return;
        }
        BoxInfo targetBox = boxInfoList.get(adapterPosition);
        if (targetBox == null) {
            return;
        }
        // Cancelling runs the restore animator's end listener, which clears zoom mode and reports
        // onBoxZoomEnded for the previous box. The mode and index must therefore be set after this
        // point, or that listener would undo them.
        if (restoreAnimator != null && restoreAnimator.isRunning()) {
            restoreAnimator.cancel();
        }
        isBoxZoomMode = true;
        currentZoomBoxIndex = adapterPosition;

        // 计算最大可用缩放倍数（确保小框完全显示）
        float maxAvailableScale = calculateAvailableZoomScale(adapterPosition, targetBox.getZoomScale());
        // Kept in a field because startZoomAnimation and its end listener both read it.
        this.zoomScale = maxAvailableScale;

        // 启动放大动画
        startZoomAnimation();
        // Reported as soon as the animation starts, not when it finishes.
        if (this.onBoxClickListener != null) {
            this.onBoxClickListener.onBoxZoomStarted(adapterPosition, targetBox);
        }
    }
    /**
     * 计算最大可用缩放倍数（确保小框完全显示）
     */
    private float calculateAvailableZoomScale(int targetBoxIndex, float requestedScale) {
        if (targetBoxIndex < 0 || targetBoxIndex >= boxInfoList.size()) {
            return 1.0f;
        }

        BoxInfo targetBox = boxInfoList.get(targetBoxIndex);
        if (targetBox == null || targetBox.rect == null) {
            return 1.0f;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 1.0f;
        }

        Matrix currentMatrix = getImageMatrix();
        if (currentMatrix == null) {
            return 1.0f;
        }

        // 获取当前图片的显示区域（x0, y0, x1, y1）
        RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF viewRect = new RectF();
        // viewRect is the whole image's on-screen area, in the same coordinates as mappedRect, so
        // the two can be compared directly.
        currentMatrix.mapRect(viewRect, drawableRect);

        // 将小框从原始坐标映射到屏幕坐标
        RectF mappedRect = new RectF();
        currentMatrix.mapRect(mappedRect, targetBox.rect);

        // 计算小框的边界
        float boxWidth = mappedRect.width();
        float boxHeight = mappedRect.height();
        // A box that maps to zero or negative size cannot be magnified and gets 1.0, meaning no
        // zoom.
        if (boxWidth <= 0 || boxHeight <= 0) {
            return 1.0f;
        }

        // 计算小框中心点
        float boxCenterX = mappedRect.centerX();
        float boxCenterY = mappedRect.centerY();

        // 尝试请求的缩放倍数
        float scaledBoxWidth = boxWidth * requestedScale;
        float scaledBoxHeight = boxHeight * requestedScale;

        // 检查放大后的小框是否完全在图片显示区域内
        boolean isWithinBounds = viewRect.contains(
                boxCenterX - scaledBoxWidth / 2,
                boxCenterY - scaledBoxHeight / 2,
                boxCenterX + scaledBoxWidth / 2,
                boxCenterY + scaledBoxHeight / 2
        );

        // Example: the image spans x 0 to 1000, the box is centred at x 100 and is 100 wide, and
        // 2.5 is requested. The scaled width of 250 reaches x -25, so the request does not fit.
        // maxScaleByWidth is then min(100/50, 900/50) = 2. If the height allows more, 2 is
        // returned. A box touching an edge gives a value below 1, which is raised to 1.0.
        if (isWithinBounds) {
            // 请求的缩放倍数可用
            return requestedScale;
        } else {
            // 计算最大可用的缩放倍数
            // 确保小框在放大后不超出图片边界

            // 计算水平方向允许的最大缩放
            float maxScaleByWidth = Math.min(
                    (boxCenterX - viewRect.left) / (boxWidth / 2),
                    (viewRect.right - boxCenterX) / (boxWidth / 2)
            );

            // 计算垂直方向允许的最大缩放
            float maxScaleByHeight = Math.min(
                    (boxCenterY - viewRect.top) / (boxHeight / 2),
                    (viewRect.bottom - boxCenterY) / (boxHeight / 2)
            );

            // 取较小值作为可用的最大缩放倍数
            float availableScale = Math.min(maxScaleByWidth, maxScaleByHeight);

            // 确保缩放倍数不小于1.0
            return Math.max(availableScale, 1.0f);
        }
    }

    private void startZoomAnimation() {
        if (zoomAnimator != null && zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }

        // 创建放大动画
        zoomAnimator = ValueAnimator.ofFloat(1.0f, zoomScale);
        zoomAnimator.setDuration(300);
        zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取动画值
                float value = (float) animation.getAnimatedValue();
                // The scale is stored as a view tag rather than a field; onDraw reads it back
                // through getCurrentZoomScale.
                PhotoClickView.this.setTag(zoomScaleTagKey, value);
                // 刷新视图
                PhotoClickView.this.invalidate();
            }
        });

        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束
                PhotoClickView.this.setTag(zoomScaleTagKey, zoomScale);
                PhotoClickView.this.invalidate();
            }
        });

        zoomAnimator.start();
    }

    /**
     * Does nothing unless a box is in zoom mode.
     */
    public void hideBoxZoom() {
        if (!isBoxZoomMode) {
            return;
        }

        // Cancelling fires the zoom end listener, which sets the tag to the full zoomScale, so the
        // restore below starts from that value.
        if (zoomAnimator != null && zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }

        // 创建恢复动画
        restoreAnimator = ValueAnimator.ofFloat(getCurrentZoomScale(), 1.0f);
        restoreAnimator.setDuration(100);
        restoreAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // 更新动画参数，所有操作都在主线程进行
                PhotoClickView.this.setTag(zoomScaleTagKey, value);
                PhotoClickView.this.invalidate();
            }
        });

        // Zoom mode stays on until the shrink finishes, so the box keeps drawing magnified during
        // the animation. The index is captured before it is reset, so the callback can still name
        // the box.
        restoreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 所有操作都在动画结束回调中进行，确保在主线程执行
                isBoxZoomMode = false;
                int previousBoxIndex = currentZoomBoxIndex;
                currentZoomBoxIndex = -1;
                if (PhotoClickView.this.attacher != null) {
                    // Re-enables zooming on the attacher once the box is back to normal size.
                    PhotoClickView.this.attacher.setZoomable(true);
                }
                // 刷新视图
                PhotoClickView.this.invalidate();
                // 触发回调
                if (previousBoxIndex >= 0 && previousBoxIndex < boxInfoList.size()) {
                    BoxInfo boxInfo = boxInfoList.get(previousBoxIndex);
                    if (onBoxClickListener != null) {
                        onBoxClickListener.onBoxZoomEnded(previousBoxIndex, boxInfo);
                    }
                }
            }
        });

        restoreAnimator.start();
    }
    /**
     * Leaves zoom mode at once, with no animation and no listener callback; the scale tag keeps
     * its last value.
     */
    public void hideBox() {
        if (!isBoxZoomMode) {
            return;
        }
        isBoxZoomMode = false;
        currentZoomBoxIndex = -1;
        // 刷新视图
        PhotoClickView.this.invalidate();
    }

    private float getCurrentZoomScale() {
        Object tag = getTag(zoomScaleTagKey);
        if (tag != null) {
            // The tag holds a boxed Float written by the animators, and this cast unboxes it.
            return (float) tag;
        }
        return 1.0f;
    }

    /**
     * Also forwarded so the attacher can report taps through the same listener.
     */
    public void setOnBoxClickListener(OnBoxClickListener onBoxClickListener) {
        this.onBoxClickListener = onBoxClickListener;
        if (this.attacher != null) {
            this.attacher.setOnBoxClickListener(this.onBoxClickListener);
        }
    }

    /**
     * The new box keeps BoxInfo's defaults: id 0 and null text.
     */
    public void addBox(RectF rect) {
        BoxInfo boxInfo = new BoxInfo();
        boxInfo.setRect(rect);
        addBox(boxInfo);
    }

    public void addBox(BoxInfo boxInfo) {
        boxInfoList.add(boxInfo);
        invalidate();
        if (this.attacher != null) {
            this.attacher.setBoxInfoList(boxInfoList);
        }
    }

    /**
     * Appends the elements to this view's own list; the argument list itself is not kept, and the
     * parameter hides the field.
     */
    public void addBoxes(List<BoxInfo> boxInfoList) {
        this.boxInfoList.addAll(boxInfoList);
        invalidate();
        if (this.attacher != null) {
            this.attacher.setBoxInfoList(this.boxInfoList);
        }
    }

    /**
     * Needed after changing box rects, or after changing the list returned by getBoxes, because
     * those changes do not trigger a redraw.
     */
    public void refreshBoxes() {
        invalidate();
    }

    public void clearBoxes() {
        boxInfoList.clear();
        invalidate();
        if (this.attacher != null) {
            this.attacher.setBoxInfoList(boxInfoList);
        }
    }

    /**
     * Boxes after boxIndex shift down one place, so their adapter positions change.
     */
    public void removeBox(int boxIndex) {
        if (boxIndex < 0 || boxIndex >= boxInfoList.size()) {
            return;
        }
        boxInfoList.remove(boxIndex);
        invalidate();
        if (this.attacher != null) {
            this.attacher.setBoxInfoList(boxInfoList);
        }
    }

    /**
     * Returns the live list; changes made through it show only after refreshBoxes or another
     * redraw.
     */
    public List<BoxInfo> getBoxes() {
        return boxInfoList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paired with each restore below, so the padding translation and clipping never leak out
        // of this draw.
        canvas.save();
        
        // 获取当前的变换矩阵
        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix == null) {
            canvas.restore();
            return;
        }
        
        // 首先绘制基础图片（应用imageMatrix变换）
        super.onDraw(canvas);
        // ImageView draws the drawable inside the padding, and getImageMatrix does not include it.
        // This shift lines up boxes mapped with the same matrix with the image.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // 绘制所有小框（应用imageMatrix变换）
        drawBoxes(canvas, imageMatrix);

        // 如果处于框放大模式，在图片原始变换下对放大框进行额外处理
        if (isBoxZoomMode && currentZoomBoxIndex >= 0 && currentZoomBoxIndex < boxInfoList.size()) {
            // Drawn last so the magnified copy covers neighbouring outlines.
            drawBoxZoomFinal(canvas, imageMatrix);
        }

        canvas.restore();
    }

    // 在图片原始变换下对放大框进行额外处理
    private void drawBoxZoomFinal(Canvas canvas, Matrix imageMatrix) {
        BoxInfo boxInfo = boxInfoList.get(currentZoomBoxIndex);
        if (boxInfo == null) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // 获取放大进度
        float currentZoomScale = getCurrentZoomScale();

        // 保存画布状态
        canvas.save();

        // 将小框从原始坐标映射到屏幕坐标（应用imageMatrix变换）
        RectF boxRect = new RectF();
        imageMatrix.mapRect(boxRect, boxInfo.rect);

        // 计算放大后的矩形（相对于原始位置）
        float scaledWidth = boxRect.width() * currentZoomScale;
        float scaledHeight = boxRect.height() * currentZoomScale;

        float centerX = boxRect.centerX();
        float centerY = boxRect.centerY();

        // 计算放大后的图片显示区域
        RectF zoomedRect = new RectF(
                centerX - scaledWidth / 2,
                centerY - scaledHeight / 2,
                boxRect.centerX() + scaledWidth / 2,
                boxRect.centerY() + scaledHeight / 2
        );

        // 设置裁剪区域为放大后的图片显示区域
        canvas.clipRect(zoomedRect);

        // 计算缩放中心（框的中心）
        float scaleCenterX = boxRect.centerX();
        float scaleCenterY = boxRect.centerY();

        // 应用额外的缩放变换（在imageMatrix基础上）
        // 首先移动到缩放中心
        canvas.translate(scaleCenterX, scaleCenterY);
        // 应用缩放
        canvas.scale(currentZoomScale, currentZoomScale);
        // 移动回原始位置
        canvas.translate(-scaleCenterX, -scaleCenterY);

        // 应用imageMatrix变换
        canvas.concat(imageMatrix);

        // 绘制图片
        drawable.draw(canvas);

        // 恢复画布状态
        canvas.restore();

        // 绘制高亮框（zoomedRect已是屏幕坐标）
        drawHighlightBox(canvas, zoomedRect, boxInfo);
    }

    /**
     * Builds a fresh path each call, using the same corner radius as the normal boxes.
     */
    private void drawHighlightBox(Canvas canvas, RectF highlightRect, BoxInfo boxInfo) {
        float boxCornerRadius = mBoxCornerRadius;
        Path highlightPath = new Path();
        highlightPath.addRoundRect(highlightRect, boxCornerRadius, boxCornerRadius, Path.Direction.CW);
        canvas.drawPath(highlightPath, highlightBoxPaint);
    }

    private void drawBoxes(Canvas canvas, Matrix imageMatrix) {
        if (this.boxInfoList.isEmpty()) {
            return;
        }

        for (int i = 0; i < boxInfoList.size(); i++) {
            // The zoomed box is skipped here because drawBoxZoomFinal draws it with the highlight
            // paint.
            if (isBoxZoomMode && i == currentZoomBoxIndex) {
                continue; // 跳过正在放大的框，将在后面绘制
            }

            BoxInfo boxInfo = boxInfoList.get(i);

            // 将小框从原始坐标映射到屏幕坐标
            float[] boxPoints = new float[4];
            boxPoints[0] = boxInfo.rect.left;
            boxPoints[1] = boxInfo.rect.top;
            boxPoints[2] = boxInfo.rect.right;
            boxPoints[3] = boxInfo.rect.bottom;

            // Only the two opposite corners are mapped, and the mapped rectangle is rebuilt from
            // them.
            imageMatrix.mapPoints(boxPoints);

            RectF mappedRect = new RectF(boxPoints[0], boxPoints[1], boxPoints[2], boxPoints[3]);

            float boxCornerRadius = this.mBoxCornerRadius;
            boolean hasPositiveSize = mappedRect.width() > 0 && mappedRect.height() > 0;

            // Boxes that map to zero or inverted size are not drawn.
            if (!hasPositiveSize) {
                continue;
            }

            // The single shared path is reset for each box instead of allocating a new one every
            // frame.
            boxPath.reset();
            boxPath.addRoundRect(mappedRect, boxCornerRadius, boxCornerRadius, Path.Direction.CW);
            canvas.drawPath(boxPath, this.boxPaint);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Update the base matrix using the current drawable
        if (this.attacher != null) {
            // The null check is needed because the ImageView constructors can call
            // setImageDrawable, for example for a src attribute, before init has created the
            // attacher.
            this.attacher.update();
        }
        invalidate();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The attacher recomputes only when the frame actually changed, but the view is redrawn
        // every time.
        if (changed) {
            if (this.attacher != null) {
                this.attacher.update();
            }
        }
        invalidate();
        return changed;
    }
}
