package com.zaltadex.activity.readActivity.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The reader's page: the text of the current page, scrolled when it is longer than the screen. A
 * tap on the left third asks for the previous page, on the right third for the next one, in the
 * middle for the menu.
 */
public class PageView extends AppCompatTextView {

    public interface TouchListener {
        void prePage();

        void nextPage();

        void center();
    }

    private TouchListener mTouchListener;
    private final GestureDetector mGestureDetector;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(ScrollingMovementMethod.getInstance());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mTouchListener != null) {
                    if (e.getX() < getWidth() / 3f) {
                        mTouchListener.prePage();
                    } else if (e.getX() > getWidth() * 2 / 3f) {
                        mTouchListener.nextPage();
                    } else {
                        mTouchListener.center();
                    }
                }
                return true;
            }
        });
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    /** Shows a page from its top. */
    public void setPageText(String text) {
        setText(text);
        scrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
