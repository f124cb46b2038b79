/*
 * Holds the state of one editable box: its id, text and bounding rectangle, four button
 * rectangles, a resize offset, an index and three flags (selected, NO, merged). It has no behavior
 * of its own; callers read and write these values through public fields and plain setters and
 * getters.
 */
package com.luck.picture.lib.photoeditview;

import android.graphics.RectF;

public class BoxEditInfo  {

    public int boxId;
    /**
     * The three-argument constructor stores the passed RectF by reference, so later changes to
     * that object show here; it is null after the no-argument constructor.
     */
    public RectF rect;
    public String boxText;
    private float resizeOffsetX;
    private float resizeOffsetY;

    private int index = 0;
    private boolean isSelected = false;
    private boolean isSelectedNO = false;
    private boolean isMerged = false;

    /**
     * Each button rect starts empty, with all coordinates zero, until a caller sets it.
     */
    public RectF noButtonRect = new RectF();
    public RectF deleteButtonRect = new RectF();
    public RectF mergeButtonRect = new RectF();
    public RectF resizeButtonRect = new RectF();

    public BoxEditInfo() {}

    public BoxEditInfo(int boxId, String boxText, RectF rect) {
        this.boxId = boxId;
        this.boxText = boxText;
        this.rect = rect;
    }


    /**
     * Both offsets start at 0 and are only ever set together here.
     */
    public void setResizeOffset(float offsetX, float offsetY) {
        this.resizeOffsetX = offsetX;
        this.resizeOffsetY = offsetY;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    public int getIndex() {
        return index;
    }
    public void setBoxId(int id) {
        this.boxId = id;
    }
    public int getBoxId() {
        return boxId;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public boolean isSelectedNO() {
        return isSelectedNO;
    }
    public void setSelectedNO(boolean selectedNO) {
        isSelectedNO = selectedNO;
    }
    public float getResizeOffsetX() {
        return resizeOffsetX;
    }
    public float getResizeOffsetY() {
        return resizeOffsetY;
    }

    public void setMerged(boolean merged) {
        this.isMerged = merged;
    }

    public boolean isMerged() {
        return isMerged;
    }
}
