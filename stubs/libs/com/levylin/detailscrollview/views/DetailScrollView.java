/*
 * Stand-in for DetailScrollView (com.levylin.detailscrollview), not served by any registry.
 * Working replacement on NestedScrollView: the children given in the layout (the article's web
 * view, then the comment list) are stacked in one column and scroll as one page. It can jump to
 * the list or back to the top.
 */
package com.levylin.detailscrollview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

public class DetailScrollView extends NestedScrollView {

    private final LinearLayout mColumn;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        super.addView(mColumn, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mColumn.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        mColumn.addView(child, params);
    }

    @Override
    public void addView(View child) {
        mColumn.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        mColumn.addView(child, index);
    }

    /** Scrolls so that the last child (the list) starts at the top. */
    public void forceScrollToListView() {
        if (mColumn.getChildCount() > 0) {
            scrollTo(0, mColumn.getChildAt(mColumn.getChildCount() - 1).getTop());
        }
    }

    public void scrollToTop() {
        smoothScrollTo(0, 0);
    }
}
