/*
 * Drags one grid item after a long press and reports the gesture to a DragGridMoveListener. The
 * long-press listener marks the item as dragged. From then on, dispatchTouchEvent moves the item
 * with the finger and keeps every event from the grid until up or cancel reaches endDrag. endDrag
 * ends the grid's own gesture and puts the item back. It calls drop and exchange only on up, and
 * drag end on both up and cancel. A non-null mDragView is the only sign that a drag is on.
 */
package com.zaltadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items are dragged after a long press. The dragged item follows the finger; the
 * listener hears the start, every move and the drop in screen coordinates, and, when the drop
 * lands on another item of the grid, the two positions to reorder.
 */
public class DragGrid extends GridView {
    private DragGridMoveListener mListener;
    private View mDragView;
    /**
     * Holds the adapter position of the dragged item, or INVALID_POSITION when no drag is on.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * Where the current gesture went down, in grid coordinates; the dragged item's offset is
     * measured from here.
     */
    private float mDownX, mDownY;

    public interface DragGridMoveListener {
        void onGridViewDragStart();

        void onGridViewDrag(int touchPointX, int touchPointY);

        void onGridViewDragEnd();

        void onGridViewDrop(int touchPointX, int touchPointY, int index);

        void onGridExchange(int oldIndex, int dropIndex);
    }

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragPosition = position;
                mDragView = view;
                view.setAlpha(0.6f);
                if (mListener != null) mListener.onGridViewDragStart();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void setDragGridMoveListener(DragGridMoveListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded on every down, drag or not, because the drag begins partway through a
            // gesture whose down came before the long press.
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        if (mDragView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationX(ev.getX() - mDownX);
                mDragView.setTranslationY(ev.getY() - mDownY);
                if (mListener != null) mListener.onGridViewDrag((int) ev.getRawX(), (int) ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(ev);
                break;
        }
        // While a drag is on, no event reaches the grid, so it neither scrolls nor clicks.
        return true;
    }

    private void endDrag(MotionEvent ev) {
        // The grid still tracks the gesture that began the long press: end it without a click.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        View view = mDragView;
        int from = mDragPosition;
        // The drag state is cleared before any listener call, so the listener already sees the
        // grid out of drag.
        mDragView = null;
        mDragPosition = INVALID_POSITION;
        // The translation is undone before pointToPosition, so the dragged item no longer lies
        // under the finger and can't be hit in place of the target. Example: item 2 dropped on
        // item 5 gives from 2, to 5 and onGridExchange(2, 5).
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1f);
        if (mListener == null) return;
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mListener.onGridViewDrop((int) ev.getRawX(), (int) ev.getRawY(), from);
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to != INVALID_POSITION && to != from) {
                mListener.onGridExchange(from, to);
            }
        }
        mListener.onGridViewDragEnd();
    }
}
