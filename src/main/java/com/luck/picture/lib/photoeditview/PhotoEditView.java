/*
 * Shows a picture through an image matrix and lays editable rectangles ("boxes") over it, stored
 * in the picture's own pixel coordinates. onDraw applies padding and the image matrix so the
 * boxes, their number badges and the selected box's delete, merge and resize buttons follow zoom
 * and pan. Drawing also rebuilds each box's button hit rectangles, so hit tests in handleTouchDown
 * use the layout from the last frame. Touches are mapped back through the inverse matrix: a press
 * on a box or on one of its buttons starts box editing, and any other press starts an image drag
 * that is forwarded to the attacher. The box list is one instance shared with the attacher and
 * returned by getBoxesInfo; the add and delete methods renumber box indices to match list
 * positions. handleTouchUp only reports a delete to the listener, and removal happens through
 * deleteBox or deleteBoxs.
 */
package com.luck.picture.lib.photoeditview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditView extends AppCompatImageView {

    private static final String TAG = "PhotoEditView";


    /**
     * Gets this view, the shared box list, the listener, the scale and zoomable settings, and
     * every touch event while the gesture is an image drag.
     */
    private PhotoEditViewAttacher attacher;
    private ScaleType pendingScaleType;
    /**
     * Kinds of press recorded on ACTION_DOWN: TOUCH_NO is the number badge at a box's top-left
     * corner, TOUCH_DELETE the top-right button, TOUCH_MERGE the bottom-left button and
     * TOUCH_RESIZE the bottom-right button.
     */
    public static final int TOUCH_NONE = 0;
    public static final int TOUCH_BOX = 1;
    public static final int TOUCH_NO = 2;
    public static final int TOUCH_DELETE = 3;
    public static final int TOUCH_MERGE = 4;
    public static final int TOUCH_RESIZE = 5;
    // 存储所有的框
    private List<BoxEditInfo> boxInfoList = new ArrayList<>();

    /**
     * Reused for every box on every frame, so onDraw allocates no Path.
     */
    private Path boxPath = new Path();

    /**
     * Read on each draw by drawBox and drawIndex. The stroke width and corner radius are applied
     * after the image matrix, so they are in picture pixels and their on-screen size grows with
     * zoom.
     */
    public int boxNormalColor = Color.RED;
    public int boxSelectedColor = Color.GREEN;
    public float boxStrokeWidth = 1;
    public float boxCornerRadius = 2;

    private OnBoxEditListener onBoxEditListener;

    // 删除按钮图片
    private Bitmap RDelete;
    // 合并按钮图片
    private Bitmap RMergeAdd, RMergeReduce;
    // 重新编辑按钮图片
    private Bitmap REdit;

    // 画笔
    private Paint boxPaint, buttonPaint, textPaint;

    // 按钮大小
    private float buttonSize = 14;

    // 当前触摸的框和触摸点
    private BoxEditInfo currentTouchBox = null;
    /**
     * Decides in handleBoxEditMove whether a drag moves or resizes the box, and in handleTouchUp
     * whether the NO or delete callbacks fire.
     */
    private int currentTouchType = TOUCH_NONE;

    private enum TouchState {
        NONE,           // 无操作
        BOX_EDIT,       // 编辑框
        IMAGE_DRAG      // 拖拽图片
    }

    /**
     * Reset to NONE at the end of every up or cancel. dispatchTouchEvent reads it before
     * onTouchEvent runs, so it still holds the previous event's state.
     */
    private TouchState currentTouchState = TouchState.NONE;
    /**
     * View coordinates of the last processed box drag. They are set on a press on a box body and
     * updated after each box move, so each move is applied as an increment.
     */
    private float lastTouchX, lastTouchY;


    // 屏幕密度
    private float density;

    public PhotoEditView(Context context) {
        this(context, null);
    }

    public PhotoEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before init() because the field is final and must be set in every constructor
        // path.
        TOUCH_SLOP = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    private void init() {
        attacher = new PhotoEditViewAttacher(this);
        // Forces the MATRIX scale type so getImageMatrix() holds the transform used to draw both
        // the picture and the boxes.
        super.setScaleType(ScaleType.MATRIX);

        // 初始化画笔
        density = getResources().getDisplayMetrics().density;
        // Converted from dp to pixels (density 2.0 gives 28). The buttons are drawn after the
        // image matrix, so at matrix scale 0.5 they appear 14 screen pixels wide.
        buttonSize = 14 * density;
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.STROKE);
        // Placeholder values only: drawBox sets the color and stroke width again before every box
        // is drawn.
        boxPaint.setStrokeWidth(1 * density);
        boxPaint.setColor(Color.RED);

        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(Color.RED);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Passes the same list instance, so boxes added or removed here are seen by the attacher
        // without another call.
        attacher.setBoxEditInfoList(boxInfoList);

        // 应用 requested scale type if set
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }


    }

    /**
     * 设置框颜色和宽度
     */
    public void setBoxColorWidth(int normalColor,
                                 int selectColor,
                                 float boxWidth,
                                 float boxRadius){
        // The null check covers a call made before init() has created the paint; the stored fields
        // are what drawBox actually uses.
        if(boxPaint!=null){
            boxPaint.setColor(normalColor);
            boxPaint.setStrokeWidth(boxWidth);
        }
        this.boxNormalColor = normalColor;
        this.boxSelectedColor = selectColor;
        setBoxStrokeWidthRadius(boxWidth, boxRadius);
    }
    /**
     * Values are in picture pixels because boxes are drawn through the image matrix. Only the
     * width is also passed to the attacher.
     */
    public void setBoxStrokeWidthRadius(float width,
                                        float radius){
        this.boxStrokeWidth = width;
        this.boxCornerRadius = radius;
        if (attacher != null) {
            attacher.setBoxStrokeWidth(width);
        }
    }
    /**
     * Each button is drawn only while its bitmap is set and not recycled; the merge button needs
     * both merge bitmaps.
     */
    public void setButtonDelete(Bitmap bitmap){
        this.RDelete = bitmap;
    }
    public void setButtonMergeReduce(Bitmap bitmap){
        this.RMergeReduce = bitmap;
    }
    public void setButtonMergeAdd(Bitmap bitmap){
        this.RMergeAdd = bitmap;
    }
    public void setButtonEdit(Bitmap bitmap){
        this.REdit = bitmap;
    }

    /**
     * Scales about the view's center and then calls setZoomable(true), which overrides an earlier
     * setDraggable(false). Before layout the width and height are 0, so the center is (0, 0).
     */
    public void setBackgroundScale(float scale) {
        if (attacher != null) {
            // 获取View的中心点坐标
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            attacher.setScale(scale, centerX, centerY, false);
            attacher.setZoomable(true);
        }
        invalidate();
    }

    /**
     * 设置是否支持拖拽图片
     *
     * @param draggable true 支持拖拽 false 不支持拖拽
     */
    public void setDraggable(boolean draggable) {
        if (attacher != null) {
            attacher.setZoomable(draggable);
        }
    }

    /**
     * Every selection change clears all boxes first, so a press leaves at most one box selected.
     */
    private void clearAllBoxSelection() {
        for (BoxEditInfo box : boxInfoList) {
            box.setSelected(false);
        }
    }

    /**
     * Kept here for the box callbacks fired by this view and also handed to the attacher.
     */
    public void setOnBoxEditListener(OnBoxEditListener listener) {
        this.onBoxEditListener = listener;
        // 将监听器设置给attacher
        if (attacher != null) {
            attacher.setOnBoxEditListener(listener);
        }
    }




    // 绘制边框
    private void drawBox(Canvas canvas, BoxEditInfo box) {
        // Color depends only on selection; the rectangle is in picture pixels and is mapped by the
        // canvas matrix set up in onDraw.
        if (box.isSelected()) {
            boxPaint.setColor(boxSelectedColor);
        } else {
            boxPaint.setColor(boxNormalColor);
        }

        boxPaint.setStrokeWidth(boxStrokeWidth);
        float radius = boxCornerRadius;
        RectF rect = box.rect;

        // 使用Path来绘制圆角矩形
        boxPath.reset();
        boxPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.drawPath(boxPath, boxPaint);
    }


    // 处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Secondary-pointer actions fall through to return true without handling. During an image
        // drag, dispatchTouchEvent still forwards them to the attacher.
        int action = event.getActionMasked();

        // 根据事件类型分发处理
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return handleTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                return handleTouchMove(event);
            case MotionEvent.ACTION_UP:
            // CANCEL goes through the same path as UP, but a cancelled press on NO or delete
            // reports neither onBoxNO nor onBoxDeleted.
            case MotionEvent.ACTION_CANCEL:
                return handleTouchUp(event);
        }

        return true;
    }

    /**
     * Distance in pixels a finger must travel before the device treats it as a drag; used only
     * when the press hit nothing.
     */
    private final float TOUCH_SLOP;
    /**
     * Guards move and up events that arrive without a recorded down; cleared in handleTouchUp.
     */
    private boolean isTouchStarted = false;
    private float touchStartX, touchStartY;
    private float lastMoveX, lastMoveY;

    /**
     * Resets all gesture state, maps the press into picture pixels and hit-tests boxes from the
     * topmost down. The first match enters BOX_EDIT and sends one callback; a miss clears all
     * selection and starts an image drag.
     */
    private boolean handleTouchDown(MotionEvent event) {
        isTouchStarted = true;
        touchStartX = event.getX();
        touchStartY = event.getY();
        lastMoveX = touchStartX;
        lastMoveY = touchStartY;
        currentTouchState = TouchState.NONE;

        // 重置状态
        currentTouchBox = null;
        currentTouchType = TOUCH_NONE;

        // 获取当前图片矩阵
        Matrix currentMatrix = getImageMatrix();
        // If no matrix is available the press is rejected while isTouchStarted stays true, and
        // handleTouchMove can then turn the gesture into an image drag.
        if (currentMatrix == null) {
            return false;
        }

        // 创建逆矩阵用于坐标转换
        float[] point = new float[]{touchStartX - getPaddingLeft(), touchStartY - getPaddingTop()};
        // Padding is subtracted because onDraw translates by the padding before applying the
        // matrix. Example: padding left 10 and a matrix scaling by 2 map a press at x = 110 to
        // picture x = 50.
        Matrix inverseMatrix = new Matrix();
        // A singular matrix, such as one with scale 0, cannot be inverted, so no hit test is
        // possible.
        if (!currentMatrix.invert(inverseMatrix)) {
            return false;
        }

        // 转换触摸点到图片坐标系
        inverseMatrix.mapPoints(point);
        float imageX = point[0];
        float imageY = point[1];

        // 从最上层的框开始，依次检查按钮和框本身
        for (int i = boxInfoList.size() - 1; i >= 0; i--) {
            // Later list entries are drawn on top, so the scan runs from the end. For each box the
            // buttons are tested before the body, and buttons respond only when that box is
            // already selected, so the first tap on a box selects it and a later tap reaches its
            // buttons.
            BoxEditInfo box = boxInfoList.get(i);

            // 检查NO按钮
            if (box.isSelected() && box.noButtonRect.contains(imageX, imageY)) {
                // noButtonRect is rebuilt for every box by drawIndex, but only a selected box
                // reacts. onBoxNO itself fires later, on ACTION_UP.
                clearAllBoxSelection();
                box.setSelected(true);
                currentTouchBox = box;
                currentTouchType = TOUCH_NO;
                currentTouchState = TouchState.BOX_EDIT;
                if (onBoxEditListener != null) {
                    onBoxEditListener.onBoxSelected(i, box);
                }
                invalidate();
                return true;
            }
            // 检查删除按钮
            else if (box.isSelected() && box.deleteButtonRect.contains(imageX, imageY)) {
                // The delete button only arms the action here; onBoxDeleted is sent from
                // handleTouchUp on ACTION_UP.
                clearAllBoxSelection();
                box.setSelected(true);
                currentTouchBox = box;
                currentTouchType = TOUCH_DELETE;
                currentTouchState = TouchState.BOX_EDIT;
                if (onBoxEditListener != null) {
                    onBoxEditListener.onBoxSelected(i, box);
                }
                invalidate();
                return true;
            }
            // 检查合并按钮
            else if (box.isSelected() && box.mergeButtonRect.contains(imageX, imageY)) {
                // Unlike the other buttons, the merge button fires its callback immediately on
                // press with onBoxMerged instead of onBoxSelected. The merged flag is not changed
                // here; drawMergeButton only reads it.
                clearAllBoxSelection();
                box.setSelected(true);
                currentTouchBox = box;
                currentTouchType = TOUCH_MERGE;
                currentTouchState = TouchState.BOX_EDIT;
                if (onBoxEditListener != null) {
                    onBoxEditListener.onBoxMerged(i, box);
                }
                invalidate();
                return true;
            }
            // 检查重新编辑按钮
            else if (box.isSelected() && box.resizeButtonRect.contains(imageX, imageY)) {
                clearAllBoxSelection();
                box.setSelected(true);
                // 设置偏移量：触摸点相对右下角按钮中心的偏移
                box.setResizeOffset(imageX - box.rect.right, imageY - box.rect.bottom);
                // The offset stored above is the finger's distance from the bottom-right corner.
                // Example: corner (200, 150) and press (205, 148) give (5, -2), so later moves
                // subtract it and the corner does not jump to the finger.
                currentTouchBox = box;
                currentTouchType = TOUCH_RESIZE;
                currentTouchState = TouchState.BOX_EDIT;
                if (onBoxEditListener != null) {
                    onBoxEditListener.onBoxSelected(i, box);
                }
                invalidate();
                return true;
            }
            // 检查框本身（最后检查，避免影响按钮点击）
            else if (box.rect.contains(imageX, imageY)) {
                // Only this branch records lastTouchX/Y, because a body move is applied as a
                // delta. A resize uses the absolute finger position instead.
                clearAllBoxSelection();
                box.setSelected(true);
                currentTouchBox = box;
                currentTouchType = TOUCH_BOX;
                currentTouchState = TouchState.BOX_EDIT;
                lastTouchX = touchStartX;
                lastTouchY = touchStartY;
                if (onBoxEditListener != null) {
                    onBoxEditListener.onBoxSelected(i, box);
                }
                invalidate();
                return true;
            }
        }

        // 点击空白区域，拖拽图片
        currentTouchState = TouchState.IMAGE_DRAG;
        clearAllBoxSelection();
        invalidate();

        // 传递给attacher处理图片拖拽
        if (attacher != null) {
            // The down event is forwarded here because dispatchTouchEvent forwards only once the
            // state is already IMAGE_DRAG.
            attacher.onTouch(this, event);
        }

        return true;
    }

    private boolean handleTouchMove(MotionEvent event) {
        if (!isTouchStarted) return false;

        float currentX = event.getX();
        float currentY = event.getY();
        lastMoveX = currentX;
        lastMoveY = currentY;
        // Displacement from the press point in view pixels, used only for the slop test below.
        float moveX = currentX - touchStartX;
        float moveY = currentY - touchStartY;
        // State is still NONE only when handleTouchDown returned before its hit test. Example:
        // with a slop of 24 px, moving 30 px along either axis switches the gesture to an image
        // drag.
        if (currentTouchState == TouchState.NONE) {
            if (Math.abs(moveX) > TOUCH_SLOP || Math.abs(moveY) > TOUCH_SLOP) {
                currentTouchState = TouchState.IMAGE_DRAG;
            }
        }
        // 根据当前状态处理移动
        switch (currentTouchState) {
            case BOX_EDIT:
                return handleBoxEditMove(currentX, currentY);
            case IMAGE_DRAG:
                // 确保拖拽事件传递给attacher
                if (attacher != null) {
                    // 关键：先通知父View不要拦截事件，确保后续MOVE事件能传上来
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Stops a scrolling parent from taking over the gesture once the image drag is
                    // underway.
                    return attacher.onTouch(this, event);
                }
                break;
        }

        return true;
    }

    /**
     * Maps both the previous and the current finger positions through the inverse matrix and works
     * with their difference, so the box tracks the finger at any zoom. Example: at matrix scale 2,
     * a 20 px finger move shifts the box 10 picture pixels.
     */
    private boolean handleBoxEditMove(float x, float y) {
        if (currentTouchBox == null) return false;

        // 获取当前图片矩阵和逆矩阵
        Matrix currentMatrix = getImageMatrix();
        if (currentMatrix == null) return false;

        // Both points are converted with the current matrix, so a zoom change between events does
        // not skew the delta.
        float[] currentPoint = new float[]{x - getPaddingLeft(), y - getPaddingTop()};
        float[] lastPoint = new float[]{lastTouchX - getPaddingLeft(), lastTouchY - getPaddingTop()};

        Matrix inverseMatrix = new Matrix();
        if (!currentMatrix.invert(inverseMatrix)) return false;

        inverseMatrix.mapPoints(currentPoint);
        inverseMatrix.mapPoints(lastPoint);

        // 计算图片坐标系中的移动距离
        float moveX = currentPoint[0] - lastPoint[0];
        // The picture's intrinsic size bounds the box; with no drawable both limits are 0.
        float moveY = currentPoint[1] - lastPoint[1];

        // 获取图片原始尺寸
        Drawable drawable = getDrawable();
        float width = drawable != null ? drawable.getIntrinsicWidth():0;
        float height = drawable != null ? drawable.getIntrinsicHeight():0;
        // The box's current list position, or -1 if it was removed since the press; in that case
        // the box still changes but no move or resize callback fires.
        int index = boxInfoList.indexOf(currentTouchBox);
        switch (currentTouchType) {
            case TOUCH_BOX:
                // 移动框（在图片坐标系中移动）
                float newLeft = currentTouchBox.rect.left + moveX;
                // Each edge is clamped by rewriting the delta. Example: left = 5 and moveX = -8
                // give newLeft = -3, so moveX becomes -5 and left lands exactly on 0. The right
                // and bottom checks run last, so they decide when a box is larger than the
                // picture.
                float newTop = currentTouchBox.rect.top + moveY;
                float newRight = currentTouchBox.rect.right + moveX;
                float newBottom = currentTouchBox.rect.bottom + moveY;

                // 边界检查（基于图片尺寸）
                // 限制 moveX 不能让框超出图片边界
                if (newLeft < 0) {
                    moveX = -currentTouchBox.rect.left; // 左边到0
                }
                if (newTop < 0) {
                    moveY = -currentTouchBox.rect.top; // 顶部到0
                }
                if (newRight > width) {
                    moveX = width - currentTouchBox.rect.right; // 右边到sourceWidth
                }
                if (newBottom > height) {
                    moveY = height - currentTouchBox.rect.bottom; // 底部到sourceHeight
                }
                currentTouchBox.rect.offset(moveX, moveY);
                if(index>=0){
                    if(onBoxEditListener!=null){
                        onBoxEditListener.onBoxMoved(index, currentTouchBox);
                    }
                }
                break;
            case TOUCH_RESIZE:
                // 重新编辑框大小

                // 计算新的右下角坐标（考虑触摸偏移）
                float newRightValue = currentPoint[0] - currentTouchBox.getResizeOffsetX();
                // Left and top stay fixed; the bottom-right corner follows the finger minus the
                // offset stored at press time.
                float newBottomValue = currentPoint[1] - currentTouchBox.getResizeOffsetY();

                // 最小尺寸限制（避免框过小）
                float minWidth = 20 * density;
                // The minimum is in picture pixels: at density 2 a box cannot shrink below 40 by
                // 20.
                float minHeight = 10 * density;

                // The minimum is applied before the picture bound, so the bound wins when the box
                // sits close to the picture's right or bottom edge.
                if (newRightValue - currentTouchBox.rect.left < minWidth) {
                    newRightValue = currentTouchBox.rect.left + minWidth;
                }

                if (newBottomValue - currentTouchBox.rect.top < minHeight) {
                    newBottomValue = currentTouchBox.rect.top + minHeight;
                }


                // 边界检查 - 不能超出sourceWidth、sourceHeight
                if (newRightValue > width) {
                    newRightValue = width;
                }
                if (newBottomValue > height) {
                    newBottomValue = height;
                }

                // 更新矩形的右下角坐标
                currentTouchBox.rect.right = newRightValue;
                // Only the right and bottom edges are written, so the rectangle's top-left corner
                // and the picture bounds stay as they are.
                currentTouchBox.rect.bottom = newBottomValue;
                if(index>=0){
                    if(onBoxEditListener!=null){
                        onBoxEditListener.onBoxResized(index, currentTouchBox);
                    }
                }
                break;
        }

        // 更新最后触摸点
        this.lastTouchX = x;
        // Stored in view coordinates; the next move converts them again with whatever matrix is
        // current then. They are also written after NO, delete and merge presses, where the switch
        // does nothing.
        this.lastTouchY = y;

        invalidate();
        return true;
    }

    /**
     * Ends every gesture: an image drag sends its final event to the attacher, and a box edit may
     * fire the NO or delete callback. The state is always reset so the next dispatch does not
     * forward to the attacher.
     */
    private boolean handleTouchUp(MotionEvent event) {
        if (!isTouchStarted) return false;
        // 处理事件
        switch (currentTouchState) {
            // Sends the up or cancel event so the attacher can finish the drag it received from
            // the start.
            case IMAGE_DRAG:
                // 确保拖拽结束事件也传给attacher
                if (attacher != null) {
                    attacher.onTouch(this, event);
                }
                break;

            case BOX_EDIT:
                // 处理NO按钮操作
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && currentTouchBox != null && currentTouchType == TOUCH_NO) {
                    // The index is looked up again because the list may have changed during the
                    // gesture; if the box is gone, no callback fires.
                    int noIndex = boxInfoList.indexOf(currentTouchBox);
                    if (noIndex >= 0 && onBoxEditListener != null) {
                        onBoxEditListener.onBoxNO(noIndex, currentTouchBox);
                    }
                }
                // 处理删除操作
                if (currentTouchBox != null && currentTouchType == TOUCH_DELETE) {
                    // The box stays in the list: only its index is reported, and removing it is
                    // left to deleteBox. currentTouchBox is cleared after the check below whether
                    // the event was an up or a cancel.
                    int deleteIndex = boxInfoList.indexOf(currentTouchBox);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && deleteIndex >= 0 && onBoxEditListener != null) {
                        onBoxEditListener.onBoxDeleted(deleteIndex);
                    }
                    // 清除当前触摸的框
                    currentTouchBox = null;
                }
                // Prevents a stale button type from reaching the next gesture, since
                // handleTouchDown resets it anyway.
                currentTouchType = TOUCH_NONE;
                break;
        }
        // Reset after both branches so the next dispatchTouchEvent does not forward to the
        // attacher.
        currentTouchState = TouchState.NONE;
        isTouchStarted = false;
        invalidate();
        return true;
    }

    /**
     * True from a press on a box or button until the finger lifts; after a delete press the up
     * event nulls currentTouchBox.
     */
    public boolean isEditingBox() {
        return currentTouchState == TouchState.BOX_EDIT && currentTouchBox != null;
    }

    /**
     * super.dispatchTouchEvent is not called, so routing is only this: forward to the attacher
     * when already dragging the image, then run onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 对于拖拽操作，直接交给attacher处理
        if (currentTouchState == TouchState.IMAGE_DRAG && attacher != null) {
            attacher.onTouch(this, event);
        }
        return onTouchEvent(event);
    }

    /**
     * super.onDraw draws the picture first. The padding translation and the image matrix then put
     * picture-pixel rectangles exactly over it, in the same order that handleTouchDown undoes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取当前图片矩阵进行变换
        Matrix currentMatrix = getImageMatrix();
        if (currentMatrix == null) return;
        // 保存原始矩阵并应用当前变换
        canvas.save();
        // Translation comes before the matrix because the image matrix applies inside the padded
        // content area.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(currentMatrix);
        // 绘制所有框
        BoxEditInfo selectBoxEditInfo = null;
        // All boxes and badges are drawn in list order; the buttons of the selected box are drawn
        // afterwards so they sit above every box.
        for (int i = 0; i < boxInfoList.size(); i++) {
            BoxEditInfo box = boxInfoList.get(i);
            drawBox(canvas, box);
            drawIndex(canvas, box);
            if (box.isSelected()) {
                selectBoxEditInfo = box;
            }
        }
        // If several boxes were marked selected, only the last one in the list gets buttons.
        if (selectBoxEditInfo != null
                && selectBoxEditInfo.isSelected()) {
            drawDeleteButton(canvas, selectBoxEditInfo);
            drawMergeButton(canvas, selectBoxEditInfo);
            drawResizeButton(canvas, selectBoxEditInfo);
        }
        canvas.restore();
    }

    /**
     * Draws the badge circle centered radius/2 above the top-left corner and the 1-based label, so
     * index 0 shows "1". It also rebuilds noButtonRect as a square of side buttonSize centered on
     * the corner itself, not on the circle.
     */
    private void drawIndex(Canvas canvas, BoxEditInfo box) {
        textPaint.setTextSize(10 * density);
        float px = box.rect.left;
        float py = box.rect.top;
        float radius = 14 * density / 2;
        // 绘制左上角序号圆点
        if (box.isSelected() && box.isSelectedNO()) {
            buttonPaint.setColor(boxSelectedColor);
        } else {
            buttonPaint.setColor(boxNormalColor);
        }
        // Text size is set to 10 dp on every call, overriding the 14 dp from init(). The highlight
        // color needs both the selected and the selected-NO flags.
        canvas.drawCircle(px, py - radius / 2f, radius, buttonPaint);
        float touchRadius = buttonSize;
        box.noButtonRect = new RectF(
                px - touchRadius / 2f, py - touchRadius / 2f,
                px + touchRadius / 2f, py + touchRadius / 2f
        );
        // 绘制标签文字
        canvas.drawText(String.valueOf(box.getIndex() + 1), px, py, textPaint);
    }

    private void drawDeleteButton(Canvas canvas, BoxEditInfo box) {
        // 删除按钮在右上角
        float px = box.rect.right;   // 右侧x坐标
        float py = box.rect.top;        // 顶部y坐标
        // With no usable bitmap the method returns before rewriting deleteButtonRect, so the
        // rectangle keeps whatever value it held before.
        if (RDelete == null || RDelete.isRecycled()) {
            return;
        }
        float buttonSize = this.buttonSize;
        // 绘制缩放后的删除按钮
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // The hit square is centered on the top-right corner: with buttonSize 28 and corner (200,
        // 50) it spans 186..214 by 36..64 in picture pixels.
        box.deleteButtonRect = new RectF(
                px - buttonSize / 2,
                py - buttonSize / 2,
                px + buttonSize / 2,
                py + buttonSize / 2
        );
        canvas.drawBitmap(RDelete, null, box.deleteButtonRect, bitmapPaint);
    }

    private void drawMergeButton(Canvas canvas, BoxEditInfo box) {
        // 绘制合并按钮
        float px = box.rect.left;       // 左侧x坐标
        float py = box.rect.bottom;     // 底部y坐标
        // Both merge bitmaps must be set. The button sits on the bottom-left corner.
        if (RMergeAdd == null || RMergeReduce == null || RMergeAdd.isRecycled()) {
            return;
        }
        float buttonSize = this.buttonSize;
        // 绘制缩放后的合并按钮
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        box.mergeButtonRect = new RectF(
                px - buttonSize / 2,
                py - buttonSize / 2,
                px + buttonSize / 2,
                py + buttonSize / 2
        );
        // Shows the reduce bitmap for a merged box and the add bitmap otherwise; the flag is read,
        // never changed, here.
        Bitmap mergeBitmap = box.isMerged() ? RMergeReduce : RMergeAdd;
        canvas.drawBitmap(mergeBitmap, null, box.mergeButtonRect, bitmapPaint);
    }

    /**
     * Resize handle centered on the bottom-right corner; handleTouchDown uses its rectangle to
     * start TOUCH_RESIZE.
     */
    private void drawResizeButton(Canvas canvas, BoxEditInfo box) {
        if (REdit == null || REdit.isRecycled()) {
            return;
        }
        float px = box.rect.right;
        float py = box.rect.bottom;
        float buttonSize = this.buttonSize;
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        box.resizeButtonRect = new RectF(
                px - buttonSize / 2,
                py - buttonSize / 2,
                px + buttonSize / 2,
                py + buttonSize / 2
        );
        canvas.drawBitmap(REdit, null, box.resizeButtonRect, bitmapPaint);
    }

    /**
     * 删除框
     */
    public void deleteBox(int index) {
        // Out-of-range indices are ignored. Only the boxes after the removed one are renumbered:
        // with four boxes, deleting index 1 turns the old indices 2 and 3 into 1 and 2.
        if (index >= 0 && index < boxInfoList.size()) {
            boxInfoList.remove(index);
            // 重新设置索引
            for (int n = index; n < boxInfoList.size(); n++) {
                BoxEditInfo boxEditInfo = boxInfoList.get(n);
                boxEditInfo.setIndex(n);
            }
            invalidate();
        }
    }

    /**
     * Empties the shared list without renumbering, since nothing is left.
     */
    public void deleteBoxAll() {
        if(boxInfoList!=null){
            boxInfoList.clear();
            invalidate();
        }
    }

    /**
     * Removes each given box by List.remove (equals), then renumbers the whole list, even when the
     * argument is null or empty.
     */
    public void deleteBoxs(List<BoxEditInfo> boxEditInfos) {
        if(boxEditInfos!=null && boxEditInfos.size()>0){
            for (BoxEditInfo boxEditInfo : boxEditInfos) {
                boxInfoList.remove(boxEditInfo);
            }
        }
        // Renumbering the whole list keeps each stored index equal to its position after removals
        // anywhere in the list.
        for (int n = 0; n < boxInfoList.size(); n++) {
            BoxEditInfo boxEditInfo = boxInfoList.get(n);
            boxEditInfo.setIndex(n);
        }
        invalidate();
    }

    /**
     * 获取所有框信息
     */
    public List<BoxEditInfo> getBoxesInfo() {
        // Returns the live shared list; changes made through it skip renumbering and redraw.
        return boxInfoList;
    }

    /**
     * 获取需要合并的框信息
     */
    public List<BoxEditInfo> getBoxesInfoOfMerge() {
        // Builds a new list of boxes whose merged flag is set, in display order; null entries are
        // skipped.
        List<BoxEditInfo> boxEditInfos = new ArrayList<>();
        if (boxInfoList != null) {
            for (BoxEditInfo boxEditInfo : boxInfoList) {
                if (boxEditInfo != null) {
                    if (boxEditInfo.isMerged()) {
                        boxEditInfos.add(boxEditInfo);
                    }
                }
            }
        }
        return boxEditInfos;
    }

    /**
     * Returns null instead of throwing for an index outside the list.
     */
    public BoxEditInfo getBoxEditInfo(int n) {
        if (n >= 0 && n < boxInfoList.size()) {
            return boxInfoList.get(n);
        }
        return null;
    }

    /**
     * 添加框
     */
    public void addBox(BoxEditInfo boxEditInfo) {
        //设置为最大索引
        boxEditInfo.setIndex(boxInfoList.size());
        // The new box takes the next index and is appended, so it is drawn on top. All selection
        // is cleared, so the new box starts unselected.
        boxInfoList.add(boxEditInfo);
        clearAllBoxSelection();
        invalidate();
        if (attacher != null) {
            attacher.setBoxEditInfoList(boxInfoList);
        }
    }
    /**
     * Inserts at a list position and then renumbers every box, so stored indices always equal
     * positions.
     */
    public void addBox(int index,BoxEditInfo boxEditInfo) {
        // 插入到指定位置后重新设置所有索引
        boxEditInfo.setIndex(index);
        // An index past the end appends. Example: with three boxes, index 7 appends at position 3
        // and the renumbering sets its index to 3. The index must be non-negative for List.add to
        // accept it.
        if(boxInfoList.size()>=index){
            boxInfoList.add(index, boxEditInfo);
        }else{
            boxInfoList.add(boxEditInfo);
        }
        // Each box's index is rewritten to its position, so the index set just above matters only
        // until this loop runs.
        int n = 0;
        for (BoxEditInfo info : boxInfoList) {
            info.setIndex(n);
            n++;
        }
        clearAllBoxSelection();
        invalidate();
        if (attacher != null) {
            attacher.setBoxEditInfoList(boxInfoList);
        }
    }
    /**
     * 添加任意尺寸的框（从图片中心创建）
     * 这个方法可以指定框的宽度和高度（单位：dp，按屏幕密度换算）
     *
     * @param index 框索引
     * @param label 框标签
     * @param width 框宽度（dp）
     * @param height 框高度（dp）
     */
    public void addBox(int index,int boxId, String label, float width, float height) {
        // 获取图片信息
        Drawable drawable = getDrawable();
        // Retries on the next UI-thread pass until a drawable is set and the view has been
        // measured; each retry checks again.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            // 如果图片还没有加载或View还没有测量，延迟执行
            post(() -> addBox(index,boxId, label, width, height));
            return;
        }
        // The size is given in dp but used as picture pixels: at density 2, 100 by 80 becomes 200
        // by 160.
        float boxWidth = width * density;
        float boxHeight = height * density;
        // 获取当前图片矩阵和逆矩阵
        Matrix currentMatrix = getImageMatrix();

        // 获取图片在屏幕上的实际边界
        RectF screenRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable bounds to the screen and back through the inverse, so the center found
        // is the picture's own center.
        currentMatrix.mapRect(screenRect);
        Matrix inverse = new Matrix();

        // If the matrix cannot be inverted, nothing is added and no retry is scheduled.
        if (currentMatrix.invert(inverse)) {
            // 计算图片中心点在图片坐标系中的位置
            float[] centerPoint = new float[]{
                    screenRect.centerX(),
                    screenRect.centerY()
            };
            inverse.mapPoints(centerPoint);
            // 以图片中心点为基准，创建指定尺寸的框
            float imageLeft = centerPoint[0] - boxWidth / 2;
            // Example: on a 400 by 300 picture, a 200 by 160 box centered at (200, 150) gives left
            // 100, top 70, right 300, bottom 230.
            float imageTop = centerPoint[1] - boxHeight / 2;
            float imageRight = centerPoint[0] + boxWidth / 2;
            float imageBottom = centerPoint[1] + boxHeight / 2;
            // 边界约束
            float constrainedLeft = Math.max(0, imageLeft);
            // Each edge is clamped separately, so a box larger than the picture is cut down to the
            // picture bounds instead of being moved.
            float constrainedTop = Math.max(0, imageTop);
            float constrainedRight = Math.min(drawable.getIntrinsicWidth(), imageRight);
            float constrainedBottom = Math.min(drawable.getIntrinsicHeight(), imageBottom);
            // 创建框
            RectF imageRect = new RectF(
                    constrainedLeft,
                    constrainedTop,
                    constrainedRight,
                    constrainedBottom
            );
            // Goes through the positional addBox, which inserts the box and renumbers the list.
            BoxEditInfo newBox = new BoxEditInfo(boxId, label, imageRect);
            addBox(index, newBox);
        }
    }
    /**
     * 添加默认的框（从图片中心创建）
     *
     * @param index 框索引
     * @param label 框标签
     */
    public void addCenterBox(int index,int boxId, String label) {
        // Default box of 100 by 80 dp, created at the picture's center.
        addBox(index,boxId, label, 100, 80);
    }

    /**
     * Empties the list and hands the same instance to the attacher again.
     */
    public void clearBoxes(){
        boxInfoList.clear();
        invalidate();
        if (attacher != null) {
            attacher.setBoxEditInfoList(boxInfoList);
        }
    }
    /**
     * Appends without renumbering, so the added boxes keep their own index values, which drawIndex
     * shows as labels.
     */
    public void addBoxes(List<BoxEditInfo> boxEditDrawInfos) {
        boxInfoList.addAll(boxEditDrawInfos);
        clearAllBoxSelection();
        invalidate();
        if (attacher != null) {
            attacher.setBoxEditInfoList(boxInfoList);
        }
    }

    /**
     * Replaces the contents but keeps the same list instance, so earlier references from
     * getBoxesInfo see the new boxes; indices are not renumbered.
     */
    public void clearAndAddBoxes(List<BoxEditInfo> boxEditDrawInfos) {
        boxInfoList.clear();
        boxInfoList.addAll(boxEditDrawInfos);
        clearAllBoxSelection();
        invalidate();
        if (attacher != null) {
            attacher.setBoxEditInfoList(boxInfoList);
        }
    }


}
